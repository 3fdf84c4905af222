// Stand-in for the DragSortListView library's list: a ListView whose rows can be moved or removed.
// The touch handling lives in DragSortController; moveItem/removeItem perform the change (a test can
// call them directly) by calling the DropListener / RemoveListener the app set.
package com.mobeta.android.dslv;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class DragSortListView extends ListView {
	private DropListener dropListener;
	private RemoveListener removeListener;
	private FloatViewManager floatViewManager;
	private boolean dragEnabled = true;

	public DragSortListView(Context context) {
		super(context);
	}

	public DragSortListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setFloatViewManager(FloatViewManager manager) {
		floatViewManager = manager;
	}

	public void setDragEnabled(boolean enabled) {
		dragEnabled = enabled;
	}

	public boolean isDragEnabled() {
		return dragEnabled;
	}

	public void setDropListener(DropListener l) {
		dropListener = l;
	}

	public void setRemoveListener(RemoveListener l) {
		removeListener = l;
	}

	/** Moves the row at list position from to position to; false when dragging is off or out of range. */
	public boolean moveItem(int from, int to) {
		int n = getCount() - getHeaderViewsCount() - getFooterViewsCount();
		from -= getHeaderViewsCount();
		to -= getHeaderViewsCount();
		if (!dragEnabled || from < 0 || from >= n || to < 0 || to >= n)
			return false;
		if (dropListener != null)
			dropListener.drop(from, to);
		return true;
	}

	/** Removes the row at list position which through the RemoveListener. */
	public boolean removeItem(int which) {
		which -= getHeaderViewsCount();
		if (which < 0 || which >= getCount() - getHeaderViewsCount() - getFooterViewsCount())
			return false;
		if (removeListener != null)
			removeListener.remove(which);
		return true;
	}

	public interface FloatViewManager {
	}

	public interface DropListener {
		void drop(int from, int to);
	}

	public interface RemoveListener {
		void remove(int which);
	}
}
