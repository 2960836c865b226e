/*
 * Shows the account screen. When the preferences flag "isLogin" is set, it shows the stored
 * username, a circular avatar and the logout row; otherwise it shows a login prompt and a default
 * image. initData applies that state on creation and each time the fragment is unhidden, and
 * onActivityResult applies it after a login returns RESULT_OK. The rows open feedback (or login
 * when logged out), about-us, a fixed version message, image cache clearing and a logout
 * confirmation. onCreateView must run initView first, since initData and addLisener use the views
 * and image options it sets up.
 */
package com.quaterix.learningyouth.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quaterix.learningyouth.R;
import com.quaterix.learningyouth.activity.AboutUsActivity;
import com.quaterix.learningyouth.activity.FeedBackActivity;
import com.quaterix.learningyouth.activity.LoginActivity;
import com.quaterix.learningyouth.util.SharePreferencesUtil;
import com.quaterix.learningyouth.widget.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.lang.reflect.Field;

public class UserCenterFragment extends Fragment implements View.OnClickListener{

	private View view;
	private ImageView btn_back_normal;
	
	/**
	 * Built once in initView and used for every avatar load, both in initData and after login.
	 */
	private DisplayImageOptions options;
	
	private TextView loginTextView;
	private TextView loginLableTextView;
	private ImageView avatarImageView;
	private RelativeLayout feedBackRel;
	private RelativeLayout checkUpdateRel;
	private RelativeLayout aboutUsRel;
	private RelativeLayout clearCacheRel;
	private RelativeLayout exitRel;
	// 是否登录
	private boolean isLogin = false;

	/**
	 * Used for both the login link and the feedback redirect to login, so both are handled by the
	 * same branch in onActivityResult.
	 */
	private static final int REQUEST_LOGIN_STATE = 1;
	
