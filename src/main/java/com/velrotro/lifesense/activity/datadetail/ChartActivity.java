/*
 * Base class for time-chart screens. It builds a range toolbar and a chart area, keeps the day,
 * month and year series that subclasses load, and redraws the chart for the chosen range. A
 * subclass calls setCenterView, then initChartView, then initTimeseresis4Normal and initChartData
 * (adding lines with addChartData), and then picks a range. selectRange refills the ChartManager
 * dataset from one of the three lists, sets the x window, fits the y axis, rebuilds the view and
 * selects the newest point in the window, which calls onPointListener. The range index
 * (ctItemIndex, or the static ctItemIndex4Young for children) also decides which per-range map
 * pickByRange returns.
 */
package com.velrotro.lifesense.activity.datadetail;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.stabxtom.thomson.R;
import com.velrotro.lifesense.sdk.standards.entity.AngleObj;
import com.velrotro.lifesense.sdk.util.PxUtil;
import com.velrotro.lifesense.sdk.widget.share.ShareFactory;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.SeriesSelection;
import org.achartengine.model.TimeSeries;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * 时间曲线图页面的基类：时间段工具栏(成人 1周/1月/1年/全部，儿童 1月/1年/6年/18年)、筛选弹框、
 * 日/月/年三组曲线、参考线钩子和点选。子类在setCenterView后调用initChartView，在initChartData中装入曲线。
 */
public class ChartActivity extends DataDetailActivity {
	/**
	 * One day in milliseconds (86,400,000); every window span is a multiple of it.
	 */
	private static final double DAY = 8.64E07;
	/**
	 * Colors go by the order lines are added; a fourth line would wrap back to the first color.
	 */
	private static final String[] LINE_COLORS = { "#ffffff", "#ffa200", "#aae230" };

	/** 当前页面是否按儿童显示（由"isChild"附加值或当前成员决定），添加数据页也读它 */
	public static boolean isChild = false;
	/** 儿童时间段：0 一月(日均) 1 一年(月均) 2 六年 3 十八年 */
	protected static int ctItemIndex4Young = 0;
	/** 成人时间段：0 一周 1 一月(日均) 2 一年 3 全部(月均) */
	protected int ctItemIndex = 0;

	protected ChartManager chartManager;
	protected LayoutInflater layoutInflater;
	protected ShareFactory shareFactory;
	protected Button cti_btn_filter;
	protected TextView chart_txt_date;
	protected Button[] rangeButtons;
	private FrameLayout chartContainer;
	private View guideView;
	private PopupWindow chartFilterBox;

	protected boolean hasData = false;
	/** false 时下一次选时间段保持当前窗口位置，不跳到最新数据 */
	protected boolean isCanJumpPage = true;
	private boolean autoZoomY = true;
	private boolean autoXGuides = true;

	protected ArrayList<HashMap<Date, Double>> lists = new ArrayList<HashMap<Date, Double>>();
	protected ArrayList<TimeSeries> mSeries_day = new ArrayList<TimeSeries>();
	protected ArrayList<TimeSeries> mSeries_month = new ArrayList<TimeSeries>();
	protected ArrayList<TimeSeries> mSeries_year = new ArrayList<TimeSeries>();
	/**
	 * beginDate and lastestDate start at the current time until a subclass sets them from its
	 * data; birthDate stays null unless a subclass sets it.
	 */
	protected Date beginDate = new Date(), lastestDate = new Date(), birthDate;
	protected TimeSeries mediumSeries, _2sdSeries, p2sdSeries, _1sdSeries, p1sdSeries, hereditySeries;

