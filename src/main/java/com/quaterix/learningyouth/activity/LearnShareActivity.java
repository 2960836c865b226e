/*
 * Shows a paged, pull-to-refresh list of articles with three tab buttons. Each tab picks a column
 * (13, 14 or 15) and a matching typeName. A tab click or pull gesture sets the activity's type and
 * pagePosition, then starts a LearnShareAsyTask that carries its own copies of both. When the
 * reply arrives, the task drops it if the activity has since switched tabs. Otherwise it parses
 * the JSON reply, swaps the list and the no-data panel for a first page, and feeds the adapter.
 * Tapping a row opens DetailActivity with the article, its index and the current tab name, and an
 * edited article sent back replaces the row at that index.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quaterix.learningyouth.R;
import com.quaterix.learningyouth.adapter.LearnAdapter;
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
 * 学习分享
 */
public class LearnShareActivity extends BaseActivity implements OnClickListener,OnRefreshListener2<ListView> {
	/**
	 * Request code used to tell the detail screen's reply apart in onActivityResult.
	 */
	private static final int REQUEST_DETAIL_STATE = 1;
	private ImageView btnBack;
	private LinearLayout noDataLin;
	private PullToRefreshListView listViewRefresh;
	private ArrayList<ArticleBean> mlist ;//列表数据源
	private LearnAdapter madapter;
	private ListView mListView;
	/**
	 * Tab buttons for columns 13 (left), 14 (middle) and 15 (right).
	 */
	private RadioButton titleLeft,titleModle,titleRight;
	private ProgressDialog dialog;
	/**
	 * Starts on the left tab's column and is replaced by each tab click; the task compares against
	 * it to drop replies for a tab no longer shown.
	 */
	private int type=13;//栏目ID
	/**
	 * Page of the newest request: reset to 1 by a tab click or pull-down, raised by 1 on pull-up,
	 * and lowered by 1 after an empty later page.
	 */
	private int pagePosition=1;
	/**
	 * Sent to DetailActivity with each tapped article; it follows the selected tab.
	 */
	private String typeName="省级动态";
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Has to precede setContentView in initView, because window features cannot be requested
		// after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_learnshare);
		btnBack=(ImageView) findViewById(R.id.btn_back_normal);
		listViewRefresh=(PullToRefreshListView) findViewById(R.id.listview);
		// BOTH enables pull-down and pull-up, which call onPullDownToRefresh and
		// onPullUpToRefresh.
		listViewRefresh.setMode(Mode.BOTH);
		noDataLin=(LinearLayout) findViewById(R.id.noDataLin);
		titleLeft=(RadioButton) findViewById(R.id.title_left);
		titleModle=(RadioButton) findViewById(R.id.title_midle);
		titleRight=(RadioButton) findViewById(R.id.title_right);
		
