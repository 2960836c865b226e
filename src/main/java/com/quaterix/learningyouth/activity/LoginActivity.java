/*
 * Signs a user in: the login button reads both text fields and starts a background task that posts
 * them to the server's login endpoint, with a progress dialog shown meanwhile. The task's result
 * handler parses the JSON reply. On a zero "ret" it stores the user's id, name, avatar and a
 * logged-in flag in shared preferences, reports RESULT_OK and closes. Otherwise it shows the
 * server's "msg" or a connection error. The register and forgot-password links open their own
 * screens, and the back image acts like the system back key.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quaterix.learningyouth.R;
import com.quaterix.learningyouth.base.BaseActivity;
import com.quaterix.learningyouth.bean.UserInfoBean;
import com.quaterix.learningyouth.http.HttpKit;
import com.quaterix.learningyouth.http.HttpURL;
import com.quaterix.learningyouth.http.ToyInterface;
import com.quaterix.learningyouth.util.GsonUtils;
import com.quaterix.learningyouth.util.SharePreferencesUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements OnClickListener {

	/**
	 * Name of the preferences group that holds the saved user fields; it is public so other
	 * screens can read the same group.
	 */
	public static final String LOGIN_USER="LOGIN_USER";
	
	private EditText usernameEditText;
	private EditText pswEditText;
	private TextView loginButton;
	private ImageView btn_back_normal;
	private TextView registerTextView;
	private TextView forgetpswTextView;
	
	private ProgressDialog dialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		
	}
	
	@Override
	protected void initView() {
		setContentView(R.layout.activity_login);
		usernameEditText=(EditText) findViewById(R.id.usernameEditText);
		pswEditText=(EditText) findViewById(R.id.pswEditText);
		loginButton=(TextView) findViewById(R.id.loginButton);
		btn_back_normal=(ImageView) findViewById(R.id.btn_back_normal);
		registerTextView=(TextView) findViewById(R.id.registerTextView);
		forgetpswTextView=(TextView) findViewById(R.id.forgetpswTextView);
	}

	@Override
	protected void initData() {
		
	}

	@Override
	protected void addLisener() {
		loginButton.setOnClickListener(this);
		registerTextView.setOnClickListener(this);
		forgetpswTextView.setOnClickListener(this);
		btn_back_normal.setOnClickListener(new View.OnClickListener(){
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
			
		});
	}

	@Override
	public void onClick(View v) {
		// Routes the three clicks registered with this activity; the back image has its own
		// listener and never reaches here.
		switch (v.getId()) {
		case R.id.loginButton:
			login();
			break;
		case R.id.registerTextView:
			register();
			break;
		case R.id.forgetpswTextView:
			forgetpsw();
			break;

		default:
			break;
		}
	}
	
	//忘记密码
	private void forgetpsw() {
		Intent forgetPswIntent=new Intent();
		forgetPswIntent.setClass(this, ForgetPswActivity.class);
		startActivity(forgetPswIntent);
		
	}
	//注册
	private void register() {
		Intent registerIntent=new Intent();
		registerIntent.setClass(this, RegisterActivity.class);
		startActivity(registerIntent);
	}

	private void login() {
		
		// The fields are read as typed with no empty check, so empty strings go to the server
		// unchanged.
		String username = usernameEditText.getText().toString();
		String psw = pswEditText.getText().toString();
			
		dialog = new ProgressDialog(this);
		dialog.setMessage("加载中...");
		
		LoginAsyTask loginAsyTask=new LoginAsyTask(username,psw);
		// Showing the dialog after execute() is still in time: onPostExecute runs on the main
		// thread and cannot run until this method returns.
		loginAsyTask.execute();
		dialog.show();
	}
	
	/**
	 * 请求网络异步线程
	 * 
	 */
	class LoginAsyTask extends AsyncTask<String, Integer, String> {
		
		private String username;
		private String psw;
		private UserInfoBean userInfoBean;
		
		public LoginAsyTask(String username, String psw) {
			this.username=username;
			this.psw=psw;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			// This stays null if the request throws, and onPostExecute then reports a connection
			// error.
			String data = null;
			HttpResponse response = null;
			try {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("username", username);
				map.put("password", psw);
				
				response=HttpKit.regPost(HttpURL.URL + ToyInterface.Login, map);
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
			
			if(result!=null){
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(result);
					// A missing "ret" or "msg" throws JSONException, which skips to the catch
					// without a toast; the dialog is still dismissed below.
					state=jsonObject.getInt("ret");
					errMsg=jsonObject.getString("msg");
					// A "ret" of 0 means success; "data" then carries the user object that
					// GsonUtils turns into a UserInfoBean.
					if(state==0){
						userInfoBean=GsonUtils.getUserInfo(jsonObject.getString("data"));
						
						SharePreferencesUtil.setPerferences(LoginActivity.this, LOGIN_USER, "uid", userInfoBean.getUid());
						SharePreferencesUtil.setPerferences(LoginActivity.this, LOGIN_USER, "username", userInfoBean.getUsername());
						SharePreferencesUtil.setPerferences(LoginActivity.this, LOGIN_USER, "avatar",userInfoBean.getAvatar());
						SharePreferencesUtil.saveSPforLogin(LoginActivity.this, "isLogin", true);
						
						// Tells an activity that started this screen for a result that the login
						// succeeded.
						setResult(RESULT_OK);
						finish();
					}else{
						Toast.makeText(LoginActivity.this, errMsg, Toast.LENGTH_SHORT).show();
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				Toast.makeText(LoginActivity.this, "连接服务器异常", Toast.LENGTH_SHORT).show();
			}
			// This runs on every path, including a parse failure, so the dialog never stays up.
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			
		}

	}
	
	
	
}
