// Stand-in for AChartEngine's ChartFactory: makes the view of a time chart.
package org.achartengine;

import android.content.Context;

import org.achartengine.chart.TimeChart;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class ChartFactory {
	public static GraphicalView getTimeChartViewV2(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer, String format) {
		TimeChart chart = new TimeChart(dataset, renderer);
		chart.setDateFormat(format);
		return new GraphicalView(context, chart);
	}
}
