/*
 * Home screen fragment with a login image, a search image and six tiles, each opening an activity,
 * above an auto-advancing banner pager. onCreateView finds the views and starts a single-thread
 * scheduler. Every three seconds the scheduler advances currentItem modulo the banner count and
 * posts to a main-thread Handler that moves the pager. It also starts BannerTask, which fetches
 * the banner JSON. On success BannerTask caches the data string in preferences; when the request
 * fails it reads that cache instead. It then builds the pager adapter and the indicator. Page
 * selection keeps the indicator, the caption and currentItem in step.
 */
package com.quaterix.learningyouth.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quaterix.learningyouth.R;
import com.quaterix.learningyouth.activity.FengCaiActivity;
import com.quaterix.learningyouth.activity.FuDaoActivity;
import com.quaterix.learningyouth.activity.GroupStudyActivity;
import com.quaterix.learningyouth.activity.LearnOriginActivity;
import com.quaterix.learningyouth.activity.LearnProductActivity;
import com.quaterix.learningyouth.activity.LearnShareActivity;
import com.quaterix.learningyouth.activity.SearchArticleActivity;
import com.quaterix.learningyouth.activity.UserCenterActivity;
import com.quaterix.learningyouth.adapter.ViewPagerAdapter;
import com.quaterix.learningyouth.bean.AdvertiseBean;
import com.quaterix.learningyouth.http.HttpKit;
import com.quaterix.learningyouth.http.HttpURL;
import com.quaterix.learningyouth.http.ToyInterface;
import com.quaterix.learningyouth.util.GsonUtils;
import com.quaterix.learningyouth.util.SharePreferencesUtil;
import com.quaterix.learningyouth.widget.DefineCirclePageIndicator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment implements View.OnClickListener
{
	private View view;
	
	private ViewPager mViewPager;
	private TextView viewpagerTitleTextView;
	private ImageView userLoginImageView, searchImageView;
	private LinearLayout linFengCai, linGroupStudy, linlearnOrigin, linFuDao, linLearnShare, linLearnProduct;
	
	private DefineCirclePageIndicator indicator;
	private PagerAdapter mAdapter; 
	//定时轮播图片，需要在主线程里面修改 UI
    private ScheduledExecutorService scheduledExecutorService;
    /**
     * Stays null until BannerTask parses data; ScrollTask and onPageSelected both check for null
     * or empty before using it.
     */
    private ArrayList<AdvertiseBean> mlist;
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		// Runs on every view creation, so each recreation starts another executor (shut down in
		// onDestroyView) and another banner request.
		view = inflater.inflate(R.layout.fragment_home, container, false);
		
		initView(view);
		
		initData();
		
		addLisener();
		
		return view;
	}

	/**
	 * Plain factory that takes no arguments and sets no bundle.
	 */
	public static HomeFragment instance()
	{
		return new HomeFragment();
	}
	
	protected void initView(View view)
	{
		userLoginImageView = (ImageView)view.findViewById(R.id.userLoginImageView);
		searchImageView = (ImageView)view.findViewById(R.id.searchImageView);
		
		linFengCai = (LinearLayout)view.findViewById(R.id.lin_fengcai);
		linGroupStudy = (LinearLayout)view.findViewById(R.id.lin_groupstudy);
		linlearnOrigin = (LinearLayout)view.findViewById(R.id.lin_origin);
		linFuDao = (LinearLayout)view.findViewById(R.id.lin_fudao);
		linLearnShare = (LinearLayout)view.findViewById(R.id.lin_share);
		linLearnProduct = (LinearLayout)view.findViewById(R.id.lin_product);
		
		mViewPager = (ViewPager)view.findViewById(R.id.detail_img_viewpager);
		indicator = (DefineCirclePageIndicator)view.findViewById(R.id.define_page_indicator);
		viewpagerTitleTextView = (TextView)view.findViewById(R.id.viewpagerTitleTextView);
	}

	protected void initData()
	{
		//定时轮播
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		//每隔三秒钟切换一次图片
		scheduledExecutorService.scheduleAtFixedRate(
			new ScrollTask(), 3, 3, TimeUnit.SECONDS);
		//获取网络上图片数据
		new BannerTask().execute();
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		// shutdown stops further runs of ScrollTask, though a message it has already posted may
		// still reach the handler.
		scheduledExecutorService.shutdown();
	}

	protected void addLisener()
	{
		userLoginImageView.setOnClickListener(this);
		searchImageView.setOnClickListener(this);
		linFengCai.setOnClickListener(this);
		linGroupStudy.setOnClickListener(this);
		linlearnOrigin.setOnClickListener(this);
		linFuDao.setOnClickListener(this);
		linLearnShare.setOnClickListener(this);
		linLearnProduct.setOnClickListener(this);
		
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}

			@Override
			public void onPageSelected(int position)
			{
				//必须加上这段代码
				indicator.setViewPager(mViewPager, position);
				// the next auto-advance goes on from the page shown, also one the user chose
				currentItem = position;
				// position indexes mlist directly, so an empty or missing list leaves the caption
				// unchanged.
				if (mlist != null && mlist.size() != 0) {
					viewpagerTitleTextView.setText(mlist.get(position).getSlidename());
				}
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {}
		});
	}
	
	@SuppressLint("HandlerLeak") 
    private Handler handler = new Handler() {
    	@Override
        public void handleMessage(Message msg) {
            // The message carries no data; the page comes from currentItem as read when the
            // message is handled.
            mViewPager.setCurrentItem(currentItem);
        }
    };
    
	@Override
	public void onClick(View v) {
		// Each view given this listener in addLisener has a matching case that sets the target
		// activity.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.userLoginImageView:
			intent.setClass(getActivity(), UserCenterActivity.class);
			break;
		case R.id.searchImageView:
			intent.setClass(getActivity(), SearchArticleActivity.class);
			break;
		case R.id.lin_fengcai:
			intent.setClass(getActivity(), FengCaiActivity.class);
			break;
		case R.id.lin_groupstudy:
			intent.setClass(getActivity(), GroupStudyActivity.class);
			break;
		case R.id.lin_origin:
			intent.setClass(getActivity(), LearnOriginActivity.class);
			break;
		case R.id.lin_fudao:
			intent.setClass(getActivity(), FuDaoActivity.class);
			break;
		case R.id.lin_share:
			intent.setClass(getActivity(), LearnShareActivity.class);
			break;
		case R.id.lin_product:
			intent.setClass(getActivity(), LearnProductActivity.class);
			break;
		default:
			break;
		}
		startActivity(intent);
	}
	
	/**
	 * Written by ScrollTask on the executor thread and by onPageSelected, read by the handler.
	 */
	private int currentItem = 0; // 当前图片的索引号
	/**定时任务**/
	private class ScrollTask implements Runnable {
		public void run() {
			// 数据未加载时跳过，避免异常导致定时任务终止
			ArrayList<AdvertiseBean> list = mlist;
			if (list == null || list.size() == 0) {
				return;
			}
			// Wraps around: with 4 banners, index 3 becomes (3 + 1) % 4 = 0, the first page.
			currentItem = (currentItem + 1) % list.size();
			// 通过Handler切换图片
			handler.obtainMessage().sendToTarget(); 
		}
	}
	
	/**请求网络获取数据**/
	class BannerTask extends AsyncTask<String, Integer, String>
	{
		@Override
		protected String doInBackground(String... params) {
			String data = null;
			try {
				// Plain GET with no parameters; any failure returns null and sends onPostExecute
				// to the cached copy.
				HttpResponse response = HttpKit.regGet(HttpURL.URL + ToyInterface.BANNER);
				data = HttpKit.getData(response);
				Log.i("banner", "--banner="+data);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return data;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// the screen was left before the answer came
			if (getActivity() == null) {
				return;
			}
			try {
				if (result != null) {
					JSONObject jsonObject = new JSONObject(result);
					int state = jsonObject.getInt("ret");
					String errMsg = jsonObject.getString("msg");
					if (state == 0) {
						// The raw data string is saved under banner/bannerKey, so the offline
						// fallback parses the same format with the same GsonUtils call.
						mlist = GsonUtils.getHomeViewPagerList(jsonObject.getString("data"));
						SharePreferencesUtil.setPerferences(getActivity(),"banner", "bannerKey", jsonObject.getString("data"));
					}else{
						Toast.makeText(getActivity(), errMsg, Toast.LENGTH_SHORT).show();
					}
				}else{//如果网络请求不到数据，去本地获取数据
					String gsonStr = (String)SharePreferencesUtil.getPerferences(getActivity(),"banner", "bannerKey", "");
					mlist = GsonUtils.getHomeViewPagerList(gsonStr);
				}
				// On a nonzero ret mlist is left unchanged, so the pager is rebuilt only if an
				// earlier load had already filled it.
				if (mlist != null) {
					//设置适配器 
					mAdapter = new ViewPagerAdapter(getActivity(), mlist, viewpagerTitleTextView);
					mViewPager.setAdapter(mAdapter);
					//设置当前页面，非常重要的步骤
		            mViewPager.setCurrentItem(0);
		            //自定义页面指示器
		            indicator.setViewPager(mViewPager);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
}
