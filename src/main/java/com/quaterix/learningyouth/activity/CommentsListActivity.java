/*
 * Lists the comments of one article and lets a logged-in user post a new one. The article id
 * arrives as the intent extra "aid" and is reused by every load and post. CommentsAsyTask fetches
 * the list in the background and, back on the UI thread, hands the parsed beans to the adapter;
 * pull-to-refresh simply starts another such task. SubmitPlAsyTask posts the typed text with the
 * saved user id, and users who are not logged in are sent to LoginActivity instead. Both tasks
 * share one progress dialog.
 */
package com.quaterix.learningyouth.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quaterix.learningyouth.R;
import com.quaterix.learningyouth.adapter.CommentsAdapter;
import com.quaterix.learningyouth.base.BaseActivity;
import com.quaterix.learningyouth.bean.CommentsBean;
import com.quaterix.learningyouth.http.HttpKit;
import com.quaterix.learningyouth.http.HttpURL;
import com.quaterix.learningyouth.http.ToyInterface;
import com.quaterix.learningyouth.util.GsonUtils;
import com.quaterix.learningyouth.util.SharePreferencesUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 *		评论页面的显示
 *
 */
public class CommentsListActivity extends BaseActivity implements View.OnClickListener,PullToRefreshBase.OnRefreshListener{

	private ImageView btn_back_normal;
	/**
	 * Starts empty and is the list the adapter is built on; loaded comments reach the view through
	 * madapter.refresh rather than by being added to this field.
	 */
	private ArrayList<CommentsBean> mlist;
	private ListView mListView;
	private CommentsAdapter madapter;
	private PullToRefreshListView listViewRefresh;
	private String aid;
	/**
	 * Shared by the initial load and by comment submission; refresh-triggered loads do not show
	 * it, which is why each task checks isShowing before dismissing.
	 */
	private ProgressDialog dialog;
	
