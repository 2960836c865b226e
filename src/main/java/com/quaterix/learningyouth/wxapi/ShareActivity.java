/*
 * Shows a share panel and sends the title, description, link and image to WeChat chat or moments,
 * or to QQ or Qzone, depending on which icon is tapped. onCreate sets up the WeChat and Tencent
 * API objects that every share path uses, so it must run before onClick. QQ and Qzone results come
 * back through the two listeners, and each listener ends the activity. The WeChat result is
 * handled by WXEntryActivity instead.
 */
package com.quaterix.learningyouth.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.quaterix.learningyouth.R;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

public class ShareActivity extends Activity implements View.OnClickListener{
	private RelativeLayout container;
	private ImageView weixin;
	private ImageView wF;
	private ImageView qQImageView;
	private ImageView qQSpaceImageView;
	protected static int wxShareState=-1;
	//share info
	private String shareUrl="";
	private String title="";
	private String description="";
	private String imgUrl="";
	private int mExtarFlag = 0;
	private Intent inte;
	private Tencent mTencent;
	
	
	private IWXAPI wxApi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);
		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
		wxApi.registerApp("YOUR_WX_APP_ID");
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
	}
	

	private void initView() {
	}
	
	private void wechatShare(int flag){
	    WXWebpageObject webpage = new WXWebpageObject();
	    webpage.webpageUrl = shareUrl;
	    WXMediaMessage msg = new WXMediaMessage(webpage);
	    msg.title = title;
	    msg.description = description;
	    Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.share);
	    msg.setThumbImage(thumb);
	    SendMessageToWX.Req req = new SendMessageToWX.Req();
	    // The current time in milliseconds gives each request its own transaction id.
	    req.transaction = String.valueOf(System.currentTimeMillis());
	    req.message = msg;
	    // flag 0 posts to a single chat; any other value, such as the 1 passed for R.id.wF, posts
	    // to the timeline.
	    req.scene = flag==0?SendMessageToWX.Req.WXSceneSession:SendMessageToWX.Req.WXSceneTimeline;
	    wxApi.sendReq(req);
	    // Writes 2 into the static field that WXEntryActivity holds, replacing its default of 1.
	    WXEntryActivity.loginState = 2;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.qQImageView:
			qqShare();
			break;
		case R.id.qQSpaceImageView:
			qqFShare();
			break;
		case R.id.weixin:
			wechatShare(0);
			break;
		case R.id.wF:
			wechatShare(1);
			break;
		// Any id not listed above closes the activity without sharing.
		default:
			finish();
			break;
		}
	}
	
	public void qqFShare() {
		final Bundle params = new Bundle();
		params.putInt("req_type", 1);//类型
		params.putString("title", title);//标题
		params.putString("summary", description);//摘要
		params.putString("targetUrl", shareUrl);//内容地址
		ArrayList<String> imageUrls = new ArrayList<String>();
		String imageUrl = imgUrl;
		imageUrls.add(imageUrl);
		// Qzone takes its image as a list, here with one element, where QQ takes a single imageUrl
		// string.
		params.putStringArrayList("imageUrl", imageUrls);
		doShareToQzone(params);
	}
	
	public void qqShare() {
		final Bundle params = new Bundle();
		params.putString("title", title);
		params.putString("targetUrl",shareUrl);
		params.putString("summary",description);
		params.putString("imageUrl", imgUrl);
		params.putString("appName", getResources().getString(R.string.app_name));
		//分享类型
		params.putInt("req_type", 1);
		// mExtarFlag is a bit set, and bit 1 is tested first. A value of 3 shows only the first
		// toast, and the starting value 0 shows neither.
		params.putInt("cflag", mExtarFlag);

		if ((mExtarFlag & 1) != 0) {
			Toast.makeText(this,
					"在好友选择列表会自动打开分享到qzone的弹窗~~~",
					Toast.LENGTH_SHORT).show();
		} else if ((mExtarFlag & 2) != 0) {
			Toast.makeText(this,
					"在好友选择列表隐藏了qzone分享选项~~~",
					Toast.LENGTH_SHORT).show();
		}
		doShareToQQ(params);
	}

	private void doShareToQQ(final Bundle params) {
		mTencent.shareToQQ(this, params, qqShareListener);
	}
	
	private void doShareToQzone(final Bundle params) {
		new Thread(new Runnable() {
			public void run() {
				// The Qzone call is made from a new thread rather than the UI thread; params is
				// final so that the Runnable can capture it.
				mTencent.shareToQzone(ShareActivity.this, params, qZoneShareListener);
			}
		}).start();
	}

	/**
	 * Every callback shows its outcome and then finishes the activity, so the panel closes
	 * whatever the result.
	 */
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
			Toast.makeText(ShareActivity.this, "onError: "+ e.errorMessage, Toast.LENGTH_SHORT).show();
			finish();
		}
	};
	
	/**
	 * Works like the QQ listener, except that a cancel closes the activity without a toast.
	 */
	IUiListener qZoneShareListener = new IUiListener() {
		@Override
		public void onCancel() {
			finish();
		}
		@Override
		public void onError(UiError e) {
			Toast.makeText(ShareActivity.this, "onError: "+ e.errorMessage, Toast.LENGTH_SHORT).show();
			finish();
		}
		@Override
		public void onComplete(Object response) {
			Toast.makeText(ShareActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
			finish();
		}
	};
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
}
