/*
 * Splash screen that waits three seconds and then opens the guide screen on the first launch, or
 * the main screen on later launches, finishing itself either way. The first-launch flag defaults
 * to true and is set false as soon as the guide is scheduled.
 */
package com.quaterix.learningyouth.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.quaterix.learningyouth.R;
import com.quaterix.learningyouth.util.SharePreferencesUtil;

import java.util.Timer;
import java.util.TimerTask;

public class WelcomeActivity extends Activity {

	/**
	 * Kept as a field so onDestroy can cancel the pending task.
	 */
	private Timer timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		// With the default of true, a first launch reads true before anything has been stored.
		Boolean firstLogin = (Boolean) SharePreferencesUtil.getPerferences(WelcomeActivity.this, "firstLogin", "first",
				true);
		if (firstLogin) {
			timer = new Timer();
			TimerTask task = new TimerTask() {
				@Override
				public void run() {
					startActivity(new Intent().setClass(WelcomeActivity.this, GuidActivity.class));
					WelcomeActivity.this.finish();
				}
			};
			// The task runs on the timer's own thread after 3000 ms.
			timer.schedule(task, 3000);
			SharePreferencesUtil.setPerferences(WelcomeActivity.this, "firstLogin", "first", false);
		} else {
			timer = new Timer();
			TimerTask task = new TimerTask() {
				@Override
				public void run() {
					startActivity(new Intent().setClass(WelcomeActivity.this, MainActivity.class));
					WelcomeActivity.this.finish();
				}
			};
			timer.schedule(task, 3000);
		}

	}

	@Override
	protected void onDestroy() {
		// leaving the splash early opens no screen, and the timer's thread ends
		timer.cancel();
		super.onDestroy();
	}

}
