/*
 * Shows a swipeable guide of two full-screen images and, on the last one, a button that opens
 * MainActivity and closes this screen. initView builds the list of drawable ids and gives it to
 * ViewPagerAdapter, which inflates one page per id on demand and removes it when the pager
 * releases it.
 */
package com.quaterix.learningyouth.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.quaterix.learningyouth.R;
import com.quaterix.learningyouth.base.BaseActivity;

import java.util.ArrayList;

public class GuidActivity extends BaseActivity {
	private ArrayList<Integer> mlist;
	private ViewPagerAdapter adapter;
	private ViewPager detail_img_viewpager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除标题
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_guid);
		detail_img_viewpager = (ViewPager) findViewById(R.id.detail_img_viewpager);
		mlist = new ArrayList<Integer>();
		// This order is the page order; the enter-button check in instantiateItem treats the
		// second of these two as the last page.
		mlist.add(R.drawable.guid1);
		mlist.add(R.drawable.guid2);

		adapter = new ViewPagerAdapter(this, mlist);
		detail_img_viewpager.setAdapter(adapter);

	}

	@Override
	protected void initData() {

	}

	@Override
	protected void addLisener() {

	}

	private class ViewPagerAdapter extends PagerAdapter {
		private ArrayList<Integer> mlist;
		private Context mcontext;

		public ViewPagerAdapter(Context context, ArrayList<Integer> mlist) {
			this.mcontext = context;
			this.mlist = mlist;

		}

		@Override
		public int getCount() {
			return mlist.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object o) {
			// instantiateItem returns the page view itself as its key, so identity is the whole
			// test.
			return view == o;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			View convertView = LayoutInflater.from(mcontext).inflate(
					R.layout.view_adapter, null);
			ImageView img = (ImageView) convertView.findViewById(R.id.img);
			ImageView btnIn = (ImageView) convertView.findViewById(R.id.btn_in);
			img.setImageResource(mlist.get(position));
			// Only position 1, the last of the two pages, shows the enter button; every other page
			// hides it.
			if (position == 1) {
				btnIn.setVisibility(View.VISIBLE);
			} else {
				btnIn.setVisibility(View.GONE);

			}
			btnIn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					startActivity(new Intent().setClass(GuidActivity.this,
							MainActivity.class));
					// Finishing after starting MainActivity removes the guide from the back stack.
					finishactiviy();
				}
			});
			container.addView(convertView);
			return convertView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the same view instantiateItem added, keeping the container in step with the
			// pager.
			container.removeView((View) object);
		}
	}

	public final void finishactiviy() {
		finish();
	}

}
