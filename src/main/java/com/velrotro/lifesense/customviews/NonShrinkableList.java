/*
 * Shows every item of a BaseAdapter as a stacked, full-width child of a vertical layout, with 1dp
 * separators between rows and clicks passed to a stored item listener. Both setAdapter forms clear
 * the existing children first, so each call replaces the rows rather than appending to them.
 */
package com.velrotro.lifesense.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * 不会被压缩的listview，用于在ScrollView中放置list
 *
 */
public class NonShrinkableList extends BaseNonShrinkableView {

	BaseAdapter mAdapter;
	AdapterView.OnItemClickListener mListener;
	
	public NonShrinkableList(Context context) {
		super(context);
	}

	public NonShrinkableList(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
	}

	public NonShrinkableList(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		setOrientation(LinearLayout.VERTICAL);
	}
	
	public void setAdapter(BaseAdapter ad){
		removeAllViews();
		mAdapter =ad;
		addViews(0);
	}
	
	public void setAdapter(BaseAdapter ad,int max){
		removeAllViews();
		mAdapter =ad;
		addViews(max);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener){
		mListener =listener;
	}
	
	/**
	 * A max of 0 means no limit, and a max at or above the adapter count changes nothing; 10 items
	 * with max 3 gives 3 rows.
	 */
	private void addViews(int max){
		int count = mAdapter.getCount();
		if(max!=0&&max<count)
			count = max;
		for (int i = 0; i < count; i++) {
			View v2add = mAdapter.getView(i, null, this);
            final int pos = i;
    		v2add.setOnClickListener(new OnClickListener(){
    			@Override
    			public void onClick(View v) {
    				if (mListener != null) {
    					mListener.onItemClick(null, v, pos, 0);
    				}
    			}
    		});
    		
    		LayoutParams lParams =new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    		addView(v2add, lParams);
    		// Dividers go only between rows, so 3 rows get 2 separators and a single row gets
    		// none.
    		if (i != count-1) {
    			setDivider(this,LinearLayout.HORIZONTAL);
			}
		}
	}
}
