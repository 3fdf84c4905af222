/*
 * Draws a bitmap resource rotated about its center by the angle last passed to reset, and sizes
 * itself to that bitmap. Each constructor loads the bitmap and its dimensions, and the first draw
 * sets the layout params to those dimensions.
 */
package com.velrotro.lifesense.customviews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.velrotro.lifesense.sdk.R;

public class RotateCircleView extends View {
	private Drawable drawable_2;
	private Bitmap bmp;
	private boolean isEnable = true;
	private boolean isInitLayoutParams = false;
	private int mWidth = 0;
	private int mHeight = 0;
	private float degrees = 0;

	public RotateCircleView(final Context context) {
		super(context);
		initBitmap();
	}
	
	public RotateCircleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initBitmap();
	}
	
	private void initBitmap(){
		drawable_2 = getContext().getResources().getDrawable(R.drawable.lifesense_activity_fuelcircle_bg);
		// The cast requires the resource to decode as a BitmapDrawable; its pixel size becomes the
		// view's size.
		bmp = ((BitmapDrawable) drawable_2).getBitmap();
		
		mWidth = bmp.getWidth();
		mHeight = bmp.getHeight();
	}

	private void initLayoutParams() {
		ViewGroup.LayoutParams lp = getLayoutParams();
		lp.width = mWidth;
		lp.height = mHeight;
		setLayoutParams(lp);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		if (isEnable) {
			Matrix matrix = new Matrix();
			//将图片旋转一定的度数
			matrix.setRotate(degrees, mWidth/ 2, mHeight / 2);
			canvas.drawBitmap(bmp, matrix, null);
			if (!isInitLayoutParams) {
				initLayoutParams();
				isInitLayoutParams = true;
			}
		}
	}
	
	/**
	 * 更新进度条位置
	 */
	public void reset(float degrees) {
		// The angle is absolute and is not added to the previous one.
		this.degrees = degrees;
		postInvalidate();
	}
	
	public void clearBitmap() {
		if(bmp != null){
			bmp = null;
		}
		
		// Clearing the callback drops the drawable's reference to the target it would notify.
		drawable_2.setCallback(null);
		drawable_2 = null;
	}
	
}
