/*
 * Stacks two full-size children: a container for the left view, added first so it lies beneath,
 * and a SlidingView on top that carries the center content. Open, close and listener calls pass
 * straight to the SlidingView. The align width sets both how far the content opens and how wide
 * the left view is.
 */
package com.velrotro.lifesense.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

/**
 * The dashboard drawer: the left view lies under the center view, and the center view
 * (a SlidingView) slides right by the align width to reveal it.
 */
public class SlidingMenu extends RelativeLayout {

	private FrameLayout mLeftContainer;
	private SlidingView mSlidingView;
	/**
	 * Until setAlignScreenWidth is called, a left view fills the container, and SlidingView keeps
	 * openWidth 0, falling back to four fifths of its width.
	 */
	private int alignScreenWidth = LayoutParams.MATCH_PARENT;

	public SlidingMenu(Context context) {
		this(context, null);
	}

	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		mLeftContainer = new FrameLayout(context);
		addView(mLeftContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mSlidingView = new SlidingView(context);
		addView(mSlidingView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// SlidingView is handed the container so it can hide it whenever the content is closed.
		mSlidingView.setLeftView(mLeftContainer);
	}

	public void setAlignScreenWidth(int width) {
		alignScreenWidth = width;
		mSlidingView.setOpenWidth(width);
		// A left view that is already set is resized here, while one set later takes the stored
		// width in setLeftView.
		if (mLeftContainer.getChildCount() > 0) {
			mLeftContainer.getChildAt(0).getLayoutParams().width = width;
			mLeftContainer.requestLayout();
		}
	}

	public void setLeftView(View view) {
		mLeftContainer.removeAllViews();
		mLeftContainer.addView(view, new FrameLayout.LayoutParams(alignScreenWidth, LayoutParams.MATCH_PARENT));
	}

	public void setCenterView(View view) {
		mSlidingView.setView(view);
	}

	public void showLeftView() {
		mSlidingView.showLeftView();
	}

	public void showCenterView() {
		mSlidingView.showCenterView();
	}

	public void setOnScrollOpenListener(SlidingView.OnScrollOpenListener listener) {
		mSlidingView.setOnScrollOpenListener(listener);
	}

	public void setOnScrollCloseListener(SlidingView.OnScrollCloseListener listener) {
		mSlidingView.setOnScrollCloseListener(listener);
	}
}
