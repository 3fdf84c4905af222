/*
 * Builds a grid from an ArrayAdapter by inflating every item at once, with no recycling.
 * setAdapter clears the children and calls addViews, which creates one horizontal row per
 * numColumns items, gives each cell an equal width share and forwards clicks to the stored
 * listener. setNumColumns takes effect only at the next setAdapter call.
 */
package com.velrotro.lifesense.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import java.util.ArrayList;

/**
 * 不会被压缩的Grid，用于在ScrollView中放置Grid
 * 通过setNumColumns(int num)方函设置列数
 *
 */
public class NonShrinkableGrid extends BaseNonShrinkableView{
	
	ArrayAdapter mAdapter;
	AdapterView.OnItemClickListener mListener;
	int numColumns =2;
	public NonShrinkableGrid(Context context) {
		super(context);
	}

	public NonShrinkableGrid(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
	}

	public NonShrinkableGrid(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		setOrientation(LinearLayout.VERTICAL);
	}
	
	public void setAdapter(ArrayAdapter ad){
		removeAllViews();
		mAdapter =ad;
		addViews();
	}

	public ArrayAdapter  getAdapter(){
		return mAdapter ;
	}
	
	/**
	 * 设置grid的列数，默认为2
	 * @param numColumns
	 */
	public void setNumColumns(int numColumns) {
		// Zero falls back to the default of 2, and the existing rows are not rebuilt here.
		this.numColumns = numColumns == 0 ? 2: numColumns;
	}

	public int getNumColumns(){
		return numColumns ;
	}
	
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener){
		mListener =listener;
	}
	
	private void addViews(){
		if (mAdapter != null) {
			int count = mAdapter.getCount();
			
			int numLinears =0;
			// Row count is the ceiling of count/numColumns: 5 items in 2 columns gives 5%2=1, so
			// 2+1=3 rows.
			switch (count%numColumns) {
			case 0:
				numLinears =count/numColumns;
				break;
			default:
				numLinears =count/numColumns +1;
				break;
			}
			
			ArrayList<LinearLayout> liList = new ArrayList<LinearLayout>();

			for (int i = 0; i < numLinears; i++) {
				LinearLayout l = new LinearLayout(getContext());
				// With weight sum numColumns and each cell at weight 1, a cell takes 1/numColumns
				// of the row, so a short last row leaves empty space instead of stretching.
				l.setWeightSum(numColumns);
				liList.add(l);
				addView(l, -1, -2);
			
			}
			
			LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams
					(0, LinearLayout.LayoutParams.WRAP_CONTENT,1.0f); 

			for (int i = 0; i < count; i++) {
				// Item i lands in row i/numColumns, so item 4 of a 2-column grid goes to row 2.
				int whichLi =i/numColumns;
				LinearLayout line = liList.get(whichLi);
			
				View v2add = mAdapter.getView(i, null, line);
	            final int pos = i;
	    		v2add.setOnClickListener(new OnClickListener(){
	    			@Override
	    			public void onClick(View v) {
	    				if (mListener != null) {
	    					// The listener receives null for the parent and 0 for the id; only the
	    					// view and the position carry data.
	    					mListener.onItemClick(null, v, pos, 0);
	    				}
	    			}
	    		});
	    		
	    		line.addView(v2add, ll);
			}
			
			liList.clear();
		}
	}
}
