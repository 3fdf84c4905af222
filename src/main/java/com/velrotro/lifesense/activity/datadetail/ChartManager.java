/*
 * Holds the achartengine dataset and renderer that the chart screens fill and style, and builds
 * the time-chart view from them. reset puts in a new empty dataset and a default renderer and
 * forgets the old view, so callers have to create a new view afterwards. setDateFormat and repaint
 * act on the last view created, if there is one.
 */
package com.velrotro.lifesense.activity.datadetail;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

/**
 * 图表页的时间曲线：数据集、渲染器和由它们生成的图表View。
 */
public class ChartManager {
	public XYMultipleSeriesDataset mDataset;
	public XYMultipleSeriesRenderer mRenderer;
	private GraphicalView mChartView;
	private String mDateFormat = "MM/dd";

	public ChartManager() {
		reset();
	}

	/** 换成空的数据集和默认样式的渲染器，已生成的View需重新创建 */
	public void reset() {
		mDataset = new XYMultipleSeriesDataset();
		mRenderer = new XYMultipleSeriesRenderer();
		mRenderer.setShowGrid(true);
		// The order is top, left, bottom, right; ChartActivity's pixel maths reads index 1 as the
		// left margin and index 3 as the right margin.
		mRenderer.setMargins(new int[] { 10, 50, 20, 10 }); // 上左下右
		mRenderer.setMarginsColor(Color.parseColor("#00ffffff"));
		mRenderer.setBackgroundColor(Color.parseColor("#00ffffff"));
		mRenderer.setApplyBackgroundColor(true);
		mRenderer.setAxesColor(Color.parseColor("#00ffffff"));
		mRenderer.setXLabels(5);
		mRenderer.setYLabels(5);
		mRenderer.setYLabelsAlign(Paint.Align.RIGHT);
		mRenderer.setShowLegend(false);
		mRenderer.setZoomButtonsVisible(false);
		mRenderer.setClickEnabled(false);
		mRenderer.setAntialiasing(true);
		mRenderer.setShowAxes(true);
		mRenderer.setPanEnabled(true, false); // 只在X方向拖动、缩放
		mRenderer.setZoomEnabled(true, false);
		mRenderer.setPointSize(6);
		// The old view still points at the old dataset and renderer, so it is dropped.
		mChartView = null;
	}

	/** 用当前数据集和渲染器生成时间曲线View */
	public GraphicalView createView(Context context) {
		mChartView = ChartFactory.getTimeChartViewV2(context, mDataset, mRenderer, mDateFormat);
		mChartView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		return mChartView;
	}

	public void setDateFormat(String format) {
		// Stored so the next createView uses it, and also applied to the current view if there is
		// one.
		mDateFormat = format;
		if (mChartView != null)
			mChartView.setDateFormat(format);
	}

	public void repaint() {
		if (mChartView != null)
			mChartView.repaint();
	}
}
