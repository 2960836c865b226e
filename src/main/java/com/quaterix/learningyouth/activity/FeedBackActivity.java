/*
 * Collects feedback text and a contact string, and accepts the contact only if Validate judges it
 * a cellphone number, an email or a QQ number. It then posts uid, feedback and contact from
 * FeedBackAsyTask on a background thread while a progress dialog shows. A reply with "ret" 0
 * clears both fields; any other reply shows the server's "msg", and a failed request shows a
 * connection error.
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
import com.quaterix.learningyouth.util.SharePreferencesUtil;
import com.quaterix.learningyouth.util.Validate;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedBackActivity extends BaseActivity implements View.OnClickListener
{
	private EditText adviseEditText;
	private EditText tellOreEmailEditText;
	private TextView submitFeedBackTextView;
	private ImageView btn_back_normal;

	private ProgressDialog dialog;

	/**
	 * Read from preferences at each submission; it is 0 when no user id is stored.
	 */
	private int uid = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView()
	{
		setContentView(R.layout.activity_feedback);
		btn_back_normal = (ImageView) findViewById(R.id.btn_back_normal);
		adviseEditText = (EditText) findViewById(R.id.adviseEditText);
		tellOreEmailEditText = (EditText) findViewById(R.id.tellOreEmailEditText);
		submitFeedBackTextView = (TextView) findViewById(R.id.submitFeedBackTextView);
	}

	@Override
	protected void initData()
	{
	}

	@Override
	protected void addLisener()
	{
		submitFeedBackTextView.setOnClickListener(this);
		btn_back_normal.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Delegates to onBackPressed, so the button behaves the same as the hardware back
				// key.
				onBackPressed();
			}
		});
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.submitFeedBackTextView:
			submitFeedBack();
			break;
		}
	}

	private void submitFeedBack()
	{
		String advise = adviseEditText.getText().toString();
		String tellOrEmail = tellOreEmailEditText.getText().toString();
		// The contact passes if any one of the three checks accepts it; the feedback text is not
		// checked, so an empty one is still posted.
		if (!Validate.isCellphone(tellOrEmail) && !Validate.isEmail(tellOrEmail) && !Validate.isQQ(tellOrEmail))
		{
			Toast.makeText(this, "联系方式格式不正确", Toast.LENGTH_SHORT).show();
		}
		else
		{
			uid = (Integer) SharePreferencesUtil.getPerferences(this, "LOGIN_USER", "uid", 0);
			// A new dialog is created for each submission, and that submission's task dismisses
			// it.
			dialog = new ProgressDialog(this);
			dialog.setMessage("正在提交...");
			new FeedBackAsyTask(uid + "", advise, tellOrEmail).execute();
			dialog.show();
		}

	}

	class FeedBackAsyTask extends AsyncTask<String, Integer, String>
	{
		private String uid, advise, tellOrEmail;

		public FeedBackAsyTask(String uid, String advise, String tellOrEmail)
		{
			this.uid = uid;
			this.advise = advise;
			this.tellOrEmail = tellOrEmail;
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params)
		{
			String data = null;
			try
			{
				Map<String, Object> map = new HashMap<String, Object>();
				// The uid is sent as a string, for example "0" when no user id is stored.
				map.put("uid", uid);
				map.put("fcontent", advise);
				map.put("contact", tellOrEmail);
				HttpResponse response = HttpKit.regPost(HttpURL.URL + ToyInterface.FeedBack, map);
				data = HttpKit.getData(response);
				Log.i("aaaa", "---list=" + data);
			}
			catch (ClientProtocolException e)
			{
				e.printStackTrace();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}

			return data;
		}

		@Override
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);
			System.gc();
			// A null result means doInBackground caught an exception before any reply was read.
			if (result != null)
			{
				try
				{
					JSONObject jsonObject = new JSONObject(result);
					int state = jsonObject.getInt("ret");
					String errMsg = jsonObject.getString("msg");
					if (state == 0)
					{
						Toast.makeText(FeedBackActivity.this, "反馈成功！", Toast.LENGTH_SHORT).show();
						// The fields are cleared only on success, so the user's input stays in
						// place for a retry after a failure.
						adviseEditText.setText("");
						tellOreEmailEditText.setText("");
					}
					else
					{
						Toast.makeText(FeedBackActivity.this, errMsg, Toast.LENGTH_SHORT).show();
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
			else
			{
				Toast.makeText(FeedBackActivity.this, "连接服务器异常", Toast.LENGTH_SHORT).show();
			}
			// Runs after the try, so the dialog closes even when the reply is not valid JSON.
			if (dialog.isShowing())
			{
				dialog.dismiss();
			}
		}
	}

}
