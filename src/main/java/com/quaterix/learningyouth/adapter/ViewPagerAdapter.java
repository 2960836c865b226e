/*
 * Feeds the home carousel ViewPager from a list of AdvertiseBean. instantiateItem builds an
 * ImageView for each page and loads the slide picture into it. A tap on the image opens
 * HomeViewPagerDetailActivity with that slide. setPrimaryItem keeps an outside title TextView
 * showing the name of the page in front.
 */
package com.quaterix.learningyouth.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quaterix.learningyouth.activity.HomeViewPagerDetailActivity;
import com.quaterix.learningyouth.bean.AdvertiseBean;

import java.util.ArrayList;

/**
 * 首页轮播图：一张图一页，标题显示当前页的名称，点击打开轮播详情
 */
public class ViewPagerAdapter extends PagerAdapter
{
	private Context mcontext;
	private ArrayList<AdvertiseBean> mlist;
	/**
	 * A view owned by the hosting screen; this adapter only writes the current slide's name into
	 * it.
	 */
	private TextView titleTextView;

	public ViewPagerAdapter(Context context, ArrayList<AdvertiseBean> mlist, TextView titleTextView)
	{
		this.mcontext = context;
		this.mlist = mlist;
		this.titleTextView = titleTextView;
	}

	@Override
	public int getCount() {
		return mlist.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object o) {
		// Each page object is its own ImageView, so the pager matches a view to its page by
		// identity.
		return view == o;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Final so the click listener below can capture this page's slide and pass it in the
		// Intent.
		final AdvertiseBean advertiseBean = mlist.get(position);
		ImageView img = new ImageView(mcontext);
		img.setScaleType(ImageView.ScaleType.CENTER_CROP);
		ImageLoader.getInstance().displayImage(advertiseBean.getSlidepic(), img);
		img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mcontext, HomeViewPagerDetailActivity.class);
				// AdvertiseBean is Serializable, which lets it travel as an extra under the key
				// "advertiseBean".
				intent.putExtra("advertiseBean", advertiseBean);
				mcontext.startActivity(intent);
			}
		});
		// The pager does not add the page view itself; it must be added here and removed again in
		// destroyItem.
		container.addView(img);
		return img;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
		// ViewPager calls this for the page in front, repeatedly as it lays out, so the title
		// follows each swipe.
		titleTextView.setText(mlist.get(position).getSlidename());
	}
}