	/**
	 * Holds the logout row; visible only while logged in.
	 */
	private LinearLayout showExitView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_usercenter, container, false);
		initView(view);
		initData();
		addLisener();
		return view;
	}
	
	public static UserCenterFragment instance(){
		
		UserCenterFragment newFragment = new UserCenterFragment();
		return newFragment;
	}
	
	protected void initView(View view) {
		// The male drawable is the placeholder while loading, for an empty URI and on failure;
		// images are cached in memory and on disk and drawn round by CircleBitmapDisplayer.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.male)
				.showImageForEmptyUri(R.drawable.male)
				.showImageOnFail(R.drawable.male)
				.resetViewBeforeLoading(false)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.displayer(new CircleBitmapDisplayer())
				.build();
		
		btn_back_normal = (ImageView ) view.findViewById(R.id.btn_back_normal);
		// Hidden on this screen, so the listener attached to it in addLisener cannot be reached
		// while it stays GONE.
		btn_back_normal.setVisibility(View.GONE);
		
		loginTextView = (TextView) view.findViewById(R.id.loginTextView);
		loginLableTextView = (TextView) view.findViewById(R.id.loginLableTextView);
		avatarImageView = (ImageView) view.findViewById(R.id.avatarImageView);
		checkUpdateRel = (RelativeLayout) view.findViewById(R.id.checkUpdateRel);
		feedBackRel = (RelativeLayout) view.findViewById(R.id.feedBackRel);
		aboutUsRel = (RelativeLayout) view.findViewById(R.id.myAboutUsRel);
		clearCacheRel  = (RelativeLayout) view.findViewById(R.id.clearCacheRel);
		exitRel = (RelativeLayout) view.findViewById(R.id.exitRel);
		showExitView = (LinearLayout) view.findViewById(R.id.showExitView);
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if(!hidden){
			// Re-reads login state whenever shown, so a login or logout done from another screen
			// is reflected.
			initData();
		}
	}
	
	/**
	 * Resets the support library's child fragment manager via reflection.
	 **/
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			Field childFragmentManager = Fragment.class
					.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);

		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
	
	protected void initData() {
		// The flag decides the branch; username and avatar are read from the "LOGIN_USER"
		// preferences only when it is set, with empty-string defaults.
		isLogin = SharePreferencesUtil.getIsLogin(getActivity(), "isLogin");
		if (isLogin) {
			loginTextView.setVisibility(View.GONE);
			String username = (String) SharePreferencesUtil.getPerferences(getActivity(), "LOGIN_USER", "username", "");
			String avatar = (String) SharePreferencesUtil.getPerferences(getActivity(), "LOGIN_USER", "avatar", "");
			loginLableTextView.setText(username);
			// Loads asynchronously with the shared options, showing the placeholder until the
			// image arrives.
			ImageLoader.getInstance().displayImage(avatar, avatarImageView, options);
			showExitView.setVisibility(View.VISIBLE);
		}else{
			loginTextView.setVisibility(View.VISIBLE);
			loginLableTextView.setText("您还未登录账号");
			avatarImageView.setImageResource(R.drawable.male);
			showExitView.setVisibility(View.GONE);
		}
	}
	
	protected void addLisener() {
		loginTextView.setOnClickListener(this);
		feedBackRel.setOnClickListener(this);
		checkUpdateRel.setOnClickListener(this);
		aboutUsRel.setOnClickListener(this);
		clearCacheRel.setOnClickListener(this);
		exitRel.setOnClickListener(this);
		btn_back_normal.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getActivity().onBackPressed();
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.loginTextView:
			Intent intentLogin = new Intent();
			intentLogin.setClass(getActivity(), LoginActivity.class);
			// The result returns to onActivityResult, which fills in the user details if login
			// succeeded.
			startActivityForResult(intentLogin, REQUEST_LOGIN_STATE);
			break;
		case R.id.feedBackRel:
			feedBack();
			break;
		case R.id.checkUpdateRel:
			Toast.makeText(getActivity(), "当前已是最新版本！", Toast.LENGTH_SHORT).show();
			break;
		case R.id.myAboutUsRel:
			Intent intentAboutUs = new Intent();
			intentAboutUs.setClass(getActivity(), AboutUsActivity.class);
			startActivity(intentAboutUs);
			break;
		case R.id.clearCacheRel:
			//清除缓存
			deleteCache();
			break;
		case R.id.exitRel:
			//注销
			exit();
			break;
		default:
			break;
		}
	}

	private void feedBack(){
		// Reads the flag at tap time rather than trusting the field, because a logout or login may
		// have happened since initData ran.
		isLogin = SharePreferencesUtil.getIsLogin(getActivity(), "isLogin");
		Intent feedBackIntent = new Intent();
		if(isLogin){
			feedBackIntent.setClass(getActivity(), FeedBackActivity.class);
			startActivity(feedBackIntent);
		}else{
			feedBackIntent.setClass(getActivity(), LoginActivity.class);
			// Logged-out users are sent to login with the shared request code; after logging in
			// they must tap feedback again to open it.
			startActivityForResult(feedBackIntent, REQUEST_LOGIN_STATE);
		}
	}
	
	private void exit() {
		AlertDialog.Builder buider = new AlertDialog.Builder(getActivity());
		buider.setTitle("注销");
		buider.setMessage("您确定要注销登录吗");
		buider.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int arg1) {
						// Logout clears the flag and sets the stored uid to 0; username and avatar
						// are not written here, and initData ignores them while the flag is false.
						SharePreferencesUtil.saveSPforLogin(getActivity(), "isLogin",false);
						SharePreferencesUtil.setPerferences(getActivity(), "LOGIN_USER", "uid", 0);
						// Resets the views the same way as the logged-out branch of initData,
						// without waiting for the fragment to be shown again.
						loginTextView.setVisibility(View.VISIBLE);
						loginLableTextView.setText("您还未登录账号");
						avatarImageView.setImageResource(R.drawable.male);
						showExitView.setVisibility(View.GONE);
					}
				});
		buider.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog,
							int arg1) {

					}
				});
		AlertDialog dialogExit = buider.create();
		dialogExit.show();
	}
	
	private void deleteCache(){
		// Clears both the disk and the memory image caches, so the avatar is fetched again on its
		// next display.
		ImageLoader.getInstance().clearDiskCache();
		ImageLoader.getInstance().clearMemoryCache();
		Toast.makeText(getActivity(), "恭喜您，缓存成功清理", Toast.LENGTH_SHORT).show();
    }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK return from the login screen triggers an update; if the flag is still
		// false afterwards, the screen is left unchanged.
		if (requestCode == REQUEST_LOGIN_STATE && resultCode == Activity.RESULT_OK) {
			isLogin = SharePreferencesUtil.getIsLogin(getActivity(), "isLogin");
			if (isLogin) {
				loginTextView.setVisibility(View.GONE);
				String username = (String) SharePreferencesUtil.getPerferences(getActivity(), "LOGIN_USER", "username", "");
				String avatar = (String) SharePreferencesUtil.getPerferences(getActivity(), "LOGIN_USER", "avatar", "");
				loginLableTextView.setText(username);
				ImageLoader.getInstance().displayImage(avatar, avatarImageView, options);
				showExitView.setVisibility(View.VISIBLE);
			}
		}
	}
	
	
}
