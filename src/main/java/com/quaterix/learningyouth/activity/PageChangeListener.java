package com.quaterix.learningyouth.activity;

import android.support.v4.view.ViewPager;

class PageChangeListener implements ViewPager.OnPageChangeListener {
	
	 final MainActivity mainActivity;
	    PageChangeListener(MainActivity activity)
	    {
	        mainActivity = activity;
	    }

	    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	    {
	    }

	    public void onPageSelected(int position)
	    {
	    	MainActivity.access$200(mainActivity).setViewPager(MainActivity.access$100(mainActivity), position);
	    }


	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

}
