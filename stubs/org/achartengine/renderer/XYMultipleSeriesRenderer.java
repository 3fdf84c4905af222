// Stand-in for AChartEngine's XYMultipleSeriesRenderer: axis ranges, margins, grid, labels, pan/zoom
// settings and the per-series renderers of a chart. Settings the stand-in chart does not draw
// (legend, zoom buttons, click) are only kept.
package org.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Paint;

import org.achartengine.tools.DrawCenterpointColorListener;

import java.util.ArrayList;
import java.util.List;

public class XYMultipleSeriesRenderer {
	private final List<XYSeriesRenderer> renderers = new ArrayList<XYSeriesRenderer>();
	private double xMin = Double.NaN, xMax = Double.NaN, yMin = Double.NaN, yMax = Double.NaN;
	private int[] margins = { 20, 30, 10, 20 };
	private int marginsColor, backgroundColor, gridColor = Color.GRAY, axesColor = Color.LTGRAY;
	private int xLabelsColor = Color.LTGRAY, yLabelsColor = Color.LTGRAY;
	private int xLabels = 5, yLabels = 5, legendHeight, selectableBuffer = 15;
	private float labelsTextSize = 10, pointSize = 3, zoomRate = 1.5f;
	private boolean applyBackground, showGridX, showGridY, dashGrid, showAxes = true, antialiasing = true;
	private boolean panX = true, panY = true, zoomX = true, zoomY = true;
	private boolean showLegend = true, zoomButtonsVisible, clickEnabled, showCustomTextGrid, externalZoom, fitLegend, xRoundedLabels;
	private Paint.Align yLabelsAlign = Paint.Align.CENTER, yAxisAlign = Paint.Align.LEFT;
	private double[] panLimits, zoomLimits;
	private DrawCenterpointColorListener pointColorListener;

	public void addSeriesRenderer(XYSeriesRenderer r) { renderers.add(r); }
	public int getSeriesRendererCount() { return renderers.size(); }
	public XYSeriesRenderer getSeriesRendererAt(int i) { return renderers.get(i); }

	public void setXAxisMin(double v) { xMin = v; }
	public void setXAxisMax(double v) { xMax = v; }
	public void setYAxisMin(double v) { yMin = v; }
	public void setYAxisMax(double v) { yMax = v; }
	public double getXAxisMin() { return xMin; }
	public double getXAxisMax() { return xMax; }
	public double getYAxisMin() { return yMin; }
	public double getYAxisMax() { return yMax; }

	/** Top, left, bottom, right in pixels. */
	public void setMargins(int[] m) { margins = m; }
	public int[] getMargins() { return margins; }
	public void setMarginsColor(int c) { marginsColor = c; }
	public int getMarginsColor() { return marginsColor; }
	public void setBackgroundColor(int c) { backgroundColor = c; }
	public int getBackgroundColor() { return backgroundColor; }
	public void setApplyBackgroundColor(boolean b) { applyBackground = b; }
	public boolean isApplyBackgroundColor() { return applyBackground; }

	public void setShowGrid(boolean b) { showGridX = showGridY = b; }
	public void setShowGridY(boolean b) { showGridY = b; }
	public boolean isShowGridX() { return showGridX; }
	public boolean isShowGridY() { return showGridY; }
	public void setGridColor(int c) { gridColor = c; }
	public int getGridColor() { return gridColor; }
	public void setUseDashGrid(boolean b) { dashGrid = b; }
	public boolean isUseDashGrid() { return dashGrid; }
	public void setShowAxes(boolean b) { showAxes = b; }
	public boolean isShowAxes() { return showAxes; }
	public void setAxesColor(int c) { axesColor = c; }
	public int getAxesColor() { return axesColor; }
	public void setAntialiasing(boolean b) { antialiasing = b; }
	public boolean isAntialiasing() { return antialiasing; }

	public void setXLabels(int n) { xLabels = n; }
	public int getXLabels() { return xLabels; }
	public void setYLabels(int n) { yLabels = n; }
	public int getYLabels() { return yLabels; }
	public void setLabelsTextSize(float s) { labelsTextSize = s; }
	public float getLabelsTextSize() { return labelsTextSize; }
	public void setXLabelsColor(int c) { xLabelsColor = c; }
	public int getXLabelsColor() { return xLabelsColor; }
	/**
	 * The scale argument is ignored here, so one colour serves every Y scale, while AChartEngine
	 * keeps a separate Y label colour for each scale.
	 */
	public void setYLabelsColor(int scale, int c) { yLabelsColor = c; }
	public int getYLabelsColor() { return yLabelsColor; }
	public void setYLabelsAlign(Paint.Align a) { yLabelsAlign = a; }
	public Paint.Align getYLabelsAlign() { return yLabelsAlign; }
	/**
	 * The scale argument is ignored here too, so one alignment applies to every Y axis, while
	 * AChartEngine stores the axis alignment for each scale.
	 */
	public void setYAxisAlign(Paint.Align a, int scale) { yAxisAlign = a; }
	public Paint.Align getYAxisAlign() { return yAxisAlign; }
	public void setXRoundedLabels(boolean b) { xRoundedLabels = b; }
	public void setShowCustomTextGrid(boolean b) { showCustomTextGrid = b; }

	public void setPointSize(float s) { pointSize = s; }
	public float getPointSize() { return pointSize; }
	public void setDrawCenterpointColorListener(DrawCenterpointColorListener l) { pointColorListener = l; }
	public DrawCenterpointColorListener getDrawCenterpointColorListener() { return pointColorListener; }

	public void setPanEnabled(boolean x, boolean y) { panX = x; panY = y; }
	public boolean isPanXEnabled() { return panX; }
	public void setZoomEnabled(boolean x, boolean y) { zoomX = x; zoomY = y; }
	public boolean isZoomXEnabled() { return zoomX; }
	/** {minX, maxX, minY, maxY} or null for none. */
	public void setPanLimits(double[] l) { panLimits = l; }
	public double[] getPanLimits() { return panLimits; }
	/** {minX, maxX, minY, maxY} bounding how far a zoom may reach, or null. */
	public void setZoomLimits(double[] l) { zoomLimits = l; }
	public double[] getZoomLimits() { return zoomLimits; }
	public void setZoomRate(float r) { zoomRate = r; }
	public float getZoomRate() { return zoomRate; }
	public void setExternalZoomEnabled(boolean b) { externalZoom = b; }
	public void setZoomButtonsVisible(boolean b) { zoomButtonsVisible = b; }
	public void setSelectableBuffer(int px) { selectableBuffer = px; }
	public int getSelectableBuffer() { return selectableBuffer; }
	public void setClickEnabled(boolean b) { clickEnabled = b; }

	public void setShowLegend(boolean b) { showLegend = b; }
	public void setLegendHeight(int h) { legendHeight = h; }
	public void setFitLegend(boolean b) { fitLegend = b; }
}
