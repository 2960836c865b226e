/*
 * Builds a popup of icon-over-title items laid out in a row or a column, shown below an anchor
 * view. Each addPopuItem adds a TextView and remembers the item in the same order. A tap on an
 * item reports the source popup, its position and its action id to the listener, then closes the
 * popup.
 */
package com.quaterix.learningyouth.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quaterix.learningyouth.R;

import java.util.ArrayList;

/**
 * A popup of icon-and-title items under an anchor view; a tap on an item hands back its position
 * and id, then closes the popup.
 */
public class PopuJar {

	/**
	 * pos is the item's index in order of addition, and actionId is the id given to its PopuItem.
	 */
	public interface OnPopuItemClickListener {
		void onItemClick(PopuJar source, int pos, int actionId);
	}

	private Context mContext;
	private LinearLayout mTrack;
	private PopupWindow mWindow;
	/**
	 * Indexes match the order of the item views in mTrack, which is what getPopuItem(pos) relies
	 * on.
	 */
	private ArrayList<PopuItem> mItems = new ArrayList<PopuItem>();
	private OnPopuItemClickListener mListener;

	/**
	 * @param orientation LinearLayout.HORIZONTAL or LinearLayout.VERTICAL
	 */
	public PopuJar(Context context, int orientation) {
		mContext = context;
		mTrack = new LinearLayout(context);
		mTrack.setOrientation(orientation);
		// Wrap-content size and focusable true, so the popup takes focus and the back key closes
		// it.
		mWindow = new PopupWindow(mTrack, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A background lets a tap outside the popup close it.
		mWindow.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.title_bar)));
	}

	public void addPopuItem(final PopuItem item) {
		// Read before the add, so the first item gets 0, the second 1, and so on.
		final int pos = mItems.size();
		mItems.add(item);
		TextView itemView = new TextView(mContext);
		itemView.setText(item.getTitle());
		itemView.setTextColor(0xFFFFFFFF);
		itemView.setGravity(Gravity.CENTER);
		// The icon is drawn above the title.
		itemView.setCompoundDrawablesWithIntrinsicBounds(null, item.getIcon(), null, null);
		// 12dp of padding on every side, e.g. 24px at density 2.
		int padding = (int) (12 * mContext.getResources().getDisplayMetrics().density);
		itemView.setPadding(padding, padding, padding, padding);
		itemView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With no listener set, a tap still closes the popup.
				if (mListener != null) {
					mListener.onItemClick(PopuJar.this, pos, item.getActionId());
				}
				mWindow.dismiss();
			}
		});
		mTrack.addView(itemView);
	}

	/**
	 * Throws if pos is not the index of an added item.
	 */
	public PopuItem getPopuItem(int pos) {
		return mItems.get(pos);
	}

	public void setOnPopuItemClickListener(OnPopuItemClickListener listener) {
		mListener = listener;
	}

	public void show(View anchor) {
		// Shows the popup below the anchor, as wide as its items.
		mWindow.showAsDropDown(anchor);
	}
}
