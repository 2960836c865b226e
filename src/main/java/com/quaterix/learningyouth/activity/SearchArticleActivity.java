/*
 * Searches articles by keyword and lists the results. The search button starts a background task
 * that sends the URL-encoded keyword to the server's search endpoint, then hides the keyboard.
 * Back on the main thread, the task parses the JSON reply and replaces the adapter's contents with
 * the articles from a zero "ret". It then shows either the list or a no-data panel, depending on
 * whether any article came back. Tapping a row opens the detail screen with that ArticleBean. A
 * clear icon, shown only while the search box has text, empties the box.
 */
package com.quaterix.learningyouth.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quaterix.learningyouth.R;
import com.quaterix.learningyouth.adapter.NewsAdapter;
import com.quaterix.learningyouth.base.BaseActivity;
import com.quaterix.learningyouth.bean.ArticleBean;
import com.quaterix.learningyouth.http.HttpKit;
import com.quaterix.learningyouth.http.HttpURL;
import com.quaterix.learningyouth.http.ToyInterface;
import com.quaterix.learningyouth.util.GsonUtils;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文章搜索界面
 *
 */
public class SearchArticleActivity extends BaseActivity {

	private ImageView btn_back_normal;
	private TextView btnSearch;
	private ImageView ivDeleteText;
	private EditText etSearch;

	private LinearLayout noDataLin;
	private PullToRefreshListView listViewRefresh;
	private ListView mListView;
	/**
	 * This is the backing list handed to the adapter; results are pushed in through clearList and
	 * refresh rather than by editing this list here.
	 */
	private ArrayList<ArticleBean> mlist;
	private NewsAdapter madapter;

	private ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_searcharticle);
		btn_back_normal = (ImageView) findViewById(R.id.btn_back_normal);
		ivDeleteText = (ImageView) findViewById(R.id.ivDeleteText);
		etSearch = (EditText) findViewById(R.id.etSearch);
		btnSearch = (TextView) findViewById(R.id.btnSearch);

		noDataLin = (LinearLayout) findViewById(R.id.noDataLin);
		listViewRefresh = (PullToRefreshListView) findViewById(R.id.listview);
		mlist = new ArrayList<ArticleBean>();
		madapter = new NewsAdapter(this, mlist);

		// The adapter is set on the inner ListView held by the pull-to-refresh wrapper, and item
		// clicks are registered on that same inner list.
		mListView = listViewRefresh.getRefreshableView();
		mListView.setAdapter(madapter);
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void addLisener() {
		btn_back_normal.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}

		});

		ivDeleteText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				etSearch.setText("");
			}

		});

		etSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Hides the clear icon whenever the box becomes empty, including after the icon
				// itself clears it.
				if (s.length() == 0) {
					ivDeleteText.setVisibility(View.GONE);
				} else {
					ivDeleteText.setVisibility(View.VISIBLE);
				}
			}
		});
		
		btnSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The search starts before the keyboard call. toggleSoftInput flips the keyboard's
				// state rather than only hiding it.
				search();
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
				imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS); 
			}

		});
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Treats position 0 as a row ahead of the first article, so a tap at position 1
				// maps to adapter item 0.
				ArticleBean articleBean = (ArticleBean) madapter
						.getItem(position - 1);
				Intent intent = new Intent();
				intent.setClass(SearchArticleActivity.this,
						DetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("articleBean", articleBean);
				intent.putExtras(bundle);
				startActivity(intent);
			}

		});
	}

	private void search() {
		// The raw text is sent as typed, including an empty box.
		String etSearchStr=etSearch.getText().toString();
		
		dialog = new ProgressDialog(this);
		dialog.setMessage("加载中...");
		SearchArticleAsyTask searchArticleAsyTask=new SearchArticleAsyTask(etSearchStr);
		searchArticleAsyTask.execute();
		dialog.show();
	}

	class SearchArticleAsyTask extends AsyncTask<String, Integer, String> {

		private String keyword;
		/**
		 * This starts empty, so a failed request, a non-zero "ret" or a parse error all end with
		 * zero articles, the no-data panel and a cleared list.
		 */
		private ArrayList<ArticleBean> articleBeans =new ArrayList<ArticleBean>();
		
		public SearchArticleAsyTask( String searchStr) {
			this.keyword=searchStr;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			String data = null;
			HttpResponse response = null;
			try {
				
				// The keyword is URL-encoded as UTF-8 and added as a "keyword" parameter after the
				// interface path. An encoding failure is an IOException and lands in the catch
				// below.
				response = HttpKit
						.regGet(HttpURL.URL + ToyInterface.SearchArticle + "&keyword="
								+ URLEncoder.encode(keyword, "UTF-8"));
				data = HttpKit.getData(response);

				Log.i("aaaa", "---list=" + data);


			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return data;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			int state;
			String errMsg;
			System.gc();

			if (result != null) {
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(result);
					state = jsonObject.getInt("ret");
					errMsg = jsonObject.getString("msg");

					if (state == 0) {

						// Replaces the empty default with the parsed list, which may itself be
						// empty.
						articleBeans = GsonUtils.getArticleList(jsonObject.getString("data"));

					} else {
						Toast.makeText(SearchArticleActivity.this, errMsg,
								Toast.LENGTH_SHORT).show();
					}

				} catch (JSONException e) {

					e.printStackTrace();
				}
			} else {
				Toast.makeText(SearchArticleActivity.this, "连接服务器异常", Toast.LENGTH_SHORT).show();
			}
			
			// The panel is chosen from the count alone. For example, a reply with ret 0 and two
			// articles shows the list, while a case that showed an error toast also shows the
			// no-data panel.
			if (articleBeans.size()==0) {
				noDataLin.setVisibility(View.VISIBLE);
				listViewRefresh.setVisibility(View.GONE);
			} else {
				noDataLin.setVisibility(View.GONE);
				listViewRefresh.setVisibility(View.VISIBLE);
			}
			
			// Clearing before adding makes each search replace the old results instead of
			// appending to them.
			madapter.clearList();
			madapter.refresh(articleBeans);
			// Resets the wrapper's refreshing state, and the selection call then scrolls back to
			// the first row.
			listViewRefresh.onRefreshComplete();
			mListView.setSelection(0);
			
			if (dialog.isShowing()) {
				dialog.dismiss();
			}

		}

	}
}