		mlist = new ArrayList<ArticleBean>();
		madapter = new LearnAdapter(this, mlist);
		listViewRefresh.setOnRefreshListener(this);
		mListView = listViewRefresh.getRefreshableView();
		mListView.setAdapter(madapter);
	}

	@Override
	protected void initData() {
		dialog = new ProgressDialog(this);
		dialog.setMessage("加载中...");
		new LearnShareAsyTask(type, pagePosition).execute();
		// onPostExecute is queued on the main thread and cannot run before this returns, so the
		// dialog is showing by the time the task checks it.
		dialog.show();
	}

	@Override
	protected void addLisener() {
		btnBack.setOnClickListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// Row 0 is treated as a header, so position 1 is adapter index 0; that index is
				// also the pos the detail screen sends back.
				ArticleBean articleBean=(ArticleBean) madapter.getItem(position-1);
				Intent intent=new Intent();
				intent.setClass(LearnShareActivity.this, DetailActivity.class);
				intent.putExtra("pos", position-1);
				intent.putExtra("typeName", typeName);
				Bundle bundle=new Bundle();
				bundle.putSerializable("articleBean", articleBean);
				intent.putExtras(bundle);
				startActivityForResult(intent, REQUEST_DETAIL_STATE);
			}
		});
	
		titleLeft.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each tab handler checks its own button and unchecks the other two, then loads
				// page 1 of its column behind the dialog.
				titleLeft.setChecked(true);
				titleRight.setChecked(false);
				titleModle.setChecked(false);
				dialog.show();
				type=13;
				typeName="省级动态";
				pagePosition=1;
				new LearnShareAsyTask(type, pagePosition).execute();
			}
		});
		
		titleRight.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				titleLeft.setChecked(false);
				titleRight.setChecked(true);
				titleModle.setChecked(false);
				dialog.show();
				type=15;
				typeName="学习心得";
				pagePosition=1;
				new LearnShareAsyTask(type, pagePosition).execute();
			}
		});
		
		titleModle.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				titleLeft.setChecked(false);
				titleRight.setChecked(false);
				titleModle.setChecked(true);
				dialog.show();
				type=14;
				typeName="高校动态";
				pagePosition=1;
				new LearnShareAsyTask(type, pagePosition).execute();
			}
		});
	
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		pagePosition=1;
		new LearnShareAsyTask(type, pagePosition).execute();
		
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		pagePosition++;
		new LearnShareAsyTask(type, pagePosition).execute();
		
	}
	@Override
	public void onClick(View v) {
		if(v==btnBack){
			onBackPressed();
		}
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK reply from the detail screen replaces the article at the returned pos.
		if(requestCode==REQUEST_DETAIL_STATE){
			if(resultCode==RESULT_OK){
				int position=data.getIntExtra("pos", 0);
				ArticleBean articleBean=(ArticleBean) data.getSerializableExtra("articleBean");
				madapter.updateList(articleBean, position);
			}
		}
	}
	/**
	 * 获取学习分享数据
	 *
	 */
	class LearnShareAsyTask extends AsyncTask<String, Integer, String> {

		/**
		 * Filled only on a ret 0 reply, so every failure reaches the page handling as an empty
		 * result.
		 */
		private  ArrayList<ArticleBean> articleBeans=new ArrayList<ArticleBean>();
		/**
		 * This copy of the column shadows the activity's type; the staleness check in
		 * onPostExecute compares the two.
		 */
		private int type;
		private int page;
		
		
		public LearnShareAsyTask(int type, int page) {
			super();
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
				// For example, the middle tab's second page adds "&typeid=14&p=2".
				String urlStr=HttpURL.URL + ToyInterface.FengCai + "&typeid="+type+"&p="+page;
				response = HttpKit.regGet(urlStr);
				data = HttpKit.getData(response);
				Log.i("aaaa", "---list="+data);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// null means the request threw, which onPostExecute reports as a connection error.
			return data;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// a late answer for a tab that is no longer shown
			if (type != LearnShareActivity.this.type) {
				return;
			}
			System.gc();
	        if (result != null) { //访问后台地址，发生异常时，返回NULL
	             try {
					JSONObject jsonObject=new JSONObject(result);
					int state=jsonObject.getInt("ret");
		             String errMsg=jsonObject.getString("msg");
		             // ret 0 is success; otherwise the server's msg is shown, and a JSONException
		             // leaves the list empty.
		             if(state==0){ 
		            	 articleBeans = GsonUtils.getArticleList(jsonObject.getString("data"));                   
		             }else{
		            	 Toast.makeText(LearnShareActivity.this, errMsg, Toast.LENGTH_SHORT).show();
		             }
				} catch (JSONException e) {
					e.printStackTrace();
				}
	         }else{
	        	 Toast.makeText(LearnShareActivity.this, "连接服务器异常", Toast.LENGTH_SHORT).show();
			 }
	         
			// A later page that failed or came back empty is asked for again on the next pull-up.
			if (page > 1 && page == pagePosition && articleBeans.size() == 0) {
				pagePosition--;
			}
			 // A first page replaces the list: the adapter is cleared and the no-data panel shows
			 // only when no rows came back. Later pages go to the adapter without clearing.
			 if(page==1){
	        	 if(articleBeans.size()==0){
	        		 noDataLin.setVisibility(View.VISIBLE);
	        		 listViewRefresh.setVisibility(View.GONE);
	        	 }else{
	        		 noDataLin.setVisibility(View.GONE);
	        		 listViewRefresh.setVisibility(View.VISIBLE);
	        	 }	
	        	 madapter.clearList(); 
	         }
			 madapter.refresh(articleBeans);
			 // Scrolls to the top whenever a first page is loaded, including after a tab switch.
			 if (page == 1)
				mListView.setSelection(0);
			 // This is reached on every path but a late answer for another tab (whose own task stops
			 // it), so the pull indicator stops even after a failed load.
			 listViewRefresh.onRefreshComplete();
			 // The tab handlers also show the dialog, so this hides it once the selected tab's
			 // first page arrives.
			 if (dialog.isShowing()) {
				dialog.dismiss();
			 }	
		}
	}
}
