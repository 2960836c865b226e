/*
 * Draws one dot for each page of a ViewPager, filled for the current page and outlined for the
 * others. The dot count comes from the pager's adapter each time the view measures or draws.
 * setViewPager makes this view the pager's page listener and forwards every event to the listener
 * set here. setCurrentItem needs a pager set first.
 */
package com.quaterix.learningyouth.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A dot for each page of a ViewPager, the current page's dot filled. It listens to the pager
 * itself and passes each page event on to the listener given in setOnPageChangeListener.
 */
public class DefineCirclePageIndicator extends View implements PageIndicator {
	/**
	 * Both paints are white; the filled one marks the current page and the outlined one every
	 * other page.
	 */
	private final Paint paintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint paintStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Dot radius in pixels is 4dp, e.g. 8px at density 2. The outline stroke is 1dp wide.
	 */
	private final float radius;
	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;
	/**
	 * Index of the filled dot, updated by setCurrentItem and by onPageSelected.
	 */
	private int mCurrentPage;

	public DefineCirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		radius = 4 * density;
		paintFill.setStyle(Paint.Style.FILL);
		paintFill.setColor(0xFFFFFFFF);
		paintStroke.setStyle(Paint.Style.STROKE);
		paintStroke.setColor(0xFFFFFFFF);
		paintStroke.setStrokeWidth(density);
	}

	private int getCount() {
		// Zero dots until a pager with an adapter is attached, so drawing and measuring work
		// before setViewPager.
		return mViewPager == null || mViewPager.getAdapter() == null ? 0 : mViewPager.getAdapter().getCount();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The +1 leaves room for half the outline stroke, so the top of a circle is not clipped.
		float cy = getPaddingTop() + radius + 1;
		for (int i = 0; i < getCount(); i++) {
			// Centres are 3 radii apart, i.e. a gap of one radius. With radius 8 and no padding,
			// the centres fall at 9, 33 and 57.
			float cx = getPaddingLeft() + radius + 1 + i * 3 * radius;
			canvas.drawCircle(cx, cy, radius, i == mCurrentPage ? paintFill : paintStroke);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = getCount();
		// The width spans from the first dot's left edge to the last dot's right edge, plus 2. For
		// 3 dots at radius 8 that is (9-1)*8+2 = 66px.
		int width = (int) (getPaddingLeft() + getPaddingRight() + (count > 0 ? (3 * count - 1) * radius : 0) + 2);
		// The height is one dot plus 2, e.g. 18px at radius 8, plus padding.
		int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius + 2);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	public void setViewPager(ViewPager view) {
		mViewPager = view;
		// This replaces any listener already on the pager, so other code must register with this
		// view's setOnPageChangeListener instead.
		mViewPager.setOnPageChangeListener(this);
		// The dot count may have changed, so the view is measured again as well as redrawn.
		requestLayout();
		invalidate();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		setCurrentItem(initialPosition);
	}

	@Override
	public void setCurrentItem(int item) {
		// mViewPager must already be set, or this throws a NullPointerException.
		mViewPager.setCurrentItem(item);
		mCurrentPage = item;
		invalidate();
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	@Override
	public void notifyDataSetChanged() {
		// Call this after the pager's adapter changes size so the width and dots follow.
		requestLayout();
		invalidate();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// The dot moves when a page is selected, not while it is scrolling.
		mCurrentPage = position;
		invalidate();
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}
}
