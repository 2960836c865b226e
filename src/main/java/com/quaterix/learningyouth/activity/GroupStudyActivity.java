/*
 * Lists articles for two tabs, typeid 9 and 10, using the same endpoint, with pull-down to reload
 * and pull-up to page. Views come from initView, the dialog and first load from initData, and the
 * tab, back and row listeners from addLisener; they share type, typeName and pagePosition, so
 * initView has to run first. Each request is a GroupStudyAsyTask that downloads the JSON in
 * doInBackground and, in onPostExecute, parses it into ArticleBeans and updates the adapter and
 * the no-data view. A row opens DetailActivity for a result, and the article it returns is written
 * back into the same row.
 */
package com.quaterix.learningyouth.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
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
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupStudyActivity extends BaseActivity implements OnClickListener ,OnRefreshListener2<ListView>{
	
	private ImageView btnBack;
	private RadioButton titleLeft;
	private RadioButton titleRight;
	private RadioGroup titlegroup;
	private ArrayList<ArticleBean> mlist;
	private PullToRefreshListView listViewRefresh;
	private NewsAdapter madapter;
	private ListView mListView;
	
	/**
	 * Current tab's typeid; a finishing task ignores its answer when its own type no longer
	 * matches this.
	 */
	private int type = 9;
	/**
	 * Newest page asked for; back to 1 on tab change or pull-down, one higher on each pull-up.
	 */
	private int pagePosition = 1;
	private LinearLayout noDataLin;
	private static final int REQUEST_DETAIL_STATE = 0x01;
	/**
	 * Current tab's label, passed to DetailActivity alongside the article.
	 */
	private String typeName = "大大回信";
	
	private ProgressDialog dialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除标题
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_fengcai);
		btnBack = (ImageView) findViewById(R.id.btn_back_normal);
		noDataLin = (LinearLayout) findViewById(R.id.noDataLin);
		titleLeft = (RadioButton) findViewById(R.id.title_left);
		titleRight = (RadioButton) findViewById(R.id.title_right);
		titlegroup = (RadioGroup) findViewById(R.id.title_group);
		listViewRefresh = (PullToRefreshListView) findViewById(R.id.listview);
		// BOTH enables the top pull for reloading and the bottom pull for the next page.
		listViewRefresh.setMode(Mode.BOTH);
		
		
		titleLeft.setText("大大回信");
		// Checked tab in the title red, unchecked in white; the tab listener swaps the two colours
		// on each change.
		titleLeft.setTextColor(getResources().getColor(R.color.red_main_title));
		titleRight.setText("大大讲话");
		titleRight.setTextColor(getResources().getColor(android.R.color.white));
		
		mlist = new ArrayList<ArticleBean>();
		madapter = new NewsAdapter(this, mlist);
		listViewRefresh.setOnRefreshListener(this);
		mListView = listViewRefresh.getRefreshableView();
		mListView.setAdapter(madapter);
	}

	@Override
	protected void initData() {	
		// Created here because the tab handler and every task's onPostExecute use it.
		dialog = new ProgressDialog(GroupStudyActivity.this);
		dialog.setMessage("加载中...");
		// First request is page 1 of typeid 9; that task's onPostExecute dismisses the dialog
		// shown next.
		new GroupStudyAsyTask(type, pagePosition).execute();
		dialog.show();
	}

	@Override
	protected void addLisener() {
		titlegroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.title_left) {
					titleLeft.setTextColor(getResources().getColor(
							R.color.red_main_title));
					titleRight.setTextColor(getResources().getColor(
							android.R.color.white));
					dialog.show();
					type = 9;
					typeName = "大大回信";
					pagePosition = 1;
					new GroupStudyAsyTask(type, pagePosition).execute();
				} else if(checkedId == R.id.title_right) {
					titleRight.setTextColor(getResources().getColor(
							R.color.red_main_title));
					titleLeft.setTextColor(getResources().getColor(
							android.R.color.white));
					dialog.show();
					// Setting type before launching the task makes an unfinished task for the old
					// tab see a mismatch and drop its result.
					type = 10;
					typeName = "大大讲话";
					pagePosition = 1;
					new GroupStudyAsyTask(type, pagePosition).execute();

				}
			}
		});
		btnBack.setOnClickListener(this);
		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Adapter index is the clicked position minus one: position 1 means item 0; that
				// same index travels as pos and returns in onActivityResult.
				ArticleBean articleBean = (ArticleBean) madapter.getItem(position - 1); 
				Intent intent = new Intent();
				intent.setClass(GroupStudyActivity.this, DetailActivity.class);
				intent.putExtra("pos", position-1);
				intent.putExtra("typeName", typeName);
				Bundle bundle = new Bundle();
				bundle.putSerializable("articleBean", articleBean);
				intent.putExtras(bundle);
				startActivityForResult(intent, REQUEST_DETAIL_STATE);
			}
		});
	}

	/**
	 * Fetches one page for one typeid given at construction; later changes to the activity's
	 * fields don't alter what this task asks for.
	 */
	class GroupStudyAsyTask extends AsyncTask<String, Integer, String> {

		private int type;
		private int page;
		/**
		 * Stays empty on every failure below, which then shows the no-data view or rolls the page
		 * back.
		 */
		private ArrayList<ArticleBean> articleBeans = new ArrayList<ArticleBean>();

		public GroupStudyAsyTask(int type, int page) {
			this.type = type;
			this.page = page;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			HttpResponse response;
			String data = null;
			try {
				// Adds typeid and page p to the shared endpoint; type 10, page 3 gives a request
				// ending "&typeid=10&p=3".
				response = HttpKit.regGet(HttpURL.URL + ToyInterface.FengCai + "&typeid=" + type
						+ "&p=" + page);
				data = HttpKit.getData(response);
				Log.i("aaaa", "---list=" + data);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Null when the request threw; onPostExecute turns that into a connection-error toast.
			return data;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// a late answer for a tab that is no longer shown
			if (type != GroupStudyActivity.this.type) {
				return;
			}

			System.gc();
			if (result != null) {
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(result);
					int state = jsonObject.getInt("ret");
					// Reading msg before checking ret means a reply without msg raises
					// JSONException and ends with no articles.
					String errMsg = jsonObject.getString("msg");
					if (state == 0) {
						articleBeans = GsonUtils.getArticleList(jsonObject
								.getString("data"));
					} else {
						// A non-zero ret shows the server's msg and keeps no articles.
						Toast.makeText(GroupStudyActivity.this, errMsg,
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				Toast.makeText(GroupStudyActivity.this, "连接服务器异常",
						Toast.LENGTH_SHORT).show();
			}
			// A later page that failed or came back empty is asked for again on the next pull-up.
			if (page > 1 && page == pagePosition && articleBeans.size() == 0) {
				// Only the newest pull-up can roll back: with pagePosition 4, an empty page 4
				// returns it to 3, so the next pull-up asks for 4 again, while an older task's
				// page no longer equals pagePosition and changes nothing.
				pagePosition--;
			}
			// A page-1 result replaces the list: zero articles show the no-data view instead of
			// the list, and the adapter is cleared before the new rows; later pages are handed
			// over without clearing.
			if (page == 1) {
				if (articleBeans.size() == 0) {
					noDataLin.setVisibility(View.VISIBLE);
					listViewRefresh.setVisibility(View.GONE);
				} else {
					noDataLin.setVisibility(View.GONE);
					listViewRefresh.setVisibility(View.VISIBLE);
				}
				madapter.clearList();
			}
			madapter.refresh(articleBeans);
			if (page == 1) {
				mListView.setSelection(0);
			}
			// This is reached on every path but a late answer for another tab, whose own task resets
			// the pull indicator, so it is reset even after a failure.
			listViewRefresh.onRefreshComplete();
			// Only the first load and tab switches show the dialog, so a pull usually finds it
			// already closed.
			if(dialog.isShowing()){
				dialog.dismiss();
			}
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// 刷新时触发事件
		pagePosition = 1;
		// Reloads page 1 of the current tab, which clears the list on arrival.
		new GroupStudyAsyTask(type, pagePosition).execute();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// 翻页时触发事件
		pagePosition++;
		// Raised first so it names the requested page; the task lowers it again if nothing comes
		// back.
		new GroupStudyAsyTask(type, pagePosition).execute();
	}

	@Override
	public void onClick(View v) {
		if (v == btnBack) {
			onBackPressed();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == REQUEST_DETAIL_STATE && resultCode == RESULT_OK){
			int position = data.getIntExtra("pos", 0);
			ArticleBean articleBean = (ArticleBean) data.getSerializableExtra("articleBean");
			// The edited article replaces the row at pos, the index sent in onItemClick; pos
			// defaults to 0 if absent.
			madapter.updateList(articleBean, position);
		}
	}

}
