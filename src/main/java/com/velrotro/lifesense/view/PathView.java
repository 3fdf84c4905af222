/*
 * Draws a series of values as dots joined by a line, spread evenly across the width and scaled
 * between the series' own minimum and maximum. setPoints and setColor store their input and
 * redraw. A null series is kept as an empty one, which draws nothing.
 */
package com.velrotro.lifesense.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * The trend line of a dashboard card: the given values, oldest first, joined by a path and scaled
 * to the view's height.
 */
public class PathView extends View {

	private float[] points = new float[0];
	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path path = new Path();

	public PathView(Context context) {
		this(context, null);
	}

	public PathView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeWidth(2 * density);
		linePaint.setColor(0xFF005AB5);
		dotPaint.setStyle(Paint.Style.FILL);
		dotPaint.setColor(0xFF005AB5);
	}

	public void setColor(int color) {
		linePaint.setColor(color);
		dotPaint.setColor(color);
		invalidate();
	}

	public void setPoints(float[] values) {
		points = values == null ? new float[0] : values;
		invalidate();
	}

	public float[] getPoints() {
		return points;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (points.length == 0) {
			return;
		}
		float min = points[0], max = points[0];
		for (float p : points) {
			min = Math.min(min, p);
			max = Math.max(max, p);
		}
		// A 4 dp inset on every side keeps dots at the extremes inside the view.
		float pad = 4 * getResources().getDisplayMetrics().density;
		float w = getWidth() - 2 * pad;
		float h = getHeight() - 2 * pad;
		// Points are spaced evenly. For example, 200 px of usable width and five points give a
		// step of 50, so x runs pad+0, pad+50, … pad+200.
		float step = points.length > 1 ? w / (points.length - 1) : 0;
		path.reset();
		for (int i = 0; i < points.length; i++) {
			// A single point sits in the horizontal middle.
			float x = pad + (points.length > 1 ? i * step : w / 2);
			// The minimum maps to the bottom and the maximum to the top. A flat series, where max
			// equals min, is drawn at mid height, which avoids dividing by zero.
			float y = pad + (max == min ? h / 2 : h - (points[i] - min) / (max - min) * h);
			if (i == 0) {
				path.moveTo(x, y);
			} else {
				path.lineTo(x, y);
			}
			canvas.drawCircle(x, y, pad / 2 + 1, dotPaint);
		}
		// The line is stroked after the loop, over the dots, once the whole path is built.
		canvas.drawPath(path, linePaint);
	}
}
