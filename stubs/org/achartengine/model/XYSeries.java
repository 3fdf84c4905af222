// Stand-in for AChartEngine's XYSeries: a titled list of (x, y) points kept in ascending x order.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Points with equal x keep the order they were added in; an empty series reports Double.MAX_VALUE
 * as its minimum and its negative as its maximum, for both x and y.
 */
public class XYSeries {
	private final String title;
	private final List<double[]> points = new ArrayList<double[]>();

	public XYSeries(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public synchronized void add(double x, double y) {
		int i = points.size();
		while (i > 0 && points.get(i - 1)[0] > x)
			i--;
		points.add(i, new double[] { x, y });
	}

	public synchronized void clear() {
		points.clear();
	}

	public synchronized int getItemCount() {
		return points.size();
	}

	public synchronized double getX(int index) {
		return points.get(index)[0];
	}

	public synchronized double getY(int index) {
		return points.get(index)[1];
	}

	public double getMinX() {
		return points.isEmpty() ? Double.MAX_VALUE : getX(0);
	}

	public double getMaxX() {
		return points.isEmpty() ? -Double.MAX_VALUE : getX(points.size() - 1);
	}

	public synchronized double getMinY() {
		double m = Double.MAX_VALUE;
		for (double[] p : points)
			m = Math.min(m, p[1]);
		return m;
	}

	public synchronized double getMaxY() {
		double m = -Double.MAX_VALUE;
		for (double[] p : points)
			m = Math.max(m, p[1]);
		return m;
	}
}
