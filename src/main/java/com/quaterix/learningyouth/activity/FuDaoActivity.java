/*
 * Shows a two-tab, pull-to-refresh list of articles fetched page by page from the server, where
 * both tabs ask the same endpoint with a different typeid (11 or 12). initView finds the views,
 * initData makes the dialog and starts the first load, and addLisener wires the tabs, back button
 * and rows. The shared fields type, typeName and pagePosition tie these together, so initView must
 * run before the other two. Every load runs a FuDaoAsyTask: doInBackground fetches the JSON text
 * off the UI thread, and onPostExecute parses it and fills, extends or empties the list. Tapping a
 * row opens DetailActivity for a result, and the returned article replaces that row.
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

public class FuDaoActivity extends BaseActivity implements OnClickListener ,OnRefreshListener2<ListView>{
	
	private ImageView btnBack;
	private RadioButton titleLeft;
	private RadioButton titleRight;
	private RadioGroup titlegroup;
	private ArrayList<ArticleBean> mlist;
	private PullToRefreshListView listViewRefresh;
	private NewsAdapter madapter;
	private ListView mListView;
	
	/**
	 * typeid of the tab being shown; each task compares its own copy with this to drop answers for
	 * a tab the user has left.
	 */
	private int type = 11;
	/**
	 * Page number of the newest request: reset to 1 on a tab switch or pull-down, raised by one on
	 * each pull-up.
	 */
	private int pagePosition = 1;
	private LinearLayout noDataLin;
	private static final int REQUEST_DETAIL_STATE = 0x01;
	/**
	 * Label of the current tab, sent to DetailActivity with each opened article.
	 */
	private String typeName = "用词用典";
	
	private ProgressDialog dialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除标题
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_fudao);
		btnBack = (ImageView) findViewById(R.id.btn_back_normal);
		noDataLin = (LinearLayout) findViewById(R.id.noDataLin);
		titleLeft = (RadioButton) findViewById(R.id.title_left);
		titleRight = (RadioButton) findViewById(R.id.title_right);
		titlegroup = (RadioGroup) findViewById(R.id.title_group);
		listViewRefresh = (PullToRefreshListView) findViewById(R.id.listview);
		// BOTH lets the list be pulled from the top to reload page 1 and from the bottom to load
		// the next page.
		listViewRefresh.setMode(Mode.BOTH);
		
		
		titleLeft.setText("用词用典");
		// The checked tab is drawn in the title red and the other in white; the tab listener swaps
		// these when the selection changes.
		titleLeft.setTextColor(getResources().getColor(R.color.red_main_title));
		titleRight.setText("评论文章");
		titleRight.setTextColor(getResources().getColor(android.R.color.white));
		
		mlist = new ArrayList<ArticleBean>();
		madapter = new NewsAdapter(this, mlist);
		listViewRefresh.setOnRefreshListener(this);
		mListView = listViewRefresh.getRefreshableView();
		mListView.setAdapter(madapter);
	}

	@Override
	protected void initData() {	
		// The dialog must exist before the tab handler or any task's onPostExecute touches it.
		dialog = new ProgressDialog(FuDaoActivity.this);
		dialog.setMessage("加载中...");
		// The first load is page 1 of typeid 11; the dialog shown here is closed by this task's
		// onPostExecute.
		new FuDaoAsyTask(type, pagePosition).execute();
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
					// type changes before the new task starts, so a task still running for the
					// other tab finds a mismatch when it ends and drops its answer.
					type = 11;
					typeName = "用词用典";
					pagePosition = 1;
					new FuDaoAsyTask(type, pagePosition).execute();
				} else if(checkedId == R.id.title_right) {
					titleRight.setTextColor(getResources().getColor(
							R.color.red_main_title));
					titleLeft.setTextColor(getResources().getColor(
							android.R.color.white));
					dialog.show();
					type = 12;
					typeName = "评论文章";
					pagePosition = 1;
					new FuDaoAsyTask(type, pagePosition).execute();

				}
			}
		});
		btnBack.setOnClickListener(this);
		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The clicked position is one more than the adapter index, so row position 1 opens
				// adapter item 0; the same shifted index goes out as pos and comes back in
				// onActivityResult.
				ArticleBean articleBean = (ArticleBean) madapter.getItem(position - 1); 
				Intent intent = new Intent();
				intent.setClass(FuDaoActivity.this, DetailActivity.class);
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
	 * Loads one page for one typeid, both fixed at construction, so a task keeps asking for what
	 * was current when it started even if the user moves on.
	 */
	class FuDaoAsyTask extends AsyncTask<String, Integer, String> {

		private int type;
		private int page;
		/**
		 * Starts empty so every failure path below leaves zero articles, which drives the no-data
		 * view and the page rollback.
		 */
		private ArrayList<ArticleBean> articleBeans = new ArrayList<ArticleBean>();

		public FuDaoAsyTask(int type, int page) {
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
				// typeid and the page p are appended to the shared endpoint; for type 11 and page
				// 2 the request ends in "&typeid=11&p=2".
				response = HttpKit.regGet(HttpURL.URL + ToyInterface.FengCai + "&typeid=" + type
						+ "&p=" + page);
				data = HttpKit.getData(response);
				Log.i("aaaa", "---list=" + data);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Null here means the request threw, and onPostExecute shows a connection error for
			// it.
			return data;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// a late answer for a tab that is no longer shown
			if (type != FuDaoActivity.this.type) {
				return;
			}

			System.gc();
			if (result != null) {
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(result);
					int state = jsonObject.getInt("ret");
					// msg is read before ret is checked, so a reply without msg throws
					// JSONException and is treated like unparsable text, leaving the list empty.
					String errMsg = jsonObject.getString("msg");
					if (state == 0) {
						articleBeans = GsonUtils.getArticleList(jsonObject
								.getString("data"));
					} else {
						// When ret is not 0 the server's msg is shown and no articles are kept.
						Toast.makeText(FuDaoActivity.this, errMsg,
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				Toast.makeText(FuDaoActivity.this, "连接服务器异常",
						Toast.LENGTH_SHORT).show();
			}
			// A later page that failed or came back empty is asked for again on the next pull-up.
			if (page > 1 && page == pagePosition && articleBeans.size() == 0) {
				// The page == pagePosition test stops an older pull-up from undoing a newer one:
				// with pagePosition at 3, an empty page 3 sets it back to 2 and the next pull-up
				// asks for 3 again.
				pagePosition--;
			}
			// Page 1 replaces the list: an empty result swaps the list for the no-data view, and
			// the adapter is cleared before the new rows are handed over; later pages are handed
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
			// This runs on every path but a late answer for another tab (whose own task ends it),
			// including errors, so the pull indicator always ends.
			listViewRefresh.onRefreshComplete();
			// The dialog is only shown for the first load and tab switches, so after a plain pull
			// there is nothing to dismiss.
			if(dialog.isShowing()){
				dialog.dismiss();
			}
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// 刷新时触发事件
		pagePosition = 1;
		// Pull-down reloads page 1 of the current tab, which clears the list when it lands.
		new FuDaoAsyTask(type, pagePosition).execute();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// 翻页时触发事件
		pagePosition++;
		// pagePosition is raised before the request so it names the page asked for; onPostExecute
		// lowers it again if that page comes back empty.
		new FuDaoAsyTask(type, pagePosition).execute();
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
			// The article sent back from DetailActivity is put back at pos, the adapter index sent
			// in onItemClick; a missing pos falls back to 0.
			madapter.updateList(articleBean, position);
		}
	}

}
