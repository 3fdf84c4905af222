/*
 * Declares two setters that each take a view to use as the empty view.
 */
package com.velrotro.lifesense.sdk.widget.pulltorefresh.internal;

import android.view.View;

public interface EmptyViewMethodAccessor {

	public void setEmptyView(View emptyView);

	public void setEmptyViewInternal(View emptyView);
}
