/*
 * Draws a fixed bitmap rotated by a given angle about the bitmap's centre. The bitmap's size is
 * read when the view is built and written into the layout params after the first draw. reset sets
 * the angle and schedules a redraw, and clearBitmap drops the bitmap and drawable references.
 */
package com.velrotro.lifesense.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.stabxtom.thomson.R;

public class RotateCircleView extends View {

	private Bitmap bmp;
	private Drawable drawable;

	private boolean isEnable = true;
	private boolean isInitLayoutParams = false;

	private int mWidth = 0;
	private int mHeight = 0;
	private float degrees = 0;

	public RotateCircleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initBitmap();
	}

	public RotateCircleView(Context context) {
		super(context);

		initBitmap();
	}

	private void initBitmap() {
		drawable = getContext().getResources().getDrawable(
				R.drawable.lifesense_activity_fuelcircle_bg);
		// The resource has to be a BitmapDrawable, or the cast throws ClassCastException.
		bmp = ((BitmapDrawable) drawable).getBitmap();
		mWidth = bmp.getWidth();
		mHeight = bmp.getHeight();

	}

	private void initLayoutParams() {
		ViewGroup.LayoutParams lp = this.getLayoutParams();
		lp.width = mWidth;
		lp.height = mHeight;
		this.setLayoutParams(lp);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (isEnable) {
			Matrix matrix = new Matrix();
			// The pivot is the bitmap's centre: a 200×200 bitmap turns about (100, 100).
			matrix.setRotate(degrees, mWidth / 2, mHeight / 2);
			canvas.drawBitmap(bmp, matrix, null);
			// Layout params are written once, on the first enabled draw, since the view needs its
			// params before they can be changed.
			if (!isInitLayoutParams) {
				initLayoutParams();
				isInitLayoutParams = true;
			}
		}
	}

	public void reset(float degrees) {
		this.degrees = degrees;
		postInvalidate();
	}

	public void clearBitmap() {
		if (bmp != null) {
			bmp = null;
		}

		// Detaches the drawable's callback before the reference is dropped.
		drawable.setCallback(null);
		drawable = null;
	}
}
