/*
 * Shows a paged list of articles from one fixed column (typeid 3), loaded over HTTP and refreshed
 * by pulling the list in either direction. Each load runs a LearnOrigAsyTask. Its background step
 * fetches the raw page text, and its main-thread step parses the JSON reply, shows the no-data
 * panel when the first page is empty, and passes the rows to the adapter. The pull callbacks set
 * pagePosition before each request, and the task steps it back after an empty later page. Tapping
 * a row opens DetailActivity with the article and its index, and an edited article sent back is
 * written into the adapter at that index.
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

/**
 * 学习原典
 */
public class LearnOriginActivity extends BaseActivity implements OnClickListener,OnRefreshListener2<ListView>{
	/**
	 * Request code that onActivityResult checks to recognise the detail screen's reply.
	 */
	private static final int REQUEST_DETAIL_STATE = 1;
	private ImageView btnBack;
	private LinearLayout noDataLin;
	private PullToRefreshListView listViewRefresh;
	private ArrayList<ArticleBean> mlist ;//列表数据源
	private NewsAdapter madapter;
	private ListView mListView;
	private ProgressDialog dialog;
	/**
	 * Column id sent to the server as typeid; nothing in this screen changes it.
	 */
	private int type=3;
	/**
	 * Page of the latest request: pull-down resets it to 1, pull-up adds 1, and an empty later
	 * page takes it back by 1.
	 */
	private int pagePosition=1;
	private String typeName="学习原典";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, which runs in initView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_learnorigin);
		btnBack=(ImageView) findViewById(R.id.btn_back_normal);
		noDataLin=(LinearLayout) findViewById(R.id.noDataLin);
		listViewRefresh=(PullToRefreshListView) findViewById(R.id.listview);
		// BOTH enables the pull-down and pull-up gestures, which call onPullDownToRefresh and
		// onPullUpToRefresh.
		listViewRefresh.setMode(Mode.BOTH);
		mlist = new ArrayList<ArticleBean>();
		madapter = new NewsAdapter(this, mlist);
		listViewRefresh.setOnRefreshListener(this);
		mListView = listViewRefresh.getRefreshableView();
		mListView.setAdapter(madapter);
	}

	@Override
	protected void initData() {
		dialog = new ProgressDialog(this);
		dialog.setMessage("加载中...");
		new LearnOrigAsyTask(type, pagePosition).execute();
		// onPostExecute is posted to the main thread, so it cannot run before this method returns,
		// and the dialog is already showing when the task checks isShowing.
		dialog.show();
	}

	@Override
	protected void addLisener() {
		btnBack.setOnClickListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// Row 0 is treated as a header, so the first article at position 1 reads adapter
				// index 0; that same index goes out as pos and comes back in onActivityResult.
				ArticleBean articleBean=(ArticleBean) madapter.getItem(position-1);
				Intent intent=new Intent();
				intent.setClass(LearnOriginActivity.this, DetailActivity.class);
				intent.putExtra("typeName", typeName);
				intent.putExtra("pos", position-1);
				Bundle bundle=new Bundle();
				bundle.putSerializable("articleBean", articleBean);
				intent.putExtras(bundle);
				startActivityForResult(intent, REQUEST_DETAIL_STATE);
			}
		
	});
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		pagePosition=1;
		new LearnOrigAsyTask(type, pagePosition).execute();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		pagePosition++;
		new LearnOrigAsyTask(type, pagePosition).execute();
	}
	
	@Override
	public void onClick(View v) {
		if(v==btnBack){
			onBackPressed();
		}
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK reply changes the list: the returned article replaces the one at the
		// index that was sent out.
		if(requestCode==REQUEST_DETAIL_STATE){
			if(resultCode==RESULT_OK){
				int position=data.getIntExtra("pos", 0);
				ArticleBean articleBean=(ArticleBean) data.getSerializableExtra("articleBean");
				madapter.updateList(articleBean, position);
			}
		}
	}
	/**
	 * 获取学习原典数据
	 *
	 */
	class LearnOrigAsyTask extends AsyncTask<String, Integer, String> {

		/**
		 * Stays empty unless the server answers with ret 0, so every failure reaches the page
		 * handling below as an empty result.
		 */
		private  ArrayList<ArticleBean> articleBeans=new ArrayList<ArticleBean>();
		private int type;
		private int page;
		
		
		/**
		 * type and page are fixed when the task is created, so the reply is handled for the page
		 * this task asked for even if pagePosition has moved since.
		 */
		public LearnOrigAsyTask(int type, int page) {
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
				// For example, type 3 and page 2 add "&typeid=3&p=2" to the base address.
				String urlStr=HttpURL.URL + ToyInterface.FengCai + "&typeid="+type+"&p="+page;
				response = HttpKit.regGet(urlStr);
				data = HttpKit.getData(response);
				Log.i("aaaa", "---list="+data);
				
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Null when the request threw; onPostExecute shows that case as a connection error.
			return data;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			System.gc();
	        if (result != null) { //访问后台地址，发生异常时，返回NULL
	             try {
					JSONObject jsonObject=new JSONObject(result);
					int state=jsonObject.getInt("ret");
		             String errMsg=jsonObject.getString("msg");
		             // ret 0 means success, and any other value shows the server's msg; a
		             // JSONException from missing keys or bad text leaves the list empty.
		             if(state==0){ 
		            	 articleBeans = GsonUtils.getArticleList(jsonObject.getString("data"));                   
		             }else{
		            	 Toast.makeText(LearnOriginActivity.this, errMsg, Toast.LENGTH_SHORT).show();
		             }
				} catch (JSONException e) {
					e.printStackTrace();
				}
	         }else{
	        	 Toast.makeText(LearnOriginActivity.this, "连接服务器异常", Toast.LENGTH_SHORT).show();
			 }
	         
			// A later page that failed or came back empty is asked for again on the next pull-up.
			if (page > 1 && page == pagePosition && articleBeans.size() == 0) {
				pagePosition--;
			}
			 // A first page replaces the list. The no-data panel takes the list's place when the
			 // page is empty, and the adapter is cleared before the new rows go in. Later pages go
			 // to the adapter without clearing.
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
			 // Scrolls back to the top after a first-page load.
			 if (page == 1)
				mListView.setSelection(0);
			 listViewRefresh.onRefreshComplete();
			 // The dialog is only shown for the opening load, so a pull refresh usually finds it
			 // already hidden.
			 if (dialog.isShowing()) {
				dialog.dismiss();
			 }	
		}
	}
}
