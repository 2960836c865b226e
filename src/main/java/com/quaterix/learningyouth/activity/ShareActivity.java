/*
 * Shows a panel of share targets for a page handed over by the starting intent and sends that page
 * to WeChat friends, WeChat Moments, QQ friends or Qzone. onCreate reads the url, title,
 * description and image url from the extras, tags the url, sets up both SDK clients, wires the
 * click handlers and registers a broadcast receiver. Every path ends the screen: a tap outside the
 * icons, any QQ or Qzone callback, or the broadcast WXEntryActivity sends after a WeChat share.
 * The receiver registered in onCreate is released in onDestroy.
 */
package com.quaterix.learningyouth.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.quaterix.learningyouth.R;
import com.quaterix.learningyouth.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

public class ShareActivity extends Activity implements View.OnClickListener {

	/**
	 * These start empty but onCreate overwrites each with the matching intent extra, so they hold
	 * exactly what the caller passed.
	 */
	private String shareUrl = "";
	private String title = "";
	private String description = "";
	private String imgUrl = "";

	private RelativeLayout container; // 容器
	private ImageView qQImageView; // QQ
	private ImageView qQSpaceImageView; // QQ空间
	private ImageView wF; // 朋友圈
	private ImageView weixin; // 微信
	private IWXAPI wxApi;

	/**
	 * Sent to QQ as "cflag"; in qqShare bit 1 and bit 2 each select a hint toast, and the value 0
	 * shows neither.
	 */
	private int mExtarFlag = 0x00;
	private Tencent mTencent;
	private Intent inte;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// The no-title feature is requested before setContentView, because Android only accepts
		// window features before the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);

		// The WeChat client is created and registered with the same app id once, before any
		// sendReq in wechatShare.
		wxApi = WXAPIFactory.createWXAPI(ShareActivity.this, "YOUR_WX_APP_ID");
		wxApi.registerApp("YOUR_WX_APP_ID");

		// 获取从其他activity传递的数据
		inte = getIntent();
		shareUrl = inte.getStringExtra("shareUrl");
		// A query tag is appended to whatever url came in, e.g. "page/1" becomes
		// "page/1?ptag=store"; all four share paths send this tagged url.
		shareUrl = shareUrl + "?ptag=store";

		description = inte.getStringExtra("description");

		title = inte.getStringExtra("title");

		imgUrl = inte.getStringExtra("imgUrl");

