/*
 * Stand-in for the QQ SDK (com.tencent.tauth), which is not served by any package registry.
 * Only the members the app calls; the project README names it.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Plays QQ's part on this machine: a share is logged and answered as done, on the main thread,
 * through the caller's IUiListener.
 */
public class Tencent {
	private static final String TAG = "QQStandIn";
	private final String appId;

	private Tencent(String appId) {
		this.appId = appId;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		answer("QQ", params, listener);
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		answer("Qzone", params, listener);
	}

	private void answer(String target, Bundle params, final IUiListener listener) {
		Log.i(TAG, appId + " share to " + target + ": " + params.getString("title") + " | "
				+ params.getString("summary") + " | " + params.getString("targetUrl"));
		final Bundle response = new Bundle();
		response.putInt("ret", 0);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(response);
			}
		});
	}
}
