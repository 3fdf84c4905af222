// Stand-in for AChartEngine's ZoomListener: told when the chart's X range was zoomed.
package org.achartengine.tools;

public interface ZoomListener {
	void zoomApplied(ZoomEvent e);

	void zoomReset();
}
