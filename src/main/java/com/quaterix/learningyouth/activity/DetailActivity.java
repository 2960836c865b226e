/*
 * Shows one article handed over in the starting Intent, fetches its full detail from the server
 * and renders the body as HTML in a WebView. initData relies on initView having assigned the
 * views, and it starts the first fetch only when an "articleBean" extra is present. Three
 * AsyncTask inner classes do their HTTP work on a background thread. In onPostExecute they read a
 * JSON reply whose "ret" of 0 means success, show a toast and dismiss the one shared progress
 * dialog. Leaving through the back button or back key returns the bean, with any refreshed like
 * count, to the caller.
 */
package com.quaterix.learningyouth.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quaterix.learningyouth.R;
import com.quaterix.learningyouth.base.BaseActivity;
import com.quaterix.learningyouth.bean.ArticleBean;
import com.quaterix.learningyouth.bean.ArticleDeatilBean;
import com.quaterix.learningyouth.http.HttpKit;
import com.quaterix.learningyouth.http.HttpURL;
import com.quaterix.learningyouth.http.ToyInterface;
import com.quaterix.learningyouth.util.GsonUtils;
import com.quaterix.learningyouth.util.SharePreferencesUtil;
import com.quaterix.learningyouth.util.StringUtil;
import com.quaterix.learningyouth.widget.PopuItem;
import com.quaterix.learningyouth.widget.PopuJar;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailActivity extends BaseActivity implements View.OnClickListener
{
	/**
	 * Article taken from the "articleBean" extra; it stays null when the extra is absent, and then
	 * initData starts no fetch and creates no dialog.
	 */
	private ArticleBean bean;
	private ImageView btn_back_normal, setArticleImageView;

	private static final int REQUEST_ZAN_STATE = 1;
	/**
	 * Request code for LoginActivity when favoriting without a login; onActivityResult ignores the
	 * result, so the favorite is not retried after logging in.
	 */
	private static final int REQUEST_FAVIRATE_STATE = 2;

	private TextView titleTopTextView, title, zanCountTextView, sourceAndTimeTextView;
	/**
	 * initData overwrites this default with the "typeName" extra, which is null when that extra is
	 * missing.
	 */
	private String typeName = "新闻";
	private WebView contentnew;
	/**
	 * Shared by all three tasks. initData creates it only for a non-null bean, and each task's
	 * onPostExecute dismisses it if it is showing.
	 */
	private ProgressDialog dialog;
	private PopuJar mPopu;
	/**
	 * Action ids that the popup listener matches on; they are not positions in the popup.
	 */
	private static final int ID_FAVORITE = 1;
	private static final int ID_SHARE = 2;
	private static final int ID_COMMENT = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView()
	{
		setContentView(R.layout.activity_detail);

		btn_back_normal = (ImageView) findViewById(R.id.btn_back_normal);
		titleTopTextView = (TextView) findViewById(R.id.titleTextView);
		sourceAndTimeTextView = (TextView) findViewById(R.id.sourceAndTimeTextView);
		zanCountTextView = (TextView) findViewById(R.id.zanCountTextView);
		setArticleImageView = (ImageView) findViewById(R.id.setArticleImageView);
		title = (TextView) findViewById(R.id.tv_title);
		contentnew = (WebView) findViewById(R.id.tv_contentnew);
		WebSettings webSettings = contentnew.getSettings();
		// SINGLE_COLUMN lays the article content out to the screen width instead of a wide page.
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setTextSize(WebSettings.TextSize.NORMAL);

		String favoriteString = "收藏";
		String shareString = "分享";
		String commentsString = "评论";
		PopuItem mItem1 = new PopuItem(ID_FAVORITE, favoriteString, getResources().getDrawable(R.drawable.favorite));
		PopuItem mItem2 = new PopuItem(ID_SHARE, shareString, getResources().getDrawable(R.drawable.share));
		PopuItem mItem3 = new PopuItem(ID_COMMENT, commentsString, getResources().getDrawable(R.drawable.comments));

		mPopu = new PopuJar(this, LinearLayout.VERTICAL);
		mPopu.addPopuItem(mItem1);
		mPopu.addPopuItem(mItem2);
		mPopu.addPopuItem(mItem3);
		// Dispatches by actionId, so reordering the items does not change their behaviour; the
		// item at pos is used only for the fallback toast.
		mPopu.setOnPopuItemClickListener(new PopuJar.OnPopuItemClickListener()
		{
			public void onItemClick(PopuJar source, int pos, int actionId)
			{
				PopuItem item = mPopu.getPopuItem(pos);
				if (actionId == ID_FAVORITE)
					favorite();
				else if (actionId == ID_SHARE)
					share();
				else if (actionId == ID_COMMENT)
					comments();
				else
					Toast.makeText(getApplicationContext(), item.getTitle() + " selected", Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	protected void initData()
	{
		typeName = getIntent().getStringExtra("typeName");
		if (getIntent().hasExtra("articleBean"))
		{
			bean = (ArticleBean) getIntent().getSerializableExtra("articleBean");
		}
		if (bean != null)
		{
			titleTopTextView.setText(typeName);
			zanCountTextView.setText("(" + bean.getLikes() + ")");
			title.setText(bean.getTitle());
			dialog = new ProgressDialog(this);
			dialog.setMessage("加载中...");
			// The task is started before show(), which is still fine because onPostExecute is
			// posted to the UI thread and runs only after this method returns.
			new DetailAsyTask(bean.getAid()).execute();
			dialog.show();
		}
	}

	@Override
	protected void addLisener()
	{
		zanCountTextView.setOnClickListener(this);
		setArticleImageView.setOnClickListener(this);
		btn_back_normal.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Reuses the launching Intent, so the original extras go back along with the
				// possibly updated article.
				Intent intent = getIntent();
				Bundle bundle = new Bundle();
				bundle.putSerializable("articleBean", bean);
				intent.putExtras(bundle);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
	}

	/**
	 * Copies the server like count into bean so the caller gets it on return, then wraps the
	 * processed content in a minimal HTML page; loadData gets a null encoding, and the charset is
	 * carried in the MIME type.
	 */
	private void updateUI(ArticleDeatilBean articleDeatilBean)
	{
		bean.setLikes(articleDeatilBean.getLikes());
		title.setText(articleDeatilBean.getTitle());
		sourceAndTimeTextView.setText("来源：" + articleDeatilBean.getSource());
		zanCountTextView.setText("(" + articleDeatilBean.getLikes() + ")");
		contentnew.loadData("<html><head></head><body><div >" + StringUtil.getArticleHtmlContent(articleDeatilBean.getContent()) + "</div></body></html>", "text/html;charset=UTF-8", null);
	}

	/**
	 * The menu icon opens the popup anchored at that view, and tapping the like counter sends a
	 * like.
	 */
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.setArticleImageView:
			mPopu.show(v);
			break;
		case R.id.zanCountTextView:
			zanCount();
			break;
		}
	}

	private void comments()
	{
		Intent intent = new Intent();
		intent.setClass(this, CommentsListActivity.class);
		intent.putExtra("aid", bean.getAid());
		startActivity(intent);
	}

	private void share()
	{
		Intent intent = new Intent(this, ShareActivity.class);
		// The share link is the base URL plus the share path with the article id appended
		// directly, for example aid "12" ends the link with "12".
		intent.putExtra("shareUrl", HttpURL.URL + ToyInterface.ShareUrl + bean.getAid());
		intent.putExtra("title", bean.getTitle());
		intent.putExtra("imgUrl", bean.getPic());
		intent.putExtra("description", bean.getDescription());
		startActivity(intent);
		overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
	}

	private void favorite()
	{
		// Favoriting needs a stored login flag; without it the user is sent to LoginActivity
		// instead.
		boolean isLogin = SharePreferencesUtil.getIsLogin(this, "isLogin");
		if (isLogin)
		{
			dialog.show();
			// The uid is kept as an Integer under "LOGIN_USER", with 0 as the default, and is sent
			// as its string form.
			Integer uid = (Integer) SharePreferencesUtil.getPerferences(this, "LOGIN_USER", "uid", 0);
			new FavirateAsyTask(uid + "", bean.getAid()).execute();
		}
		else
		{
			Intent intent = new Intent();
			intent.setClass(this, LoginActivity.class);
			startActivityForResult(intent, REQUEST_FAVIRATE_STATE);
		}
	}

	/**
	 * Unlike favorite, this path does no login check before posting.
	 */
	private void zanCount()
	{
		dialog.show();
		Integer uid = (Integer) SharePreferencesUtil.getPerferences(this, "LOGIN_USER", "uid", 0);
		new ZanAsyTask(uid + "", bean.getAid()).execute();
	}

	@Override
	protected void onPause()
	{
		contentnew.reload();
		super.onPause();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Same result as the back button, so both exits return the article to the caller.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			Intent intent = getIntent();
			Bundle bundle = new Bundle();
			bundle.putSerializable("articleBean", bean);
			intent.putExtras(bundle);
			setResult(RESULT_OK, intent);
			finish();

			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Posts aid and uid to the favorite endpoint; the result is null when the request throws, and
	 * onPostExecute treats that as a connection error.
	 */
	class FavirateAsyTask extends AsyncTask<String, Integer, String>
	{
		private String uid, aid;

		public FavirateAsyTask(String uid, String aid)
		{
			this.uid = uid;
			this.aid = aid;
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
				map.put("aid", aid);
				map.put("uid", uid);
				HttpResponse response = HttpKit.regPost(HttpURL.URL + ToyInterface.ArticleFavirate, map);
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
			// A null result means the request failed; otherwise "ret" 0 is success and any other
			// value shows the server's "msg".
			if (result != null)
			{
				try
				{
					JSONObject jsonObject = new JSONObject(result);
					int state = jsonObject.getInt("ret");
					String errMsg = jsonObject.getString("msg");
					if (state == 0)
					{
						Toast.makeText(DetailActivity.this, "收藏成功！", Toast.LENGTH_SHORT).show();
					}
					else
					{
						Toast.makeText(DetailActivity.this, errMsg, Toast.LENGTH_SHORT).show();
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
			else
			{
				Toast.makeText(DetailActivity.this, "连接服务器异常", Toast.LENGTH_SHORT).show();
			}

			// Placed after the try so the dialog also closes after a JSONException.
			if (dialog.isShowing())
			{
				dialog.dismiss();
			}

		}
	}

	/**
	 * Posts only aid to the like endpoint; on success it starts a DetailAsyTask so the shown like
	 * count is reloaded from the server.
	 */
	class ZanAsyTask extends AsyncTask<String, Integer, String>
	{
		private String uid, aid;

		public ZanAsyTask(String uid, String aid)
		{
			this.uid = uid;
			this.aid = aid;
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
				map.put("aid", aid);
				HttpResponse response = HttpKit.regPost(HttpURL.URL + ToyInterface.ArticleZan, map);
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
			if (result != null)
			{
				try
				{
					JSONObject jsonObject = new JSONObject(result);
					int state = jsonObject.getInt("ret");
					String errMsg = jsonObject.getString("msg");
					if (state == 0)
					{
						// The dialog is dismissed just below, so this refresh runs without a
						// visible progress dialog, and its own dismiss check then finds it already
						// closed.
						new DetailAsyTask(aid).execute();
						Toast.makeText(DetailActivity.this, "点赞成功！", Toast.LENGTH_SHORT).show();
					}
					else
					{
						Toast.makeText(DetailActivity.this, errMsg, Toast.LENGTH_SHORT).show();
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
			else
			{
				Toast.makeText(DetailActivity.this, "连接服务器异常", Toast.LENGTH_SHORT).show();
			}

			if (dialog.isShowing())
			{
				dialog.dismiss();
			}

		}
	}

	/**
	 * GETs the detail endpoint with "&aid=" plus the id appended to the path constant, and on
	 * "ret" 0 passes the parsed bean to updateUI.
	 */
	class DetailAsyTask extends AsyncTask<String, Integer, String>
	{
		private String aid;
		private ArticleDeatilBean articleDeatilBean;

		public DetailAsyTask(String aid)
		{
			this.aid = aid;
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
				HttpResponse response = HttpKit.regGet(HttpURL.URL + ToyInterface.Detail + "&aid=" + aid);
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
			if (result != null)
			{
				try
				{
					JSONObject jsonObject = new JSONObject(result);
					int state = jsonObject.getInt("ret");
					String errMsg = jsonObject.getString("msg");
					if (state == 0)
					{
						// A missing "data" field throws JSONException, which is caught, so the
						// screen keeps whatever it showed before.
						articleDeatilBean = GsonUtils.getArticleDetail(jsonObject.getString("data"));
						updateUI(articleDeatilBean);
					}
					else
					{
						Toast.makeText(DetailActivity.this, errMsg, Toast.LENGTH_SHORT).show();
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
			else
			{
				Toast.makeText(DetailActivity.this, "连接服务器异常", Toast.LENGTH_SHORT).show();
			}

			if (dialog.isShowing())
			{
				dialog.dismiss();
			}

		}
	}

}
