// Stand-in for AChartEngine's XYSeriesRenderer: the style of one series' line and points.
package org.achartengine.renderer;

import android.graphics.Color;

import org.achartengine.chart.PointStyle;

/**
 * Only stores each style setting for its getter. Defaults are blue, width 1 and POINT style, with
 * every flag off.
 */
public class XYSeriesRenderer {
	int color = Color.BLUE;
	float lineWidth = 1;
	boolean cubic, dotLine, fillPoints;
	PointStyle pointStyle = PointStyle.POINT;

	public void setColor(int color) {
		this.color = color;
	}

	public void setLineWidth(float width) {
		lineWidth = width;
	}

	public void setCubicLine(boolean cubic) {
		this.cubic = cubic;
	}

	public void setDotLine(boolean dotLine) {
		this.dotLine = dotLine;
	}

	public void setPointStyle(PointStyle style) {
		pointStyle = style;
	}

	public void setFillPoints(boolean fill) {
		fillPoints = fill;
	}

	public int getColor() {
		return color;
	}

	public float getLineWidth() {
		return lineWidth;
	}

	public boolean isCubicLine() {
		return cubic;
	}

	public boolean isDotLine() {
		return dotLine;
	}

	public boolean isFillPoints() {
		return fillPoints;
	}

	public PointStyle getPointStyle() {
		return pointStyle;
	}
}
