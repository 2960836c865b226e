/*
 * Shows a paged article list with two tabs, news (typeid 4) and stories (typeid 5), and opens an
 * item in DetailActivity. Tab changes, pull-down and pull-up all set the shared type and
 * pagePosition fields, then start a FengCaiAsyTask. The task GETs one page, parses a JSON reply
 * whose ret of 0 carries an article array in data, and updates the adapter on the UI thread. A
 * reply whose type no longer matches the current tab is dropped. The progress dialog made in
 * initData is shown again by the tab listener, so that listener relies on initData having run
 * first.
 */
package com.quaterix.learningyouth.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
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

/**
 * 大大新闻界面
 *
 */
public class FengCaiActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2{

	private ImageView btnBack;//返回键
	private LinearLayout noDataLin;
	private NewsAdapter madapter;//新闻listView适配器
	private ArrayList<ArticleBean> mlist;
	private RadioButton titleLeft;//左边按钮
	private RadioButton titleRight;//右边按钮
	private RadioGroup titlegroup;//两个按钮的容器
	private PullToRefreshListView listViewRefresh;
	private ListView mListView;
	private ProgressDialog dialog;
	/**
	 * Category sent as typeid: 4 for the news tab, 5 for the story tab; each finished task
	 * compares its own type against this to spot stale replies.
	 */
	private int type = 4;// 默认的类型
	/**
	 * Page last requested: pull-down resets it to 1, pull-up adds one, and onPostExecute moves it
	 * back when a later page brings nothing.
	 */
	private int pagePosition = 1;// 默认显示的第一页
	/**
	 * Tab title passed to DetailActivity as the typeName extra; the tab listener changes it
	 * together with type.
	 */
	private String typeName="大大新闻";

