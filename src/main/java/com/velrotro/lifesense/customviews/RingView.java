/*
 * Draws a progress ring: a full background circle in bgColor, then a barColor arc from the top
 * sweeping clockwise by the fraction passed to reset. onMeasure gives both sides one measure spec,
 * and the first onDraw also sets the layout params to the smaller side. Stroke width is recomputed
 * on every draw from the radius, so the setters only store a value and request a redraw.
 */
package com.velrotro.lifesense.customviews;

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
 * 环形图
 * 
 */
public class RingView extends View {
	private final Context context;
	private Drawable drawable;
	/**
	 * Angles follow Canvas.drawArc, which measures them clockwise from the 3 o'clock position, so
	 * 270 starts the arc at the top.
	 */
	int startP = 270;
	private float widthRatio = 0.2f;
	int bgColor = Color.argb(255, 217, 217, 217);
	// 进度条颜色
	int barColor = Color.argb(255, 169, 0, 56);
	private final Paint paint;
	private boolean isEnable = true;
	private boolean isInitLayoutParams = false;
	private int mWidth = 0;
	private int mHeight = 0;
	private float degrees = 0;
	float radius = 0; // 圆的半径
	RectF rectF = null; // 定义的圆弧的形状和大小的界限
	float strokeWidth = 20;

	public RingView(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;
		this.paint = new Paint();
		// 去锯齿
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
	}

	private void initLayoutParams() {
		ViewGroup.LayoutParams lp = getLayoutParams();
		Log.w("", "--lp--h:" + mHeight + "-w:" + mWidth);
		lp.width = mWidth;
		lp.height = mHeight;
		setLayoutParams(lp);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// The smaller of width and height becomes the square side used for the layout params and
		// the radius.
		mWidth = getWidth();
		mHeight = getHeight();
		if (mWidth > mHeight) {
			mWidth = mHeight;
		} else {
			mHeight = mWidth;
		}

		if (!isInitLayoutParams) {
			initLayoutParams();
			isInitLayoutParams = true;
		}

		// For a 200x200 view with ratio 0.2, the radius is 100, the stroke is 20 and the arc box
		// is (20,20,180,180), with the stroke centered on the edge of that box.
		radius = mWidth / 2;
		strokeWidth = radius * widthRatio;
		rectF = new RectF(strokeWidth + 0, strokeWidth + 0, getWidth()
				- strokeWidth, getHeight() - strokeWidth);

		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(bgColor);
		paint.setStrokeWidth(strokeWidth); // 设置实心圆环（防止缝隙）
		canvas.drawArc(rectF, startP, 360, false, paint);

		paint.setColor(barColor);
		canvas.drawArc(rectF, startP, degrees, false, paint); // 绘制进度圆弧
	}

	/**
	 * 进度数据更新
	 */
	public void reset(final float percent) {
		// A percent above 1 is clamped to 1, so 0.25 gives a 90-degree sweep and 1.5 gives a full
		// circle.
		degrees = (percent > 1 ? 1 : percent) * 360;
		if (degrees > 360) {
			degrees = 0;
		}
		postInvalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// A side whose mode is UNSPECIFIED takes the other side's spec. Otherwise the comparison is
		// on packed MeasureSpec values, mode bits included, and the smaller spec is used for both sides.
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			heightMeasureSpec = widthMeasureSpec;
		} else if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			widthMeasureSpec = heightMeasureSpec;
		} else if (widthMeasureSpec > heightMeasureSpec) {
			widthMeasureSpec = heightMeasureSpec;
		} else {
			heightMeasureSpec = widthMeasureSpec;
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * 获取进度条背景色
	 * 
	 * @return
	 */
	public int getBgColor() {
		return bgColor;
	}

	/**
	 * 设置进度条背景色
	 * 
	 * @param bgColor
	 */
	public void setBgColor(final int bgColor) {
		this.bgColor = bgColor;
		postInvalidate();
	}

	/**
	 * 设置进度条颜色
	 * 
	 * @param barColor
	 */
	public void setBarColor(final int barColor) {
		this.barColor = barColor;
		postInvalidate();
	}

	/**
	 * 设置ring的宽度
	 * @param ratio 宽度比(0-1),相对于半径而言
	 */
	public void setRingWidthRatio(float ratio){
		// Applied on the next draw, where it multiplies the radius to give the stroke width.
		widthRatio = ratio;
		postInvalidate();
	}
}