	protected SeriesSelection seriesSelection;
	protected double currentPointX;
	protected SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	protected SimpleDateFormat allTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	protected SimpleDateFormat dateFormat_display = new SimpleDateFormat("yyyy-MM-dd");
	protected SimpleDateFormat dateFormat_1y = new SimpleDateFormat("yyyy-MM");
	protected SimpleDateFormat dateFormat_all_year = new SimpleDateFormat("yyyy");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The intent extra takes priority; without it the current member's child flag is used.
		isChild = getIntent().getBooleanExtra("isChild", MenberInfo.getIsChild(this));
		layoutInflater = LayoutInflater.from(this);
		chartManager = new ChartManager();
	}

	/** 在当前中心布局中放入时间段工具栏和曲线区（放在仪表盘之前） */
	protected void initChartView() {
		View box = layoutInflater.inflate(R.layout.chart_box, null);
		View anchor = findViewById(R.id.weight_half_rlt);
		// The box goes just before the gauge container when the layout has one; otherwise it is
		// appended to ly_time.
		if (anchor != null && anchor.getParent() instanceof ViewGroup) {
			ViewGroup parent = (ViewGroup) anchor.getParent();
			parent.addView(box, parent.indexOfChild(anchor), new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		} else {
			((ViewGroup) findViewById(R.id.ly_time)).addView(box);
		}
		cti_btn_filter = (Button) box.findViewById(R.id.cti_btn_filter);
		chart_txt_date = (TextView) box.findViewById(R.id.chart_txt_date);
		chartContainer = (FrameLayout) box.findViewById(R.id.chart_container);
		rangeButtons = new Button[] { (Button) box.findViewById(R.id.chart_range_1),
				(Button) box.findViewById(R.id.chart_range_2), (Button) box.findViewById(R.id.chart_range_3),
				(Button) box.findViewById(R.id.chart_range_4) };
		// The labels follow the same index order that selectRangeIndex dispatches on.
		int[] labels = isChild ? new int[] { R.string.chart_range_1m, R.string.chart_range_1y,
				R.string.chart_range_6y, R.string.chart_range_18y } : new int[] { R.string.chart_range_1w,
				R.string.chart_range_1m, R.string.chart_range_1y, R.string.chart_range_all };
		for (int i = 0; i < rangeButtons.length; i++) {
			final int index = i;
			rangeButtons[i].setText(labels[i]);
			rangeButtons[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectRangeIndex(index);
				}
			});
		}
		cti_btn_filter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showChartFilterBox();
			}
		});
		// Applies the style, then builds a first, possibly empty, chart so chartContainer has a
		// view before any range is chosen.
		initChartAttribute();
		updateChartView();
	}

	private void selectRangeIndex(int index) {
		if (isChild) {
			// Index 3, and anything above it, goes to the longest range.
			if (index == 0) selectData_child_1m();
			else if (index == 1) selectData_child_1y();
			else if (index == 2) selectData_child_6y();
			else selectData_child_18y();
		} else {
			if (index == 0) selectData_1w();
			else if (index == 1) selectData_1m();
			else if (index == 2) selectData_1y();
			else selectData_all();
		}
	}

	/** 渲染器样式，子类在super之后追加 */
	protected void initChartAttribute() {
		chartManager.mRenderer.setLabelsTextSize(PxUtil.dip2px(this, 10));
		chartManager.mRenderer.setXLabelsColor(Color.parseColor("#005571"));
		chartManager.mRenderer.setYLabelsColor(0, Color.parseColor("#005571"));
	}

	/** 重置曲线列表（每次回到页面时重新装数据） */
	protected void initTimeseresis4Normal() {
		mSeries_day = new ArrayList<TimeSeries>();
		mSeries_month = new ArrayList<TimeSeries>();
		mSeries_year = new ArrayList<TimeSeries>();
	}

	/** 子类在super之后装入曲线 */
	protected void initChartData() {
		seriesSelection = null;
		hasData = false;
		if (lists == null) {
			lists = new ArrayList<HashMap<Date, Double>>();
		}
	}

	/** 清空数据集和渲染器 */
	protected void removeAllChartData() {
		// reset creates a new dataset and renderer, so the style has to be applied again
		// afterwards.
		chartManager.reset();
		initChartAttribute();
		mSeries_day.clear();
		mSeries_month.clear();
		mSeries_year.clear();
	}

	/**
	 * 加入一条数据线：日均曲线立即画出，月均曲线供按月的时间段切换；withYear 为 true 时月均曲线也用于按年的时间段，
	 * 否则由调用者自己把年曲线放进 mSeries_year。
	 */
	protected void addChartData(TimeSeries daySeries, TimeSeries monthSeries, boolean withYear) {
		// The line's position, taken before it is added, picks its color. Example: the second call
		// gets 1, which is orange.
		int line = mSeries_day.size();
		mSeries_day.add(daySeries);
		mSeries_month.add(monthSeries);
		if (withYear) {
			mSeries_year.add(monthSeries);
		}
		// Only the day series is drawn now; the month series waits for a range switch.
		chartManager.mDataset.addSeries(daySeries);
		XYSeriesRenderer renderer = new XYSeriesRenderer();
		renderer.setColor(Color.parseColor(LINE_COLORS[line % LINE_COLORS.length]));
		renderer.setPointStyle(PointStyle.CIRCLE);
		renderer.setFillPoints(true);
		renderer.setLineWidth(4f);
		chartManager.mRenderer.addSeriesRenderer(renderer);
	}

	/** 参考线数据的准备（子类） */
	protected void initReferenceLineDate() {
	}

	/** 把参考线加入数据集（子类），每次换时间段后数据集重建时再调用 */
	protected void addReferenceLine() {
	}

	public void selectData_1w() {
		ctItemIndex = 0;
		// A 7-day window over the day series, ending one day after the newest point.
		selectRange(mSeries_day, 7 * DAY, false);
	}

	public void selectData_1m() {
		ctItemIndex = 1;
		selectRange(mSeries_day, 31 * DAY, false);
	}

	public void selectData_1y() {
		ctItemIndex = 2;
		// A 366-day window over the monthly averages.
		selectRange(mSeries_month, 366 * DAY, false);
	}

	public void selectData_all() {
		ctItemIndex = 3;
		// The span covers all data plus two days, and is at least 31 days. Example: data from Jan
		// 1 to Jan 11 gives 10 + 2 = 12 days, so 31 days is used. If no year series were given,
		// the month series is used instead.
		double span = Math.max(lastestDate.getTime() - beginDate.getTime() + 2 * DAY, 31 * DAY);
		selectRange(mSeries_year.isEmpty() ? mSeries_month : mSeries_year, span, false);
	}

	public void selectData_child_1m() {
		ctItemIndex4Young = 0;
		selectRange(mSeries_day, 31 * DAY, false);
	}

	public void selectData_child_1y() {
		ctItemIndex4Young = 1;
		selectRange(mSeries_month, 366 * DAY, false);
	}

	public void selectData_child_6y() {
		ctItemIndex4Young = 2;
		// Six 366-day years.
		selectRange(mSeries_year.isEmpty() ? mSeries_month : mSeries_year, 6 * 366 * DAY, false);
	}

	public void selectData_child_18y() {
		ctItemIndex4Young = 3;
		// When a birth date is set, the 18-year window starts at birth; otherwise it ends after
		// the newest point, like the other ranges.
		selectRange(mSeries_year.isEmpty() ? mSeries_month : mSeries_year, 18 * 366 * DAY, birthDate != null);
	}

	/** 用给定的曲线重建数据集，窗口取最新数据之前 span 毫秒（或从生日起），并选中窗口内最后一个点 */
	private void selectRange(List<TimeSeries> src, double span, boolean fromBirth) {
		// Only the series are swapped here; the renderers added with them are left untouched.
		chartManager.mDataset.removeAllSeries();
		for (TimeSeries s : src) {
			chartManager.mDataset.addSeries(s);
		}
		// With no lines, the old axes and view are left as they were.
		if (src.isEmpty()) {
			return;
		}
		// Reference lines are added after the data lines, so series 0 is still the first data
		// line.
		if (hasData) {
			addReferenceLine();
		}
		double max;
		if (fromBirth) {
			max = birthDate.getTime() + span;
		} else if (!isCanJumpPage && chartManager.mRenderer.getXAxisMax() > span) {
			max = chartManager.mRenderer.getXAxisMax();
		} else {
			// 最新的数据点（儿童的 lastestDate 被参考线放宽到18岁）
			max = (src.get(0).getItemCount() > 0 ? src.get(0).getMaxX() : lastestDate.getTime()) + DAY;
		}
		// A request to keep the position lasts for one range change only.
		isCanJumpPage = true;
		// Example: with the newest point on day D and the 1-week range, max is D + 1 day and min
		// is D - 6 days.
		double min = max - span;
		chartManager.mRenderer.setXAxisMin(min);
		chartManager.mRenderer.setXAxisMax(max);
		// Seven labels for the week window, six for all longer ones.
		chartManager.mRenderer.setXLabels(span <= 8 * DAY ? 7 : 6);
		if (autoZoomY) {
			// Only the first src.size() series are data lines, so the reference lines added after
			// them do not affect the y fit.
			fitYAxis(src.size(), min, max);
		}
		// Label format by span: up to 31 days MM/dd, up to 366 days yy/MM, longer yyyy. It is set
		// before updateChartView so the new view is created with it.
		chartManager.setDateFormat(span <= 31 * DAY ? "MM/dd" : (span <= 366 * DAY ? "yy/MM" : "yyyy"));
		updateChartView();
		if (autoXGuides) {
			// Walks series 0 from the end and selects the last point inside the window, which
			// calls onPointListener; if no point is inside, nothing is selected.
			XYSeries series = chartManager.mDataset.getSeriesAt(0);
			for (int i = series.getItemCount() - 1; i >= 0; i--) {
				if (series.getX(i) <= max && series.getX(i) >= min) {
					selectPoint(i);
					break;
				}
			}
		}
	}

	/** Y轴适应窗口内的数据线 */
	private void fitYAxis(int lines, double min, double max) {
		// Starts with the bounds reversed, so an empty window leaves minY > maxY and the y axis is
		// not changed.
		double minY = Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
		for (int l = 0; l < lines; l++) {
			XYSeries s = chartManager.mDataset.getSeriesAt(l);
			for (int i = 0; i < s.getItemCount(); i++) {
				if (s.getX(i) >= min && s.getX(i) <= max) {
					minY = Math.min(minY, s.getY(i));
					maxY = Math.max(maxY, s.getY(i));
				}
			}
		}
		if (minY > maxY) {
			return;
		}
		// Pads by 30% of the range, at least 2, and never goes below 0. Example: values from 110
		// to 130 give a pad of 6 and an axis of 104 to 136; a single value of 5 gives a pad of 2
		// and an axis of 3 to 7.
		double pad = Math.max((maxY - minY) * 0.3, 2);
		chartManager.mRenderer.setYAxisMin(Math.max(0, minY - pad));
		chartManager.mRenderer.setYAxisMax(maxY + pad);
	}

	/** 用当前数据集和渲染器重新生成曲线View */
	protected void updateChartView() {
		if (chartContainer == null) {
			return;
		}
		// Drops the old view and makes a new one from the current dataset and renderer, since
		// reset may have replaced both.
		chartContainer.removeAllViews();
		GraphicalView chart = chartManager.createView(this);
		chart.setOnTouchListener(new View.OnTouchListener() {
			// A press that moves less than 5 px in both directions between down and up counts as a
			// tap and selects the nearest point.
			float downX, downY;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					downX = event.getX();
					downY = event.getY();
				} else if (event.getAction() == MotionEvent.ACTION_UP
						&& Math.abs(event.getX() - downX) < 5 && Math.abs(event.getY() - downY) < 5) {
					selectNearestPoint(event.getX(), v.getWidth());
				}
				return false; // 拖动和缩放仍交给图表
			}
		});
		chartContainer.addView(chart);
		// A 2dp pointer line laid over the chart, hidden until a point is selected.
		guideView = new View(this);
		guideView.setBackgroundResource(R.drawable.chartview_pointer);
		guideView.setVisibility(View.INVISIBLE);
		chartContainer.addView(guideView, new FrameLayout.LayoutParams(PxUtil.dip2px(this, 2),
				ViewGroup.LayoutParams.MATCH_PARENT));
		chartManager.repaint();
	}

	/**
	 * Converts a pixel x to a time using the left margin m[1] and the right margin m[3]. Example:
	 * width 1000, margins 50 and 10, px 520 gives (520 - 50) / 940 = 0.5, the middle of the x
	 * window.
	 */
	private double pixelToX(float px, int width) {
		int[] m = chartManager.mRenderer.getMargins();
		double ratio = (px - m[1]) / (double) (width - m[1] - m[3]);
		return chartManager.mRenderer.getXAxisMin()
				+ ratio * (chartManager.mRenderer.getXAxisMax() - chartManager.mRenderer.getXAxisMin());
	}

	/** 点击处左右8dp内最近的数据点 */
	private void selectNearestPoint(float px, int width) {
		if (!hasData) {
			return;
		}
		int tolerance = PxUtil.dip2px(this, 8);
		// Only points whose time lies between the times 8dp left and 8dp right of the tap are
		// candidates; the one closest in time wins, and the earlier index wins a tie.
		double left = pixelToX(px - tolerance, width), right = pixelToX(px + tolerance, width), x = pixelToX(px, width);
		// Only series 0, the first data line, is searched.
		XYSeries s = chartManager.mDataset.getSeriesAt(0);
		int best = -1;
		for (int i = 0; i < s.getItemCount(); i++) {
			if (s.getX(i) >= left && s.getX(i) <= right
					&& (best < 0 || Math.abs(s.getX(i) - x) < Math.abs(s.getX(best) - x))) {
				best = i;
			}
		}
		if (best >= 0) {
			selectPoint(best);
		}
	}

	private void selectPoint(int index) {
		XYSeries s = chartManager.mDataset.getSeriesAt(0);
		// A selection always refers to series 0.
		seriesSelection = new SeriesSelection(0, index, s.getX(index), s.getY(index));
		currentPointX = seriesSelection.getXValue();
		onPointListener(seriesSelection);
	}

	/** 选中一个点：子类显示该点的数据；默认显示日期并移动指示线 */
	protected void onPointListener(SeriesSelection seriesSelection) {
		// Shows the date as yyyy-MM-dd with the dashes turned into slashes.
		chart_txt_date.setText(dateFormat_display.format(new Date((long) seriesSelection.getXValue())).replace("-", "/"));
		autoXGuides4Child();
	}

	/** 指示线移到选中的点 */
	protected void autoXGuides4Child() {
		if (guideView == null || seriesSelection == null) {
			return;
		}
		final double x = seriesSelection.getXValue();
		// Posted to the view's message queue so it runs after the pending layout, using the axis
		// range current at that time.
		guideView.post(new Runnable() {
			@Override
			public void run() {
				int[] m = chartManager.mRenderer.getMargins();
				int w = chartContainer.getWidth() - m[1] - m[3];
				double range = chartManager.mRenderer.getXAxisMax() - chartManager.mRenderer.getXAxisMin();
				FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) guideView.getLayoutParams();
				// Left margin plus the point's share of the window times the plot width. Example:
				// a 940 px plot, a left margin of 50 and a point in the middle of the window give
				// 50 + 470 = 520.
				lp.leftMargin = (int) (m[1] + w * (x - chartManager.mRenderer.getXAxisMin()) / range);
				guideView.setLayoutParams(lp);
				guideView.setVisibility(View.VISIBLE);
			}
		});
	}

	/** 选点时不再自动调整Y轴 */
	protected void stopAutoZoomY() {
		autoZoomY = false;
	}

	protected void stopAutoXGuides() {
		autoXGuides = false;
	}

	/** 恢复：换时间段时指示线落在最新的点上，Y轴随窗口调整 */
	protected void resetAutoXGuides() {
		autoXGuides = true;
		autoZoomY = true;
	}

	/** 筛选弹框的内容（子类），null 时不弹出 */
	protected View getChartFilterBoxView() {
		return null;
	}

	protected void onChartFilterBoxShowListener() {
	}

	protected void showChartFilterBox() {
		View view = getChartFilterBoxView();
		if (view == null) {
			return;
		}
		// A focusable popup with a background drawable and outside touch turned on, so a tap
		// outside closes it.
		chartFilterBox = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		chartFilterBox.setBackgroundDrawable(new BitmapDrawable());
		chartFilterBox.setOutsideTouchable(true);
		onChartFilterBoxShowListener();
		chartFilterBox.showAsDropDown(cti_btn_filter);
	}

	protected void dismissChartFilterBox() {
		if (chartFilterBox != null && chartFilterBox.isShowing()) {
			chartFilterBox.dismiss();
		}
	}

	/** 按当前时间段取日/月/年三组中对应的一组 */
	protected <T> T pickByRange(T day, T month, T year) {
		// Adult: 0 and 1 (week, month) use day data, 2 (year) uses month data, 3 (all) uses year
		// data. Child: 0 uses day data, 1 month data, 2 and 3 year data.
		int index = isChild ? ctItemIndex4Young : ctItemIndex;
		if (isChild ? index == 0 : index <= 1) {
			return day;
		}
		return (isChild ? index == 1 : index == 2) ? month : year;
	}

	/** 儿童标准：按仪针角度落在三段累计范围的位置给出偏低/正常/偏高/过高的文字 */
	protected static int childLevelText(AngleObj angleObj, int[] texts) {
		// Returns the entry of texts at the band index that angleObj reports, so texts needs an
		// entry for every band.
		return texts[angleObj.getBand()];
	}

	/** 曲线页和记录列表页之间切换（顶部左二按钮） */
	protected boolean listShown = false;

	protected void initListToggle() {
		setLeftButton2(R.drawable.selector_detail_list, View.VISIBLE, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap flips the flag and builds the chosen page again from scratch.
				listShown = !listShown;
				showPage();
			}
		});
	}

	protected void showPage() {
		if (listShown) {
			showListPage();
		} else {
			showChartPage();
		}
	}

	/** 建曲线页并装入数据（子类） */
	protected void showChartPage() {
	}

	/** 建记录列表页（子类） */
	protected void showListPage() {
	}

	/** 当前窗口截图，用于分享 */
	protected Bitmap getShareBitmap() {
		View root = getWindow().getDecorView();
		// Returns null if the window has not been laid out yet.
		if (root.getWidth() <= 0 || root.getHeight() <= 0) {
			return null;
		}
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		return bitmap;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Closes the filter popup when the screen is paused.
		dismissChartFilterBox();
	}
}
