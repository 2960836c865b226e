/*
 * Base fragment whose onCreate calls the abstract hooks initView, initData and addLisener, in that
 * order, before any view exists.
 */
package com.quaterix.learningyouth.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public abstract class BaseFragment extends Fragment
{
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        initView();
        
		initData();
		
		addLisener();
    }
	
	protected abstract void initView();

	protected abstract void initData();

	protected abstract void addLisener();
	
}
