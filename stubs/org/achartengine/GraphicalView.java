// Stand-in for AChartEngine's GraphicalView: a plain View that draws its chart, pans the X range with
// one finger and zooms it with two (as the renderer allows), telling the zoom listeners afterwards.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import org.achartengine.chart.TimeChart;
import org.achartengine.model.SeriesSelection;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.tools.ZoomEvent;
import org.achartengine.tools.ZoomListener;

import java.util.ArrayList;
import java.util.List;

public class GraphicalView extends View {
	private final TimeChart chart;
	private final Paint paint = new Paint();
	private final List<ZoomListener> zoomListeners = new ArrayList<ZoomListener>();
	private final ScaleGestureDetector scaler;
	private float lastX, upX = -1, upY = -1, zoomTotal = 1;

	public GraphicalView(Context context, TimeChart chart) {
		super(context);
		this.chart = chart;
		scaler = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			public boolean onScale(ScaleGestureDetector d) {
				zoom(d.getScaleFactor(), d.getFocusX());
				return true;
			}

			public void onScaleEnd(ScaleGestureDetector d) {
				for (ZoomListener l : zoomListeners)
					l.zoomApplied(new ZoomEvent(zoomTotal > 1, zoomTotal));
				zoomTotal = 1;
			}
		});
	}

	public void setDateFormat(String format) {
		chart.setDateFormat(format);
	}

	public void repaint() {
		postInvalidate();
	}

	/**
	 * Registers the listener whatever onButtons and onPinch say. AChartEngine attaches it only to
	 * the zoom buttons or the pinch tool that those flags pick, and this view has no zoom buttons.
	 */
	public void addZoomListener(ZoomListener listener, boolean onButtons, boolean onPinch) {
		zoomListeners.add(listener);
	}

	/** The point nearest to the last touch, or null. */
	public SeriesSelection getCurrentSeriesAndPoint() {
		return chart.getSeriesAndPointForScreenCoordinate(upX, upY);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		chart.draw(canvas, 0, 0, getWidth(), getHeight(), paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		scaler.onTouchEvent(e);
		switch (e.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastX = e.getX();
			return true;
		case MotionEvent.ACTION_MOVE:
			// Only the X range pans here; AChartEngine's pan also moves the Y range when the
			// renderer enables Y panning.
			if (e.getPointerCount() == 1 && !scaler.isInProgress() && chart.getRenderer().isPanXEnabled()) {
				double[] r = chart.getRange();
				double shift = -(e.getX() - lastX) * (r[1] - r[0]) / Math.max(chart.getPlotRect().width(), 1);
				setRangeX(r[0] + shift, r[1] + shift, chart.getRenderer().getPanLimits(), true);
			}
			lastX = e.getX();
			return true;
		case MotionEvent.ACTION_UP:
			upX = e.getX();
			upY = e.getY();
			return true;
		}
		return super.onTouchEvent(e);
	}

	private void zoom(float factor, float focusX) {
		XYMultipleSeriesRenderer rr = chart.getRenderer();
		// Pinch zoom changes only the X range and ignores the renderer's Y zoom setting, unlike
		// AChartEngine's zoom.
		if (!rr.isZoomXEnabled() || factor <= 0)
			return;
		double[] r = chart.getRange();
		double c = r[0] + (focusX - chart.getPlotRect().left) * (r[1] - r[0]) / Math.max(chart.getPlotRect().width(), 1);
		setRangeX(c - (c - r[0]) / factor, c + (r[1] - c) / factor, rr.getZoomLimits(), false);
		zoomTotal *= factor;
	}

	private void setRangeX(double min, double max, double[] limits, boolean keepSpan) {
		if (limits != null) {
			if (min < limits[0]) {
				max = keepSpan ? max + limits[0] - min : max;
				min = limits[0];
			}
			if (max > limits[1]) {
				min = keepSpan ? Math.max(limits[0], min - (max - limits[1])) : min;
				max = limits[1];
			}
		}
		chart.getRenderer().setXAxisMin(min);
		chart.getRenderer().setXAxisMax(max);
		chart.getRange()[0] = min;
		chart.getRange()[1] = max;
		invalidate();
	}
}
