/*
 * Lays every child full-size at the origin, so the content is moved only by scrolling: a negative
 * scrollX slides it right. smoothScrollTo animates with a Scroller stepped by a posted Runnable
 * and calls the open or close listener when it finishes. Touch handling takes over horizontal
 * drags, follows the finger within -openWidth..0, and on release snaps open or closed. The left
 * view is made invisible whenever the content is and stays closed.
 */
package com.velrotro.lifesense.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Scroller;

/**
 * Holds the center content of the drawer. Scrolling it to -openWidth moves the content right and
 * uncovers the left view lying under it; 0 covers it again.
 */
public class SlidingView extends ViewGroup {

	public interface OnScrollOpenListener {
		void onScrollOpen(SlidingView slidingView);
	}

	public interface OnScrollCloseListener {
		void onScrollClose(SlidingView slidingView);
	}

	private Scroller mScroller;
	private View mView;
	private View mLeftView;
	private int openWidth;
	private int mTouchSlop;
	/**
	 * Width in pixels (20 dp) of the strip at the left edge where a closed drawer can be dragged
	 * open.
	 */
	private int edgeSize;
	private float mDownX, mDownY, mLastX;
	private boolean mDragging;
	/**
	 * Set while an animation runs, so that the final snap and onScrollEnd happen once per scroll.
	 */
	private boolean animating;
	private OnScrollOpenListener mOnScrollOpenListener;
	private OnScrollCloseListener mOnScrollCloseListener;

	public SlidingView(Context context) {
		this(context, null);
	}

	public SlidingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		edgeSize = (int) (20 * context.getResources().getDisplayMetrics().density);
	}

	/** The content gets an opaque frame so that, sliding over the left view, it still hides it. */
	public void setView(View v) {
		// A new content view replaces any earlier one.
		removeAllViews();
		mView = new FrameLayout(getContext());
		mView.setBackgroundColor(Color.WHITE);
		((FrameLayout) mView).addView(v, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(mView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setLeftView(View leftView) {
		mLeftView = leftView;
		updateLeftVisibility();
	}

	public void setOpenWidth(int width) {
		openWidth = width;
	}

	public void setOnScrollOpenListener(OnScrollOpenListener listener) {
		mOnScrollOpenListener = listener;
	}

	public void setOnScrollCloseListener(OnScrollCloseListener listener) {
		mOnScrollCloseListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
		for (int i = 0; i < getChildCount(); i++) {
			// Every child is measured exactly to the given spec sizes, whatever its own layout
			// params are.
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).layout(0, 0, r - l, b - t);
		}
	}

	public void showLeftView() {
		smoothScrollTo(-getOpenWidth());
	}

	public void showCenterView() {
		smoothScrollTo(0);
	}

	private int getOpenWidth() {
		// With no open width set, the drawer opens four fifths of the width: 480 px gives 384.
		return openWidth > 0 ? openWidth : getWidth() * 4 / 5;
	}

	private void smoothScrollTo(int x) {
		// Any running scroll is stopped, so the new one starts from the current position.
		mScroller.forceFinished(true);
		int dx = x - getScrollX();
		animating = true;
		// The target is passed in, so the left view becomes visible before content starts moving
		// toward open.
		updateLeftVisibility(x);
		// The duration is half the distance in milliseconds, at least 1. Opening 384 px from 0
		// takes 192 ms.
		mScroller.startScroll(getScrollX(), 0, dx, 0, Math.max(1, Math.abs(dx) / 2));
		// Removing the pending step first keeps a single step loop running.
		removeCallbacks(mScrollStep);
		post(mScrollStep);
	}

	private final Runnable mScrollStep = new Runnable() {
		@Override
		public void run() {
			if (mScroller.computeScrollOffset()) {
				scrollTo(mScroller.getCurrX(), 0);
				postDelayed(this, 16);
			} else if (animating) {
				animating = false;
				scrollTo(mScroller.getFinalX(), 0);
				onScrollEnd();
			}
		}
	};

	private void onScrollEnd() {
		updateLeftVisibility();
		// The listener is chosen by where the scroll ended, so it fires even when an animation
		// ends in the state it began in.
		if (getScrollX() == 0) {
			if (mOnScrollCloseListener != null) {
				mOnScrollCloseListener.onScrollClose(this);
			}
		} else if (mOnScrollOpenListener != null) {
			mOnScrollOpenListener.onScrollOpen(this);
		}
	}

	private void updateLeftVisibility() {
		updateLeftVisibility(getScrollX());
	}

	private void updateLeftVisibility(int target) {
		if (mLeftView != null) {
			// The left view hides only when both the target and the current position are 0, so
			// while closing it stays visible until the content covers it.
			mLeftView.setVisibility(target == 0 && getScrollX() == 0 ? View.INVISIBLE : View.VISIBLE);
		}
	}

	/**
	 * A horizontal drag is taken over when it starts at the left edge of the closed content, or
	 * anywhere while the content is open.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = ev.getX();
			mDownY = ev.getY();
			mDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - mDownX;
			float dy = ev.getY() - mDownY;
			// A closed drawer is taken over only for drags that start within edgeSize of the left
			// edge, while an open one takes drags from anywhere.
			boolean fromEdge = getScrollX() != 0 || mDownX < edgeSize;
			// The drag must pass the touch slop and be more horizontal than vertical.
			if (fromEdge && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
				mDragging = true;
				// Restarting from the current x keeps the content from jumping by the slop
				// distance on the first move.
				mLastX = ev.getX();
			}
			break;
		default:
			break;
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Touch x is in view coordinates, so the content's left edge is at -scrollX. Open by
			// 384, a touch at x 100 is on the uncovered left view and is not consumed here.
			if (getScrollX() != 0 && ev.getX() < -getScrollX()) {
				return false;
			}
			mDownX = mLastX = ev.getX();
			return true;
		case MotionEvent.ACTION_MOVE:
			// Moving the finger right lowers scrollX, which moves the content right.
			int x = (int) (getScrollX() - (ev.getX() - mLastX));
			mLastX = ev.getX();
			// Clamped so the content never opens past openWidth or slides left of closed.
			x = Math.max(-getOpenWidth(), Math.min(0, x));
			scrollTo(x, 0);
			updateLeftVisibility(x);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			// On release the drawer snaps to the nearer state. With openWidth 384, scrollX -200 is
			// past -192 and opens, while -150 closes.
			if (getScrollX() < -getOpenWidth() / 2) {
				showLeftView();
			} else {
				showCenterView();
			}
			return true;
		default:
			return super.onTouchEvent(ev);
		}
	}
}
