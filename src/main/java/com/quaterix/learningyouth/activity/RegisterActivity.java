/*
 * Collects an email, a nickname, the password twice and a sex choice, then posts them from a
 * background task to the server's register endpoint while a progress dialog shows. The reply's
 * "ret" decides the outcome. A value of 0 shows a message asking the user to activate the account
 * and closes the screen, any other value shows the server's "msg", and no reply shows a connection
 * error. Sex is tracked from the radio group as "1" or "2", and the back image acts like the
 * system back key.
 */
package com.quaterix.learningyouth.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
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

public class RegisterActivity extends BaseActivity implements OnClickListener {

	private EditText emailEditText;
	private EditText nickNameEditText;
	private EditText pswEditText;
	private EditText againPswEditText;
	private ImageView btn_back_normal;
	private TextView registerButton;
	private RadioGroup sexRaidoGroup;
	private RadioButton sexMaleRadioBtn;
	private RadioButton sexFemaleRadioBtn;

	private ProgressDialog dialog;

	/**
	 * Starts at the same value the male button sets, so "1" is sent if the group is never touched.
	 */
	private String sex = "1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_register);
		btn_back_normal = (ImageView) findViewById(R.id.btn_back_normal);
		emailEditText = (EditText) findViewById(R.id.emailEditText);
		nickNameEditText = (EditText) findViewById(R.id.nickNameEditText);
		pswEditText = (EditText) findViewById(R.id.pswEditText);
		againPswEditText = (EditText) findViewById(R.id.againPswEditText);
		sexRaidoGroup = (RadioGroup) findViewById(R.id.sexRaidoGroup);
		sexMaleRadioBtn = (RadioButton) findViewById(R.id.sexMaleRadioBtn);
		sexFemaleRadioBtn=(RadioButton) findViewById(R.id.sexFemaleRadioBtn);
		
		registerButton = (TextView) findViewById(R.id.registerButton);
	}

	@Override
	protected void initData() {
		
	}

	@Override
	protected void addLisener() {
		registerButton.setOnClickListener(this);
		

		sexRaidoGroup
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int id) {
						// Compares the checked id against each button; an id matching neither
						// leaves the previous value.
						if(id==sexMaleRadioBtn.getId()){
							sex="1";
						}
						if(id==sexFemaleRadioBtn.getId()){
							sex="2";
						}
						
					}
				});
		btn_back_normal.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}

		});
	}
	
	@Override
	public void onClick(View v) {
		// Only the register button is registered with this listener.
		switch (v.getId()) {
		case R.id.registerButton:
			register();
			break;

		default:
			break;
		}

	}
	
	private void register() {

		// There are no local checks: empty fields and mismatched passwords are passed on as typed,
		// and both passwords go to the server.
		String email = emailEditText.getText().toString();
		String nickname = nickNameEditText.getText().toString();
		String psw = pswEditText.getText().toString();
		String againPsw = againPswEditText.getText().toString();

		dialog = new ProgressDialog(this);
		dialog.setMessage("正在提交...");

		// The current sex value is copied into the task, so changing the selection after tapping
		// does not affect this request.
		RegisterBackAsyTask registerBackAsyTask = new RegisterBackAsyTask(
				email, nickname, sex, psw, againPsw);
		// onPostExecute cannot run before this main-thread method returns, so showing the dialog
		// after execute() is still in time.
		registerBackAsyTask.execute();
		dialog.show();

	}

	/**
	 * 请求网络异步线程
	 * 
	 */
	class RegisterBackAsyTask extends AsyncTask<String, Integer, String> {

		private String email;
		private String nickname;
		private String sex;
		private String psw;
		private String againPsw;

		public RegisterBackAsyTask(String email, String nickname, String sex,
				String psw, String againPsw) {
			this.email = email;
			this.nickname = nickname;
			this.sex = sex;
			this.psw = psw;
			this.againPsw = againPsw;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			// This is left null when the request throws, and onPostExecute turns that into the
			// connection-error toast.
			String data = null;
			HttpResponse response = null;
			try {
				// These are the form fields for the register path: the nickname goes under
				// "username" and the second password under "repassword".
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("email", email);
				map.put("username", nickname);
				map.put("password", psw);
				map.put("repassword", againPsw);
				map.put("sex", sex);

				response = HttpKit.regPost(HttpURL.URL + ToyInterface.Register, map);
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
					// A missing "ret" or "msg" throws JSONException, which is only logged: no
					// toast appears and the screen stays open.
					state = jsonObject.getInt("ret");
					errMsg = jsonObject.getString("msg");

					if (state == 0) {

						Toast.makeText(RegisterActivity.this, "注册成功，激活后才能使用！",
								Toast.LENGTH_SHORT).show();
						// Closes without calling setResult, so a caller gets no RESULT_OK.
						finish();

					} else {
						Toast.makeText(RegisterActivity.this, errMsg,
								Toast.LENGTH_SHORT).show();
					}

				} catch (JSONException e) {

					e.printStackTrace();
				}
			} else {
				Toast.makeText(RegisterActivity.this, "连接服务器异常", Toast.LENGTH_SHORT).show();
			}

			// This is reached on every path, so the dialog is dismissed even after a parse
			// failure.
			if (dialog.isShowing()) {
				dialog.dismiss();
			}

		}

	}
	

}
