/*
 * Runs the platform's onCreate, then the subclass hooks in a fixed order: initView, then initData,
 * then addLisener.
 */
package com.quaterix.learningyouth.base;

import android.app.Activity;
import android.os.Bundle;

public abstract class BaseActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initView();

		initData();

		addLisener();
	}

	protected abstract void initView();

	protected abstract void initData();

	protected abstract void addLisener();

}
