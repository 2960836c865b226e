/*
 * Opens the web page stored in an AdvertiseBean passed as the advertiseBean extra, inside a
 * WebView with a loading dialog. initView sets up the WebView and shows the dialog, which the
 * progress callback closes at 100; initData rebuilds the URL from the bean and starts the load.
 */
package com.quaterix.learningyouth.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.quaterix.learningyouth.R;
import com.quaterix.learningyouth.base.BaseActivity;
import com.quaterix.learningyouth.bean.AdvertiseBean;

public class HomeViewPagerDetailActivity extends BaseActivity {
	private ProgressDialog dialog;

	private ImageView btn_back_normal;
	private WebView contentnew;

	private AdvertiseBean bean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除标题
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_homeviewpager_detail);

		btn_back_normal = (ImageView) findViewById(R.id.btn_back_normal);
		contentnew = (WebView) findViewById(R.id.tv_contentnew);
		contentnew.getSettings().setJavaScriptEnabled(true);
		contentnew.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Links open inside this WebView instead of being handed to another app.
				view.loadUrl(url);
				return true;
			}
		});
		contentnew.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// The dialog is created just after this setup but before the load starts in
				// initData, so it exists once progress is reported.
				if (newProgress == 100) {
					dialog.dismiss();
				}
			}
		});
		dialog = new ProgressDialog(HomeViewPagerDetailActivity.this);
		dialog.setMessage("加载中...");
		dialog.show();
	}

	@Override
	protected void initData() {
		if (getIntent().hasExtra("advertiseBean")) {
			bean = (AdvertiseBean) getIntent().getSerializableExtra(
					"advertiseBean");
		}
		String realUrl = "";
		if (bean != null) {
			Log.i("SLIDEURL2", bean.getSlideurl());
			// the stored URL has its '&' escaped as "&amp;"; rejoin the parts with plain '&'
			String[] url = bean.getSlideurl().split("&amp;");
			// For example, "x?a=1&amp;b=2" splits into two parts and is rejoined as "x?a=1&b=2",
			// with no '&' after the last part.
			for (int i = 0; i < url.length; i++) {
				// String.split drops trailing empty parts, so a URL ending in "&amp;" loses that
				// ending; a URL with no "&amp;" passes through as one unchanged part.
				if (i == url.length - 1) {
					realUrl += url[i];
				} else {
					realUrl += url[i] + "&";
				}
			}
		}
		// The load starts only here, after initView has attached the clients that handle links and
		// progress.
		contentnew.loadUrl(realUrl);

	}

	@Override
	protected void addLisener() {
		btn_back_normal.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

}