		// One Tencent instance serves both the QQ friend path and the Qzone path.
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);

		initView(); // 初始化界面
		// Registered after the views are set up; onDestroy unregisters it, so each instance
		// registers exactly once.
		registerBoradcastReceiver();
	}

	private void initView() {

		container = (RelativeLayout) findViewById(R.id.container);
		container.setOnClickListener(this);

		qQImageView = (ImageView) findViewById(R.id.qQImageView);
		qQImageView.setOnClickListener(this);

		qQSpaceImageView = (ImageView) findViewById(R.id.qQSpaceImageView);
		qQSpaceImageView.setOnClickListener(this);

		weixin = (ImageView) findViewById(R.id.weixin);
		weixin.setOnClickListener(this);

		wF = (ImageView) findViewById(R.id.wF);
		wF.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		// Only the four icons have cases; the container and any other clicked view fall to default
		// and close the screen.
		switch (v.getId()) {
		case R.id.qQImageView: {
			qqShare();
		}
			break;

		case R.id.qQSpaceImageView: {
			qqFShare();
		}
			break;
		case R.id.weixin: {
			wechatShare(0);
		}
			break;
		case R.id.wF: {
			wechatShare(1);
		}
			break;
		default:
			finish();
			break;
		}
	}

	/**
	 * 微信分享网页
	 * 
	 * @param flag
	 *            (0:分享到微信好友，1：分享到微信朋友圈)
	 */
	private void wechatShare(int flag) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = shareUrl;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = description;
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current time in milliseconds gives each request its own transaction id.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		// Only 0 selects a chat session; any other value, such as 1, posts to Moments.
		req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
		wxApi.sendReq(req);
	}

	/**
	 * 分享到qq空间
	 */
	public void qqFShare() {
		Bundle params = new Bundle();
		// Qzone takes its images as a list, so the single image url is wrapped in a one-element
		// list, unlike qqShare, which passes it as a plain string.
		params.putInt("req_type", 1);
		params.putString("title", title);// 标题
		params.putString("summary", description);// 摘要
		params.putString("targetUrl", shareUrl);// 内容地址
		ArrayList<String> imageUrls = new ArrayList<String>();
		imageUrls.add(imgUrl);
		params.putStringArrayList("imageUrl", imageUrls);
		doShareToQzone(params);
	}

	/**
	 * qq好友分享
	 */
	public void qqShare() {
		Bundle params = new Bundle();
		params.putString("title", title);
		params.putString("targetUrl", shareUrl);
		params.putString("summary", description);
		params.putString("imageUrl", imgUrl);
		params.putString("appName", getResources().getString(R.string.app_name));
		params.putInt("req_type", 1);
		// The toasts below only tell the user what the cflag bits do; the bits themselves go to QQ
		// in this bundle.
		params.putInt("cflag", mExtarFlag);
		if ((mExtarFlag & 1) != 0) {
			Toast.makeText(this, "在好友选择列表会自动打开分享到qzone的弹窗~~~", Toast.LENGTH_SHORT).show();
		} else if ((mExtarFlag & 2) != 0) {
			Toast.makeText(this, "在好友选择列表隐藏了qzone分享选项~~~", Toast.LENGTH_SHORT).show();
		}
		doShareToQQ(params);
	}

	// QQ分享回调监听
	IUiListener qqShareListener = new IUiListener() {
		@Override
		public void onCancel() {
			Toast.makeText(ShareActivity.this, "取消qq分享", Toast.LENGTH_SHORT).show();
			finish();
		}

		@Override
		public void onComplete(Object response) {
			Toast.makeText(ShareActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
			finish();
		}

		@Override
		public void onError(UiError e) {
			Toast.makeText(ShareActivity.this, "onError: " + e.errorMessage, Toast.LENGTH_SHORT).show();
			finish();
		}
	};

	private void doShareToQQ(Bundle params) {
		// QQ分享要在主线程做
		mTencent.shareToQQ(ShareActivity.this, params, qqShareListener);
	}

	/**
	 * Same shape as the QQ friend listener, except that a cancel closes the screen without a
	 * toast.
	 */
	IUiListener qZoneShareListener = new IUiListener() {

		@Override
		public void onCancel() {
			finish();
		}

		@Override
		public void onError(UiError e) {
			Toast.makeText(ShareActivity.this, "onError: " + e.errorMessage, Toast.LENGTH_SHORT).show();
			finish();
		}

		@Override
		public void onComplete(Object response) {
			Toast.makeText(ShareActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
			finish();
		}
	};

	/**
	 * Unlike doShareToQQ, the Qzone call is made on a newly started thread rather than the UI
	 * thread; each tap starts another thread.
	 */
	private void doShareToQzone(final Bundle params) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				mTencent.shareToQzone(ShareActivity.this, params, qZoneShareListener);
			}
		}).start();
	}

	/**
	 * Closes the screen when WXEntryActivity broadcasts its action after a WeChat share; any other
	 * action is ignored.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(WXEntryActivity.ACTION_NAME)) {
				finish();
			}
		}
	};

	/**
	 * 注册广播
	 */

	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(WXEntryActivity.ACTION_NAME);
		// 注册广播
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	@Override
	protected void onDestroy() {
		// Unregistering here matches the registration made in onCreate, so the receiver does not
		// outlive the activity.
		unregisterReceiver(mBroadcastReceiver);
		super.onDestroy();
	}

}
