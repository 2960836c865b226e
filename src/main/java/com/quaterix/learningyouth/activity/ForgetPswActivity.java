/*
 * Resets a forgotten password in two server calls: one asks for a verification code, the other
 * submits that code with a new password. Each call runs in its own AsyncTask that POSTs form
 * fields and reads a JSON reply, where ret 0 means success and msg otherwise holds the text shown
 * to the user. A null reply, meaning the request threw, shows a connection error. Both flows show
 * and dismiss one shared progress dialog, and a successful reset closes the screen.
 */
package com.quaterix.learningyouth.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quaterix.learningyouth.R;
import com.quaterix.learningyouth.base.BaseActivity;
import com.quaterix.learningyouth.http.HttpKit;
import com.quaterix.learningyouth.http.HttpURL;
import com.quaterix.learningyouth.http.ToyInterface;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPswActivity extends BaseActivity implements View.OnClickListener{

	private ImageView btn_back_normal; //返回键
	private EditText usernameEditText;
	private EditText yanCodeEditText;
	private EditText pswEditText;
	private EditText againPswEditText;
	private ImageView getYanCodeImageView;
	private TextView submitForgetPswButton;
	
	private ProgressDialog dialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_forgetpsw);
		btn_back_normal = (ImageView) findViewById(R.id.btn_back_normal); 
		usernameEditText = (EditText) findViewById(R.id.usernameEditText);
		yanCodeEditText = (EditText) findViewById(R.id.yanCodeEditText);
		pswEditText = (EditText) findViewById(R.id.pswEditText);
		againPswEditText = (EditText) findViewById(R.id.againPswEditText);
		getYanCodeImageView = (ImageView) findViewById(R.id.getYanCodeImageView);
		submitForgetPswButton = (TextView) findViewById(R.id.submitForgetPswButton);
		
		dialog = new ProgressDialog(this);
		// One dialog serves both requests, so the code request also shows this submitting message.
		dialog.setMessage("正在提交...");
		
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void addLisener() {
		getYanCodeImageView.setOnClickListener(this);
		submitForgetPswButton.setOnClickListener(this);
		btn_back_normal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	@Override
	public void onClick(View v) {
		// The back button has its own listener, so only these two ids reach this switch.
		switch (v.getId()) {
		case R.id.getYanCodeImageView:
			getYanCode();
			break;
		case R.id.submitForgetPswButton:
			submitForgetPsw();
			break;
		}

	}
	
	private void submitForgetPsw(){
		String username = usernameEditText.getText().toString();
		String yanCode = yanCodeEditText.getText().toString();
		String psw = pswEditText.getText().toString();
		String againPsw = againPswEditText.getText().toString();
		new submitForgetPswAsyTask(username, yanCode, psw, againPsw).execute();
		dialog.show();
	}
	
	private void getYanCode(){
		String username = usernameEditText.getText().toString();
		new getYanCodeAsyTask(username).execute();
		dialog.show();
	}
	
	class getYanCodeAsyTask extends AsyncTask<String, Integer, String> {

		private String username;

		public getYanCodeAsyTask(String username) {
			this.username = username;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			String data = null;
			try {
				Map<String, Object> map = new HashMap<String, Object>();
				// The username field's text is sent under the email key.
				map.put("email", username);
				HttpResponse response = HttpKit.regPost(HttpURL.URL
						+ ToyInterface.getYanCode, map);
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
			System.gc();
			// result is null only when the request threw in doInBackground.
			if (result != null) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					int state = jsonObject.getInt("ret");
					String errMsg = jsonObject.getString("msg");
					if (state == 0) {
						Toast.makeText(ForgetPswActivity.this, "验证码已发送至邮箱！", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(ForgetPswActivity.this, errMsg, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					// A malformed reply shows no toast, but the dialog is still dismissed below.
					e.printStackTrace();
				}
			} else {
				Toast.makeText(ForgetPswActivity.this, "连接服务器异常", Toast.LENGTH_SHORT).show();
			}
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}

	}
	
	
	class submitForgetPswAsyTask extends AsyncTask<String, Integer, String> {

		private String psw;
		private String againPsw;
		private String yanCode;
		private String username;

		public submitForgetPswAsyTask(String username, String yanCode,
				String psw, String againPsw) {
			this.username = username;
			this.yanCode = yanCode;
			this.psw = psw;
			this.againPsw = againPsw;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			String data = null;
			try {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("email", username);
				map.put("verify", yanCode);
				map.put("password", psw);
				// Both password fields are sent exactly as typed, with no check in this class that
				// they match.
				map.put("repassword", againPsw);
				HttpResponse response = HttpKit.regPost(HttpURL.URL
						+ ToyInterface.submitForgetPsw, map);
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
			System.gc();
			if (result != null) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					int state = jsonObject.getInt("ret");
					String errMsg = jsonObject.getString("msg");
					if (state == 0) {
						Toast.makeText(ForgetPswActivity.this, "重置密码成功！", Toast.LENGTH_SHORT).show();
						// Only a successful reset closes the screen; on failure the input stays so
						// the user can try again.
						finish();
					} else {
						Toast.makeText(ForgetPswActivity.this, errMsg, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				Toast.makeText(ForgetPswActivity.this, "连接服务器异常", Toast.LENGTH_SHORT).show();
			}
			// Runs on every outcome, so the dialog opened in submitForgetPsw is always closed.
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}

	}
}
