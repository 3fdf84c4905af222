/*
 * A vertical LinearLayout base for containers that add every item as a real child, so a scrolling
 * parent measures their full height. setDivider lets subclasses append 1dp separator views to any
 * row or column.
 */
package com.velrotro.lifesense.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.velrotro.lifesense.sdk.util.PxUtil;

/**
 * 不会被压缩的视图，用于在ScrollView中放置列表
 *
 */
public class BaseNonShrinkableView extends LinearLayout {
	
	public BaseNonShrinkableView(Context context) {
		super(context);
		setOrientation(LinearLayout.VERTICAL);
	}

	public BaseNonShrinkableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
	}

	public BaseNonShrinkableView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		setOrientation(LinearLayout.VERTICAL);
	}
	
	/**
	 * The orientation argument is that of the separator line: VERTICAL gives a 1dp-wide,
	 * full-height bar, anything else a full-width, 1dp-tall bar, both with weight 0 so weighted
	 * siblings keep their shares.
	 */
	protected void setDivider(LinearLayout line,int orientation){
		LayoutParams lp;
		if(orientation == LinearLayout.VERTICAL){
			int inPx =PxUtil.dip2px(getContext(), 1); 
			lp = new LayoutParams(inPx, LayoutParams.MATCH_PARENT , 0);
		}else{
			int inPx =PxUtil.dip2px(getContext(), 1); 
			lp = new LayoutParams(LayoutParams.MATCH_PARENT,  inPx, 0);
		}
		View divider = new View(getContext());
		divider.setLayoutParams(lp);
		divider.setBackgroundResource(android.R.color.background_light);
		line.addView(divider);
	}

}
