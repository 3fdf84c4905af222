// Stand-in for AChartEngine's ZoomEvent: direction and factor of an applied zoom.
package org.achartengine.tools;

public class ZoomEvent {
	private final boolean zoomIn;
	private final float zoomRate;

	public ZoomEvent(boolean zoomIn, float zoomRate) {
		this.zoomIn = zoomIn;
		this.zoomRate = zoomRate;
	}

	public boolean isZoomIn() {
		return zoomIn;
	}

	public float getZoomRate() {
		return zoomRate;
	}
}
