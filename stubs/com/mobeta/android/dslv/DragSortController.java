// Stand-in for the DragSortListView library's DragSortController: turns touches on a row's drag
// handle into a move (down on the handle, up over the target row) and a sideways fling or a tap on
// the click-remove view into a removal, when those are enabled.
package com.mobeta.android.dslv;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

public class DragSortController implements View.OnTouchListener, DragSortListView.FloatViewManager {
	public static final int ON_DOWN = 0;
	public static final int CLICK_REMOVE = 0;
	public static final int FLING_REMOVE = 1;

	private final DragSortListView list;
	private int dragHandleId, clickRemoveId, dragInitMode = ON_DOWN, removeMode = FLING_REMOVE;
	private boolean removeEnabled, sortEnabled = true;
	private int bgColor;
	private int dragPos = AdapterView.INVALID_POSITION;
	private float downX, downY;
	private View dragRow;
	private Drawable savedBg;

	public DragSortController(DragSortListView list) {
		this.list = list;
	}

	public void setDragHandleId(int id) {
		dragHandleId = id;
	}

	public void setClickRemoveId(int id) {
		clickRemoveId = id;
	}

	public void setRemoveEnabled(boolean enabled) {
		removeEnabled = enabled;
	}

	public void setSortEnabled(boolean enabled) {
		sortEnabled = enabled;
	}

	public void setDragInitMode(int mode) {
		dragInitMode = mode;
	}

	public void setRemoveMode(int mode) {
		removeMode = mode;
	}

	public void setBackgroundColor(int color) {
		bgColor = color;
	}

	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		int x = (int) ev.getX(), y = (int) ev.getY();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = x;
			downY = y;
			int pos = list.pointToPosition(x, y);
			View row = pos == AdapterView.INVALID_POSITION ? null : list.getChildAt(pos - list.getFirstVisiblePosition());
			if (row == null || !list.isDragEnabled())
				return false;
			// Removes as soon as the touch goes down on the click-remove view; the library removes
			// only once a tap completes.
			if (removeEnabled && removeMode == CLICK_REMOVE && hit(row, clickRemoveId, x, y)) {
				list.removeItem(pos);
				return true;
			}
			// Begins a drag only in ON_DOWN mode; the library can also begin one on drag or long
			// press, which this stub never does.
			if (dragInitMode == ON_DOWN && (dragHandleId == 0 || hit(row, dragHandleId, x, y))) {
				dragPos = pos;
				dragRow = row;
				savedBg = row.getBackground();
				row.setBackgroundColor(bgColor);
				return true;
			}
			return false;
		case MotionEvent.ACTION_MOVE:
			return dragPos != AdapterView.INVALID_POSITION;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (dragPos == AdapterView.INVALID_POSITION)
				return false;
			int from = dragPos;
			dragPos = AdapterView.INVALID_POSITION;
			dragRow.setBackground(savedBg);
			dragRow = null;
			if (ev.getActionMasked() == MotionEvent.ACTION_CANCEL)
				return true;
			// Replaces the library's velocity-based fling detection with a distance test: release
			// more than half the list width sideways and under a tenth of its height vertically.
			// For example, 300 px across on a 480 px wide list passes.
			if (removeEnabled && removeMode == FLING_REMOVE && Math.abs(x - downX) > list.getWidth() / 2 && Math.abs(y - downY) < list.getHeight() / 10f) {
				list.removeItem(from);
			} else if (sortEnabled) {
				int to = list.pointToPosition(list.getWidth() / 2, y);
				if (to == AdapterView.INVALID_POSITION)
					to = y < 0 ? list.getFirstVisiblePosition() : list.getLastVisiblePosition();
				if (to != from)
					list.moveItem(from, to);
			}
			return true;
		}
		return false;
	}

	private static boolean hit(View row, int id, int x, int y) {
		View h = id == 0 ? null : row.findViewById(id);
		if (h == null)
			return false;
		int[] r = new int[2], l = new int[2];
		h.getLocationOnScreen(r);
		((View) row.getParent()).getLocationOnScreen(l);
		int hx = r[0] - l[0], hy = r[1] - l[1];
		return x >= hx && x < hx + h.getWidth() && y >= hy && y < hy + h.getHeight();
	}
}