	/**
	 * Matched in onActivityResult so only results from the detail screen update the list.
	 */
	private static final int REQUEST_DETAIL_STATE = 1; //请求跳转详情
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Android requires window features to be requested before any content view is set, so this
		// precedes super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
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
		listViewRefresh= (PullToRefreshListView) findViewById(R.id.listview);
		// BOTH enables pull-down, which reloads page 1, and pull-up, which loads the next page,
		// through the two callbacks further down.
		listViewRefresh.setMode(PullToRefreshBase.Mode.BOTH);
		titleLeft.setText("大大新闻");
		titleLeft.setTextColor(getResources().getColor(R.color.red_main_title));
		titleRight.setText("大大故事");
		titleRight.setTextColor(getResources().getColor(android.R.color.white));
		mlist = new ArrayList<ArticleBean>();
		madapter = new NewsAdapter(this, mlist);
		listViewRefresh.setOnRefreshListener(this);
		mListView = listViewRefresh.getRefreshableView();
		mListView.setAdapter(madapter);
	}
	

	@Override
	protected void initData() {
		// The tab listener calls show() on this same dialog, so it must be built before any tab is
		// switched.
		dialog = new ProgressDialog(this);
		dialog.setMessage("加载中...");
		new FengCaiAsyTask(type, pagePosition).execute();
		dialog.show();
	}

	class FengCaiAsyTask extends AsyncTask<String, Integer, String> {

		private int type;
		private int page;
		/**
		 * Starts empty, so a network failure, a non-zero ret or a JSON error all leave size 0,
		 * which the empty-view and page rollback checks read as no items.
		 */
		private ArrayList<ArticleBean> articleBeans = new ArrayList<ArticleBean>();

		public FengCaiAsyTask(int type, int page) {
			this.type = type;
			this.page = page;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			String data = null;
			try {
				Log.i("page", page+"");
				HttpResponse response = HttpKit.regGet(HttpURL.URL + ToyInterface.FengCai
						+ "&typeid=" + type + "&p="
						+ page);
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
			// a late answer for a tab that is no longer shown
			if (type != FengCaiActivity.this.type) {
				// Example: news (4) is loading and the user taps stories (5); the news reply has 4
				// != 5, returns here and never touches the story list.
				return;
			}
			System.gc();
			if (result != null) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					int state = jsonObject.getInt("ret");
					String errMsg = jsonObject.getString("msg");
					if (state == 0) {
						String str = jsonObject.getString("data");
						// Only ret 0 yields articles; the data field is read as a string and
						// handed to GsonUtils for parsing.
						articleBeans = GsonUtils.getArticleList(str);
					} else {
						Toast.makeText(FengCaiActivity.this, errMsg, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			} else {
		
				Toast.makeText(FengCaiActivity.this, "连接服务器异常",
						Toast.LENGTH_SHORT).show();
			}
			// A later page that failed or came back empty is asked for again on the next pull-up.
			if (page > 1 && page == pagePosition && articleBeans.size() == 0) {
				// Example: a pull-up raises pagePosition to 3 and page 3 comes back empty, so it
				// drops to 2 and the next pull-up asks for 3 again; the page == pagePosition test
				// skips replies already overtaken by a pull-down reset.
				pagePosition--;
			}
			// Page 1 replaces the list: it toggles the empty view and clears the adapter before
			// refresh; later pages reach refresh with nothing cleared.
			if(page==1){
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
				// After a first-page reload the list scrolls back to the top.
				mListView.setSelection(0);
			}
			// Ends the pull animation for every reply that passed the stale check, failures
			// included.
			listViewRefresh.onRefreshComplete();
			
			if(dialog.isShowing()){
				dialog.dismiss();
			}
			
		}

	}

	
	@Override
	protected void addLisener() {
		titlegroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(checkedId==R.id.title_left){
					titleLeft.setTextColor(getResources().getColor(R.color.red_main_title));
					titleRight.setTextColor(getResources().getColor(android.R.color.white));
					dialog.show();
					// type is set before the task starts, so the stale check in onPostExecute
					// compares against the new tab.
					type = 4;
					typeName="大大新闻";
					pagePosition = 1;
					new FengCaiAsyTask(type, pagePosition).execute();
				}else if(checkedId==R.id.title_right){
					titleRight.setTextColor(getResources().getColor(R.color.red_main_title));
					titleLeft.setTextColor(getResources().getColor(android.R.color.white));
					dialog.show();
					type = 5;
					typeName="大大故事";
					pagePosition = 1;
					new FengCaiAsyTask(type, pagePosition).execute();
				}
			}
		});
		btnBack.setOnClickListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
                 // 列表带下拉刷新的头部，位置需减一
                 ArticleBean article = (ArticleBean) madapter.getItem(position-1);
                 Intent intent = new Intent();
     			 intent.setClass(FengCaiActivity.this,
     						DetailActivity.class);
     			 Bundle bundle = new Bundle();
     			 // Sent so the detail screen can return it, letting onActivityResult find which
     			 // row to update.
     			 intent.putExtra("pos", position-1);
                 intent.putExtra("typeName", typeName);
     			 bundle.putSerializable("articleBean", article);
     			 intent.putExtras(bundle);
     			
     			startActivityForResult(intent, REQUEST_DETAIL_STATE);
				
			}
		});
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		pagePosition=1;
		 // Pull-down always restarts from page 1 of the current tab.
		 new FengCaiAsyTask(type, pagePosition).execute();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		pagePosition++;
		 // The counter is raised before the request; onPostExecute lowers it again if this page
		 // brings nothing.
		 new FengCaiAsyTask(type, pagePosition).execute();
	}

	@Override
	public void onClick(View v) {

		if (v == btnBack) {
			onBackPressed();
		} 
	}


	    @Override
	    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    	if(requestCode==REQUEST_DETAIL_STATE&&resultCode==RESULT_OK){
	    		// If the pos extra is missing, the article is written to row 0.
	    		int pos = data.getIntExtra("pos",0);
	    		ArticleBean article = (ArticleBean) data.getSerializableExtra("articleBean");
	    		madapter.updateList(article, pos);
	    	}
	    }   
		
	
}
