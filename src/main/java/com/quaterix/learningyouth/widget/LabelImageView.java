package com.quaterix.learningyouth.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image button that also writes its word (android:contentDescription) across its middle, so
 * a button without art still says what it does, and hides with it.
 */
public class LabelImageView extends ImageView {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public LabelImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(0xFFFFFFFF);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (getContentDescription() != null) {
			float y = getHeight() / 2f - (paint.descent() + paint.ascent()) / 2;
			canvas.drawText(getContentDescription().toString(), getWidth() / 2f, y, paint);
		}
	}
}