	private EditText plContentEditText;
	private TextView submitPlTextView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
	}
	@Override
	protected void initView() {
		setContentView(R.layout.activity_comments);
		btn_back_normal=(ImageView) findViewById(R.id.btn_back_normal);
		plContentEditText=(EditText) findViewById(R.id.plContentEditText);
		submitPlTextView=(TextView) findViewById(R.id.submitPlTextView);
		listViewRefresh=(PullToRefreshListView) findViewById(R.id.listview);
		mlist=new ArrayList<CommentsBean>();
		madapter=new CommentsAdapter(this, mlist);
		listViewRefresh.setOnRefreshListener(this);
		mListView=listViewRefresh.getRefreshableView();
		mListView.setAdapter(madapter);
	}
	

	@Override
	protected void initData() {
		// If the extra is missing, aid is null and string concatenation puts the text "null" into
		// the request URL.
		aid=getIntent().getStringExtra("aid");
		dialog=new ProgressDialog(this);
		dialog.setMessage("加载中...");
		// This order still works because onPostExecute, which dismisses the dialog, runs later on
		// the same UI thread.
		new CommentsAsyTask(aid).execute();
		dialog.show();
		
	}

	@Override
	protected void addLisener() {
		submitPlTextView.setOnClickListener(this);
		
		btn_back_normal.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
	}

	

	class CommentsAsyTask extends AsyncTask<String, Integer, String>{
		private String aid;
		private ArrayList<CommentsBean> commentsBeans=new ArrayList<CommentsBean>();
		public CommentsAsyTask(String aid) {
			this.aid=aid;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... arg) {
			String data = null;
			HttpResponse response;
			try {
				// Example: with aid "12" the request goes to HttpURL.URL + ToyInterface.Comments +
				// "&aid=12".
				response = HttpKit.regGet(HttpURL.URL + ToyInterface.Comments + "&aid="+aid);
				data = HttpKit.getData(response);
				Log.i("aaaa", "---list=" + data);
			} catch (ClientProtocolException e1) {
				e1.printStackTrace();
			} catch (IOException e2) {
				e2.printStackTrace();
			}
			// Stays null on any network error, which onPostExecute turns into the connection-error
			// toast.
			return data;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			System.gc();
			if (result != null) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					// The reply is expected as ret, msg and data: ret 0 means success and data
					// holds the comment array; msg is read first, so a reply without it throws
					// JSONException and is only logged.
					int state = jsonObject.getInt("ret");
					String errMsg=jsonObject.getString("msg");
					if (state==0) {
						commentsBeans= GsonUtils.getCommentsList(jsonObject.getString("data"));
						madapter.refresh(commentsBeans);
					}else{
						Toast.makeText(CommentsListActivity.this, errMsg , Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				Toast.makeText(CommentsListActivity.this, "连接服务器异常", Toast.LENGTH_SHORT).show();
			}
			// Runs whatever the outcome so the pull-to-refresh header stops spinning, then scrolls
			// back to the first comment.
			listViewRefresh.onRefreshComplete();
			mListView.setSelection(0);
			if (dialog.isShowing()) {
				dialog.dismiss();
			}

		}
	}
	class SubmitPlAsyTask extends AsyncTask<String, Integer, String>{
		private String aid;
		private String uid;
		private String commentContent;

		public SubmitPlAsyTask(String aid, String uid, String commentContent) {
			this.aid = aid;
			this.uid = uid;
			this.commentContent= commentContent;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... arg) {
			String data = null;
			HttpResponse response;
			try {
				// Sent as the form fields aid, uid and comments.
				Map<String , Object> map=new HashMap<String, Object>();
				map.put("aid", aid);
				map.put("uid", uid);
				map.put("comments", commentContent);
				response = HttpKit.regPost(HttpURL.URL + ToyInterface.AddComment,map);
				data = HttpKit.getData(response);
				Log.i("aaaa", "---list=" + data);
			} catch (ClientProtocolException e1) {
				e1.printStackTrace();
			} catch (IOException e2) {
				e2.printStackTrace();
			}
			return data;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			System.gc();
			if (result != null) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					int state = jsonObject.getInt("ret");
					String errMsg=jsonObject.getString("msg");
					if (state==0) {
						Toast.makeText(CommentsListActivity.this, "评论成功！" , Toast.LENGTH_SHORT).show();
						// The box is cleared on success only; on failure the typed text stays for
						// another try.
						plContentEditText.setText("");
					}else{
						Toast.makeText(CommentsListActivity.this, errMsg , Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				Toast.makeText(CommentsListActivity.this, "连接服务器异常", Toast.LENGTH_SHORT).show();
			}
			if (dialog.isShowing()) {
				dialog.dismiss();
			}

		}
	}
	@Override
	public void onRefresh(PullToRefreshBase refreshView) {
		// A pull reloads the full list for the same article, without the progress dialog.
		new CommentsAsyTask(aid).execute();
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submitPlTextView:
			//提交评论
			submitPl();
			break;
		default:
			break;
		}
		
	}
	private static final int REQUEST_COMMENT_STATE=1;
	//提交评论，首先判断是否已经登录，如果登陆了直接提交，没有登陆，跳转登陆界面
	private void submitPl() {
		String comments=plContentEditText.getText().toString();
		//判断是否登陆
		boolean isLogin = SharePreferencesUtil.getIsLogin(this, "isLogin");
		final Intent loginIntent = new Intent();
		if (isLogin) {//已经登录
			// The stored uid defaults to 0 and is sent as text, so 42 becomes "42".
			Integer uid=(Integer) SharePreferencesUtil.getPerferences(this, "LOGIN_USER", "uid", 0);
			new SubmitPlAsyTask(aid, uid+"", comments).execute();
			dialog.show();
			
		} else {//没有登录
			loginIntent.setClass(this, LoginActivity.class);
			// The login screen reports back under REQUEST_COMMENT_STATE (1); no comment is
			// submitted on this path.
			startActivityForResult(loginIntent, REQUEST_COMMENT_STATE);
		}
	}

}
