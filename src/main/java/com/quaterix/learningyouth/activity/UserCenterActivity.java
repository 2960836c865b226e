/*
 * Shows the account screen: login state, user name and avatar, plus rows for feedback, an update
 * message, about, cache clearing and logout. It fills the BaseActivity hooks initView, initData
 * and addLisener; initView must run before the other two, since both use the views it looks up.
 * Login state is read from SharePreferencesUtil, the "isLogin" flag and the username and avatar
 * under "LOGIN_USER". Logging in goes through LoginActivity started for a result, and
 * onActivityResult repeats the logged-in half of initData. Logout clears the flag and uid and puts
 * the views back into their logged-out look.
 */
package com.quaterix.learningyouth.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quaterix.learningyouth.R;
import com.quaterix.learningyouth.base.BaseActivity;
import com.quaterix.learningyouth.util.SharePreferencesUtil;
import com.quaterix.learningyouth.widget.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class UserCenterActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Both LoginActivity launches, from the login prompt and from feedback while logged out, use
	 * this code, so onActivityResult handles them the same way.
	 */
	private static final int REQUEST_LOGIN_STATE = 0x01;
	private ImageView btn_back_normal;
	private TextView loginTextView; // 登录提示文本
	private TextView loginLableTextView; // 登录状态文本
	private ImageView avatarImageView; // 用户头像
	private RelativeLayout feedBackRel; // 提交反馈栏
	private RelativeLayout checkUpdateRel; // 检测更新栏
	private RelativeLayout aboutUsRel; // 关于我们
	private RelativeLayout clearCacheRel; // 清除缓存
	private RelativeLayout exitRel; // 退出登录
	private LinearLayout showExitView; // 是否显示退出
	/**
	 * Holds a copy of the stored flag; it is re-read from preferences before each use instead of
	 * being trusted between calls.
	 */
	private boolean isLogin = false; // 保存登录信息
	private DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// The no-title feature is requested before super.onCreate; the content view is only set
		// later, in initView, and window features must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		setContentView(R.layout.fragment_usercenter);

		// 用户头像 显示选项
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.male)
				.showImageForEmptyUri(R.drawable.male).showImageOnFail(R.drawable.male).resetViewBeforeLoading(false)
				.cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.ARGB_8888).displayer(new CircleBitmapDisplayer()).build();

		// 标题
		btn_back_normal = (ImageView) findViewById(R.id.btn_back_normal);// 返回

		loginTextView = (TextView) findViewById(R.id.loginTextView); // 登录提示文本
		loginLableTextView = (TextView) findViewById(R.id.loginLableTextView); // 登录状态文本
		avatarImageView = (ImageView) findViewById(R.id.avatarImageView); // 用户头像
		feedBackRel = (RelativeLayout) findViewById(R.id.feedBackRel); // 提交反馈栏
		checkUpdateRel = (RelativeLayout) findViewById(R.id.checkUpdateRel); // 检测更新栏
		aboutUsRel = (RelativeLayout) findViewById(R.id.myAboutUsRel); // 关于我们
		clearCacheRel = (RelativeLayout) findViewById(R.id.clearCacheRel); // 清除缓存
		exitRel = (RelativeLayout) findViewById(R.id.exitRel); // 退出登录
		showExitView = (LinearLayout) findViewById(R.id.showExitView); // 是否显示退出
	}

	@Override
	protected void initData() {
		// Logged in: the prompt is hidden and the name, the avatar and the logout row are shown.
		// Logged out: the reverse, with a fixed label and the default image.
		isLogin = SharePreferencesUtil.getIsLogin(UserCenterActivity.this, "isLogin");
		if (isLogin) {
			loginTextView.setVisibility(View.GONE);
			// Both reads default to "", so a missing name gives an empty label and a missing
			// avatar falls back to the male drawable through showImageForEmptyUri.
			String username = (String) SharePreferencesUtil.getPerferences(UserCenterActivity.this, "LOGIN_USER",
					"username", "");
			String avatar = (String) SharePreferencesUtil.getPerferences(UserCenterActivity.this, "LOGIN_USER",
					"avatar", "");

			loginLableTextView.setText(username);
			// 显示头像
			ImageLoader.getInstance().displayImage(avatar, avatarImageView, options);
			showExitView.setVisibility(View.VISIBLE);
		} else {
			loginTextView.setVisibility(View.VISIBLE);
			loginLableTextView.setText("您还未登录账号");
			avatarImageView.setImageResource(R.drawable.male);
			showExitView.setVisibility(View.GONE);
		}
	}

	@Override
	protected void addLisener() {
		loginTextView.setOnClickListener(this);
		feedBackRel.setOnClickListener(this);
		checkUpdateRel.setOnClickListener(this);
		aboutUsRel.setOnClickListener(this);
		clearCacheRel.setOnClickListener(this);
		exitRel.setOnClickListener(this);

		// The back button gets its own listener rather than a case in the shared onClick switch,
		// and just defers to onBackPressed.
		btn_back_normal.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();

			}
		});
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.loginTextView: {
			// 登录
			Intent intentLogin = new Intent();
			intentLogin.setClass(UserCenterActivity.this, LoginActivity.class);
			UserCenterActivity.this.startActivityForResult(intentLogin, REQUEST_LOGIN_STATE);
		}
			break;

		case R.id.feedBackRel: {
			// 提交反馈
			feedBack();
		}
			break;

		// No check is performed; this row always shows the same fixed message.
		case R.id.checkUpdateRel: {
			// 检测更新
			Toast.makeText(UserCenterActivity.this, "当前已是最新版本！", Toast.LENGTH_SHORT).show();
		}
			break;

		case R.id.myAboutUsRel: {
			// 关于我们
			Intent intentAboutUs = new Intent();
			intentAboutUs.setClass(UserCenterActivity.this, AboutUsActivity.class);
			startActivity(intentAboutUs);
		}
			break;

		case R.id.clearCacheRel: {
			// 清除缓存
			deleteCache();
		}
			break;

		case R.id.exitRel: {
			// 退出登录
			exit();
		}
			break;

		default:
			break;
		}
	}

	/**
	 * 提交反馈
	 */
	private void feedBack() {
		// The flag is re-read because login state may have changed since initData ran.
		isLogin = SharePreferencesUtil.getIsLogin(UserCenterActivity.this, "isLogin");

		Intent feedBackIntent = new Intent();
		// Logged in opens feedback directly; otherwise the login screen opens with the shared
		// request code, and the user has to tap feedback again after logging in.
		if (isLogin) {
			// true 提交反馈
			feedBackIntent.setClass(UserCenterActivity.this, FeedBackActivity.class);
			startActivity(feedBackIntent);
		} else {
			// false 登录
			feedBackIntent.setClass(UserCenterActivity.this, LoginActivity.class);
			UserCenterActivity.this.startActivityForResult(feedBackIntent, REQUEST_LOGIN_STATE);
		}
	}

	/**
	 * 退出登录
	 */
	private void exit() {
		// Only the positive button changes anything; the negative button has an empty handler, so
		// the dialog just closes.
		AlertDialog.Builder buider = new AlertDialog.Builder(this);
		buider.setTitle("注销");
		buider.setMessage("您确定要注销登录吗");
		buider.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 保存登录状态
				SharePreferencesUtil.saveSPforLogin(UserCenterActivity.this, "isLogin", false);
				// 清除用户id
				SharePreferencesUtil.setPerferences(UserCenterActivity.this, "LOGIN_USER", "uid", 0);
				// 设置界面
				loginTextView.setVisibility(View.VISIBLE);
				// These four lines mirror the logged-out branch of initData, so the screen updates
				// without being reloaded.
				loginLableTextView.setText("您还未登录账号");
				avatarImageView.setImageResource(R.drawable.male);
				showExitView.setVisibility(View.GONE);

			}
		});
		buider.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		AlertDialog dialog = buider.create();
		dialog.show();
	}

	private void deleteCache() {
		// Both the disk and the memory cache of the shared loader are cleared, so the avatar is
		// fetched again from its url the next time it is displayed.
		ImageLoader.getInstance().clearDiskCache();
		ImageLoader.getInstance().clearMemoryCache();
		Toast.makeText(UserCenterActivity.this, "恭喜您，缓存成功清理", Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful return for this request code is handled; if the stored flag is still
		// false, the views stay as they were.
		if (requestCode == REQUEST_LOGIN_STATE && resultCode == RESULT_OK) {
			// 登录过来
			isLogin = SharePreferencesUtil.getIsLogin(UserCenterActivity.this, "isLogin");
			if (isLogin) {
				// 顺便刷新一次
				loginTextView.setVisibility(View.GONE);
				String username = (String) SharePreferencesUtil.getPerferences(UserCenterActivity.this, "LOGIN_USER",
						"username", "");
				String avatar = (String) SharePreferencesUtil.getPerferences(UserCenterActivity.this, "LOGIN_USER",
						"avatar", "");

				loginLableTextView.setText(username);
				// 显示头像
				ImageLoader.getInstance().displayImage(avatar, avatarImageView, options);
				showExitView.setVisibility(View.VISIBLE);
			}
		}
	}

}
