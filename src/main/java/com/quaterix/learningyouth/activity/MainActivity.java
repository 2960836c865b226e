/*
 * Hosts three tab fragments in one container and switches between them from a radio group. Each
 * fragment is created and added only the first time its tab is chosen. After that, a transaction
 * hides the visible one, tracked in currentF, and shows the chosen one, so each tab keeps its
 * instance. The home tab is added at startup, and the back key must be pressed twice within two
 * seconds to close.
 */
package com.quaterix.learningyouth.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.Toast;

import com.quaterix.learningyouth.R;
import com.quaterix.learningyouth.fragment.HomeFragment;
import com.quaterix.learningyouth.fragment.MyFavirateFragment;
import com.quaterix.learningyouth.fragment.UserCenterFragment;

public class MainActivity extends FragmentActivity implements OnCheckedChangeListener{

	/**
	 * Holds the fragment now shown; every tab switch hides it first, so it must point at an added
	 * fragment.
	 */
	private Fragment currentF;
	private FragmentManager fm;
	private FragmentTransaction ft;
	
	private HomeFragment homeFragment;
	private MyFavirateFragment myFavirateFragment;
	private UserCenterFragment userCenterFragment;
	private RadioButton radioButton1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 去除标题
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		// 获取SupportFragmentManager
		fm = getSupportFragmentManager();

		setDefaultFragment();
		RadioGroup radioGroup=(RadioGroup) findViewById(R.id.radioGroup);
		radioGroup.setOnCheckedChangeListener(this);
		
		radioButton1=(RadioButton) findViewById(R.id.radioButton1);

	}
	
	/**
	 * 设置默认的Fragment
	 */
	private void setDefaultFragment() {
		// Adds the home fragment and marks it current, so the first tab change has something to
		// hide.
		ft = fm.beginTransaction();
		// 如果之前没有添加过
		if (null == homeFragment) {
			homeFragment = HomeFragment.instance();
			ft.add(R.id.tabContent, homeFragment);
		}
		
		currentF=homeFragment;
		
		ft.commit();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int v) {

		// Each change needs a fresh transaction, because a committed one cannot be reused.
		ft = fm.beginTransaction();
		ft.hide(currentF);// 隐藏当前的fragment，下面判断需要显示哪个fragment
		switch (v) {
		case R.id.radioButton1:
			if (null == homeFragment) {
				homeFragment = HomeFragment.instance();
				ft.add(R.id.tabContent, homeFragment);
			} else {
				ft.show(homeFragment);
			}
			currentF=homeFragment;
			break;
		case R.id.radioButton2:
			if (null == myFavirateFragment) {
				myFavirateFragment = MyFavirateFragment.instance();
				ft.add(R.id.tabContent, myFavirateFragment);
			} else {
				ft.show(myFavirateFragment);
			}
			currentF=myFavirateFragment;
			break;
		case R.id.radioButton3:
			if (null == userCenterFragment) {
				userCenterFragment = UserCenterFragment.instance();
				ft.add(R.id.tabContent, userCenterFragment);
			} else {
				ft.show(userCenterFragment);
			}
			currentF=userCenterFragment;
		default:
			break;
		}
		ft.commit();
	}
	
	//按两次退出程序
	private long mExitTime;  
	   @Override  
	   public boolean onKeyDown(int keyCode, KeyEvent event) {  
	       if (keyCode == KeyEvent.KEYCODE_BACK) {  
	           // mExitTime starts at 0, so the first press always shows the hint. For example, a
	           // press at t stores t. A second press at t+1500 ms falls within 2000 and finishes,
	           // while one at t+2500 shows the hint again and restarts the window.
	           if ((System.currentTimeMillis() - mExitTime) > 2000) {  
	               Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();  
	               mExitTime = System.currentTimeMillis();  
	                 
	           } else {  
	               finish();  
	           }  
	           // Returning true consumes the back key, so the default handling does not close the
	           // activity on the first press.
	           return true;  
	       }  
	         
	       return super.onKeyDown(keyCode, event);  
	   }  

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

}
