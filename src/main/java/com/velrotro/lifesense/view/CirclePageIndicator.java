/*
 * Draws one dot per page of an attached ViewPager, filling the dot of the current page.
 * setViewPager registers this view as the pager's page listener and reads the starting page, and
 * onPageSelected updates that page and redraws. The dot count is read from the pager's adapter on
 * each measure and draw, so it is zero until a pager with an adapter is set.
 */
package com.velrotro.lifesense.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots under a ViewPager, one per page; the current page's dot is filled.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

	private ViewPager mViewPager;
	private int mCurrentPage;
	private float mRadius;
	private final Paint mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPaintPage = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CirclePageIndicator(Context context) {
		this(context, null);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRadius = 3 * context.getResources().getDisplayMetrics().density;
		mPaintFill.setStyle(Paint.Style.FILL);
		mPaintFill.setColor(0xFFFFFFFF);
		mPaintPage.setStyle(Paint.Style.FILL);
		mPaintPage.setColor(0x66FFFFFF);
	}

	public void setFillColor(int fillColor) {
		mPaintFill.setColor(fillColor);
		// Other dots keep the fill's RGB with alpha forced to 0x66, e.g. 0xFF3366CC gives
		// 0x663366CC.
		mPaintPage.setColor((fillColor & 0x00FFFFFF) | 0x66000000);
		invalidate();
	}

	public void setViewPager(ViewPager view) {
		mViewPager = view;
		// setOnPageChangeListener holds a single listener, so this replaces any the pager already
		// had.
		mViewPager.setOnPageChangeListener(this);
		mCurrentPage = view.getCurrentItem();
		invalidate();
	}

	private int getCount() {
		if (mViewPager == null || mViewPager.getAdapter() == null) {
			return 0;
		}
		return mViewPager.getAdapter().getCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = Math.max(getCount(), 1);
		// Diameters of all dots plus a one-diameter gap between neighbours, matching the 4r centre
		// spacing in onDraw; r = 6 px and 5 pages give 60 + 48 + 1 = 109 px plus padding. At least
		// one dot is measured, so the view keeps a size with no pages.
		int width = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * mRadius + (count - 1) * mRadius * 2 + 1);
		int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * mRadius + 1);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getCount();
		if (count == 0) {
			return;
		}
		// Clamps a page index left over from a larger adapter so that one dot stays filled.
		if (mCurrentPage >= count) {
			mCurrentPage = count - 1;
		}
		float spacing = mRadius * 4;
		float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		// Centres the row across the view's width: n dots span (n - 1) * 4r between the outer
		// centres.
		float start = (getWidth() - (count - 1) * spacing) / 2f;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(start + i * spacing, cy, mRadius, i == mCurrentPage ? mPaintFill : mPaintPage);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		mCurrentPage = position;
		invalidate();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
