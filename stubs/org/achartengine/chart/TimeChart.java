// Stand-in for AChartEngine's TimeChart: draws the dataset's series as lines and points over time,
// scaled into the renderer's axis range (or the data's range where none is set), with a grid and
// date labels on X.
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

import org.achartengine.model.SeriesSelection;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;
import org.achartengine.tools.DrawCenterpointColorListener;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeChart {
	private final XYMultipleSeriesDataset dataset;
	private final XYMultipleSeriesRenderer renderer;
	private String dateFormat;
	private final Rect plot = new Rect();
	private final double[] range = new double[4];

	public TimeChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
		this.dataset = dataset;
		this.renderer = renderer;
	}

	public void setDateFormat(String format) {
		dateFormat = format;
	}

	public XYMultipleSeriesRenderer getRenderer() {
		return renderer;
	}

	/** Plot rectangle of the last draw. */
	public Rect getPlotRect() {
		return plot;
	}

	/** minX, maxX, minY, maxY used by the last draw. */
	public double[] getRange() {
		return range;
	}

	public void draw(Canvas canvas, int x, int y, int width, int height, Paint paint) {
		XYMultipleSeriesRenderer r = renderer;
		int[] m = r.getMargins();
		paint.setAntiAlias(r.isAntialiasing());
		if (r.isApplyBackgroundColor()) {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(r.getBackgroundColor());
			canvas.drawRect(x, y, x + width, y + height, paint);
		}
		plot.set(x + m[1], y + m[0], x + width - m[3], y + height - m[2]);
		if (plot.width() <= 0 || plot.height() <= 0)
			return;
		computeRange();
		double minX = range[0], maxX = range[1], minY = range[2], maxY = range[3];

		paint.setTextSize(r.getLabelsTextSize());
		paint.setStrokeWidth(1);
		int nx = Math.max(r.getXLabels(), 1), ny = Math.max(r.getYLabels(), 1);
		// With no format set, this stub always falls back to one fixed day-and-month pattern,
		// whereas AChartEngine's TimeChart picks a date or time format to suit the span of the
		// range shown.
		SimpleDateFormat fmt = new SimpleDateFormat(dateFormat == null ? "dd\nMM" : dateFormat);
		for (int i = 0; i <= nx; i++) {
			double v = minX + (maxX - minX) * i / nx;
			float px = toX(v);
			if (r.isShowGridX())
				gridLine(canvas, paint, px, plot.top, px, plot.bottom);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(r.getXLabelsColor());
			paint.setTextAlign(Paint.Align.CENTER);
			String[] lines = fmt.format(new Date((long) v)).split("\n");
			for (int l = 0; l < lines.length; l++)
				canvas.drawText(lines[l], px, plot.bottom + paint.getTextSize() * (l + 1), paint);
		}
		for (int i = 0; i <= ny; i++) {
			double v = minY + (maxY - minY) * i / ny;
			float py = toY(v);
			if (r.isShowGridY())
				gridLine(canvas, paint, plot.left, py, plot.right, py);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(r.getYLabelsColor());
			paint.setTextAlign(r.getYLabelsAlign());
			float lx = r.getYLabelsAlign() == Paint.Align.RIGHT ? plot.left - 4 : r.getYLabelsAlign() == Paint.Align.LEFT ? x + 2 : (x + plot.left) / 2f;
			canvas.drawText(String.valueOf(Math.round(v * 10) / 10.0), lx, py + paint.getTextSize() / 3, paint);
		}
		if (r.isShowAxes()) {
			paint.setColor(r.getAxesColor());
			paint.setPathEffect(null);
			canvas.drawLine(plot.left, plot.bottom, plot.right, plot.bottom, paint);
			float ax = r.getYAxisAlign() == Paint.Align.RIGHT ? plot.right : plot.left;
			canvas.drawLine(ax, plot.top, ax, plot.bottom, paint);
		}

		canvas.save();
		canvas.clipRect(plot.left - r.getPointSize(), plot.top - r.getPointSize(), plot.right + r.getPointSize(), plot.bottom + r.getPointSize());
		DrawCenterpointColorListener colors = r.getDrawCenterpointColorListener();
		int count = Math.min(dataset.getSeriesCount(), r.getSeriesRendererCount());
		for (int s = 0; s < count; s++) {
			XYSeries series = dataset.getSeriesAt(s);
			XYSeriesRenderer sr = r.getSeriesRendererAt(s);
			int n = series.getItemCount();
			Path path = new Path();
			float px0 = 0, py0 = 0;
			for (int i = 0; i < n; i++) {
				float px = toX(series.getX(i)), py = toY(series.getY(i));
				if (i == 0)
					path.moveTo(px, py);
				else if (sr.isCubicLine())
					path.cubicTo((px0 + px) / 2, py0, (px0 + px) / 2, py, px, py);
				else
					path.lineTo(px, py);
				px0 = px;
				py0 = py;
			}
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(sr.getColor());
			paint.setStrokeWidth(sr.getLineWidth());
			paint.setPathEffect(sr.isDotLine() ? new DashPathEffect(new float[] { 10, 10 }, 0) : null);
			canvas.drawPath(path, paint);
			paint.setPathEffect(null);
			if (sr.getPointStyle() == PointStyle.CIRCLE) {
				paint.setStyle(sr.isFillPoints() ? Paint.Style.FILL : Paint.Style.STROKE);
				for (int i = 0; i < n; i++) {
					double vx = series.getX(i), vy = series.getY(i);
					paint.setColor(colors != null ? colors.drawColor(vx, vy) : sr.getColor());
					canvas.drawCircle(toX(vx), toY(vy), r.getPointSize(), paint);
				}
			}
		}
		canvas.restore();
	}

	/** The nearest point within the renderer's selectable buffer of a screen position, or null. */
	public SeriesSelection getSeriesAndPointForScreenCoordinate(float sx, float sy) {
		// This stub takes raw screen coordinates and measures every point against the current
		// range, whereas AChartEngine's charts take a Point and match it against the click areas
		// saved during the last draw.
		double best = r2(renderer.getSelectableBuffer());
		SeriesSelection sel = null;
		for (int s = 0; s < dataset.getSeriesCount(); s++) {
			XYSeries series = dataset.getSeriesAt(s);
			for (int i = 0; i < series.getItemCount(); i++) {
				double dx = toX(series.getX(i)) - sx, dy = toY(series.getY(i)) - sy, d = dx * dx + dy * dy;
				if (d <= best) {
					best = d;
					sel = new SeriesSelection(s, i, series.getX(i), series.getY(i));
				}
			}
		}
		return sel;
	}

	private static double r2(double v) {
		return v * v;
	}

	private void computeRange() {
		double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, minY = Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
		for (int s = 0; s < dataset.getSeriesCount(); s++) {
			XYSeries series = dataset.getSeriesAt(s);
			if (series.getItemCount() == 0)
				continue;
			minX = Math.min(minX, series.getMinX());
			maxX = Math.max(maxX, series.getMaxX());
			minY = Math.min(minY, series.getMinY());
			maxY = Math.max(maxY, series.getMaxY());
		}
		if (minX > maxX) {
			minX = System.currentTimeMillis() - 86400000L;
			maxX = System.currentTimeMillis();
			minY = 0;
			maxY = 100;
		}
		range[0] = Double.isNaN(renderer.getXAxisMin()) ? minX : renderer.getXAxisMin();
		range[1] = Double.isNaN(renderer.getXAxisMax()) ? maxX : renderer.getXAxisMax();
		range[2] = Double.isNaN(renderer.getYAxisMin()) ? minY : renderer.getYAxisMin();
		range[3] = Double.isNaN(renderer.getYAxisMax()) ? maxY : renderer.getYAxisMax();
		if (range[1] <= range[0])
			range[1] = range[0] + 1;
		if (range[3] <= range[2])
			range[3] = range[2] + 1;
	}

	private void gridLine(Canvas canvas, Paint paint, float x0, float y0, float x1, float y1) {
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(renderer.getGridColor());
		paint.setPathEffect(renderer.isUseDashGrid() ? new DashPathEffect(new float[] { 4, 4 }, 0) : null);
		canvas.drawLine(x0, y0, x1, y1, paint);
		paint.setPathEffect(null);
	}

	private float toX(double v) {
		return (float) (plot.left + (v - range[0]) / (range[1] - range[0]) * plot.width());
	}

	private float toY(double v) {
		return (float) (plot.bottom - (v - range[2]) / (range[3] - range[2]) * plot.height());
	}
}
