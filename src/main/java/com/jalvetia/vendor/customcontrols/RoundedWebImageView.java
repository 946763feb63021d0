/*
 * Draws the inherited image clipped to a rounded rectangle that covers the whole view, with a
 * corner radius of 15. The clip path is set on the canvas before super.onDraw runs.
 */
package com.jalvetia.vendor.customcontrols;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.dalrolio.android.webimageview.WebImageView;

public class RoundedWebImageView extends WebImageView {

	public RoundedWebImageView(Context context) {
		super(context);
	}

	public RoundedWebImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {

		try {
			float radius = 15.0f;
			RectF rect = new RectF(0, 0, this.getWidth(), this.getHeight());
			Path clipPath = new Path();
			clipPath.addRoundRect(rect, radius, radius, Path.Direction.CW);

			// If building or applying the clip throws, the exception is ignored and the image is
			// drawn without rounding.
			canvas.clipPath(clipPath);
		} catch (Exception e) {
		}

		super.onDraw(canvas);
	}
}
