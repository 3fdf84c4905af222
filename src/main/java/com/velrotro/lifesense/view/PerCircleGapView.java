/*
 * Draws a ring progress indicator with a gap at the bottom. reset turns a fraction into a sweep
 * angle and schedules a redraw. onDraw squares the view and sizes the stroke from the radius. It
 * then draws the background track, the progress arc, round caps at both ends of the gap, and a dot
 * at the current progress point through drawPerCircle. On the first draw it writes the squared
 * size into its layout params.
 */
package com.velrotro.lifesense.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

/**
 * 首页圆形进度显示
 */
public class PerCircleGapView extends View {

	private final Paint paint;
	private final Context context;

	private Drawable drawable;

	private boolean isEnable = true;
	private boolean isInitLayoutParams = false;

	private int mWidth = 0;
	private int mHeight = 0;
	/**
	 * Sweep of the progress arc, from 0 up to 360 - gapDegrees.
	 */
	private float degrees = 0f;
	/**
	 * The cap positions and drawPerCircle use a fixed 20°, half of this value, so they line up
	 * only while it is 40.
	 */
	private float gapDegrees = 40f;

	float strokeWidth = 20.0f;

	float radius = 0.0f;

	RectF rectF = null;

	int bgColor = Color.argb(255, 217, 217, 217);

	public PerCircleGapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
	}

	/**
	 * Needs the view to already have layout params, which holds once it is laid out inside a
	 * parent.
	 */
	private void initLayoutParams() {
		ViewGroup.LayoutParams lp = this.getLayoutParams();
		Log.w("", "--lp--h:" + mHeight + "-w:" + mWidth);
		lp.width = mWidth;
		lp.height = mHeight;
		this.setLayoutParams(lp);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		mWidth = getWidth();
		mHeight = getHeight();
		
		// 固定为正方形
		if (mWidth > mHeight) {
			mWidth = mHeight;
		} else {
			mHeight = mWidth;
		}
		if (!isInitLayoutParams) {
			initLayoutParams();
			isInitLayoutParams = true;
		}
		// Integer division: a 300 px square gives radius 150 and stroke 30, and rectF is inset by
		// 30 on each side, which leaves half a stroke of margin for the caps.
		radius = mWidth / 2;
		strokeWidth = radius / 5.0f;
		rectF = new RectF(0.0f + strokeWidth, 0.0f + strokeWidth, getWidth()
				- strokeWidth, getHeight() - strokeWidth);

		// 绘制背景
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(bgColor);
		paint.setStrokeWidth(strokeWidth);
		// drawArc measures angles clockwise from 3 o'clock, so 110° starts 20° left of the bottom,
		// and the 320° sweep runs up the left side, over the top and down to 20° right of the
		// bottom.
		canvas.drawArc(rectF, (gapDegrees / 2) + 90, 360 - gapDegrees, false,
				paint);

		// 绘制百分比
		paint.setColor(Color.argb(255, 169, 0, 56));
		canvas.drawArc(rectF, (gapDegrees / 2) + 90, degrees, false, paint);

		// 绘制两头的半圆（20度的弧度值）
		double leftX = (mWidth / 2) - ((rectF.width() / 2.0f) * Math.sin(0.3490658503988659));
		double tempY = (mHeight / 2)
				+ ((rectF.width() / 2.0f) * Math.cos(0.3490658503988659));
		paint.setStyle(Paint.Style.FILL);
		canvas.drawCircle((float) leftX, (float) tempY, (strokeWidth / 2.0f),
				paint);

		double rightX = (mWidth / 2) + ((rectF.width() / 2.0f) * Math.sin(0.3490658503988659));
		// 绘制终点的半圆
		if (degrees >= (360.0f - gapDegrees)) {
			paint.setColor(Color.argb(255, 169, 0, 56));
		} else {
			paint.setColor(bgColor);
		}
		canvas.drawCircle((float) rightX, (float) tempY, (strokeWidth / 2.0f),
				paint);

		// 绘制百分比圆点
		drawPerCircle(canvas);
	}

	/**
	 * Finds the point at tempDegrees clockwise from straight down and handles it quadrant by
	 * quadrant. degrees 0 gives 20 and lands on the left cap, 160 gives 180 and lands at the top,
	 * and 320 gives 340 and lands on the right cap.
	 */
	private void drawPerCircle(Canvas canvas) {
		double cX = 0f, cY = 0f;
		double tempDegrees = degrees + 20;// 加上缺口的一半角度
		if (tempDegrees >= 0 && tempDegrees < 90) {
			cX = (mWidth / 2)
					- ((rectF.width() / 2.0f) * Math.sin(Math.PI
							* (tempDegrees) / 180));
			cY = (mHeight / 2)
					+ ((rectF.height() / 2.0f) * Math.cos(Math.PI
							* (tempDegrees) / 180));
		} else if (tempDegrees >= 90 && tempDegrees < 180) {
			tempDegrees -= 90;
			cX = (mWidth / 2)
					- ((rectF.width() / 2.0f) * Math.cos(Math.PI
							* (tempDegrees) / 180));
			cY = (mHeight / 2)
					- ((rectF.height() / 2.0f) * Math.sin(Math.PI
							* (tempDegrees) / 180));
		} else if (tempDegrees >= 180 && tempDegrees < 270) {
			tempDegrees = 90 - (tempDegrees - 180);
			cX = (mWidth / 2)
					+ ((rectF.width() / 2.0f) * Math.cos(Math.PI
							* (tempDegrees) / 180));
			cY = (mHeight / 2)
					- ((rectF.height() / 2.0f) * Math.sin(Math.PI
							* (tempDegrees) / 180));
		} else if (tempDegrees >= 270 && tempDegrees <= 360) {
			tempDegrees = 360 - tempDegrees;
			cX = (mWidth / 2)
					+ ((rectF.width() / 2.0f) * Math.sin(Math.PI
							* (tempDegrees) / 180));
			cY = (mHeight / 2)
					+ ((rectF.height() / 2.0f) * Math.cos(Math.PI
							* (tempDegrees) / 180));
		}
		this.getLayoutParams();
		paint.setColor(Color.argb(255, 169, 0, 56));
		canvas.drawCircle((float) cX, (float) cY, (strokeWidth / 2.0f), paint);
	}

	/**
	 * Values above 1 are clamped to a full sweep: 0.5 gives 160° and 1.5 gives 320°.
	 */
	public void reset(float percent) {
		percent = percent > 1.0f ? 1.0f : percent;
		degrees = (360.0f - gapDegrees) * percent;

		if (degrees > (360.0f - gapDegrees)) {
			degrees = 0.0f;
		}
		postInvalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Compares the packed MeasureSpec values, which hold the mode in the high bits and the
		// size in the low bits, and passes the smaller one for both dimensions.
		if (widthMeasureSpec > heightMeasureSpec) {
			widthMeasureSpec = heightMeasureSpec;
		} else {
			heightMeasureSpec = widthMeasureSpec;
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public int getBgColor() {
		return bgColor;
	}

	public void setBgColor(int bgColor) {
		this.bgColor = bgColor;
	}

}
