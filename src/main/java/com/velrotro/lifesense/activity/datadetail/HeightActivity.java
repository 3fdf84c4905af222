/*
 * Shows a child's height over time, either as a chart or as a record list, on the shared chart
 * screen base. Each resume reloads the member and birthday and then calls showPage. The chart page
 * loads day, month and year averages from the height DAO. It adds dotted reference series, either
 * the standard median and ±2SD lines or the heredity line, and then selects the one-month range.
 * Tapping a point looks up the stored height for the current range and shows its level on the
 * gauge. The filter box flips referenceType and rebuilds the chart, keeping the selected range.
 */
package com.velrotro.lifesense.activity.datadetail;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.stabxtom.thomson.R;
import com.velrotro.lifesense.activity.MainPageActivity;
import com.velrotro.lifesense.adapter.HeightListAdapter;
import com.velrotro.lifesense.sdk.database.dao.LHeightInfoDao;
import com.velrotro.lifesense.sdk.database.dao.LMemberInfoDao;
import com.velrotro.lifesense.sdk.database.vo.LMemberInfo;
import com.velrotro.lifesense.sdk.database.vo.LUnionInfo;
import com.velrotro.lifesense.sdk.standards.StandardsManager;
import com.velrotro.lifesense.sdk.standards.entity.AngleObj;
import com.velrotro.lifesense.sdk.util.FormatUtil;
import com.velrotro.lifesense.sdk.util.SharePreUtil;
import com.velrotro.lifesense.sdk.widget.halfcricleview.ChildHightArgs;
import com.velrotro.lifesense.sdk.widget.halfcricleview.HalfCircleView;
import com.velrotro.lifesense.sdk.widget.share.ShareFactory;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.achartengine.model.SeriesSelection;
import org.achartengine.model.TimeSeries;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * 儿童身高曲线（厘米），参考线为2~18岁身高标准的中值和±2SD，或按父母身高推算的遗传身高线（筛选弹框切换）。
 */
public class HeightActivity extends ChartActivity {
	/**
	 * Read once in onCreate from the current family, and used for every DAO query on this screen.
	 */
	String curMemberId;
	/**
	 * Reloaded on each resume, because the birthday, sex and reference data used by the chart come
	 * from it.
	 */
	LMemberInfo memberInfo;
	LHeightInfoDao heightInfoDao;
	boolean isCm;
	/** true 标准参考线，false 遗传身高线 */
	boolean referenceType = true;
	HalfCircleView halfCircleView;
	TextView tvNumber, tvLevel, tvUnit;
	/**
	 * Maps from a point's X value (milliseconds as double) to the stored height, one per averaging
	 * level. They are refilled by initChartData.
	 */
	private HashMap<Double, Double> datas_day, datas_month, datas_year;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initCurUnit();
		// True for any height unit except "ft". It is passed to the DAO to choose the unit of the
		// averages, and to the display for decimals and unit text.
		isCm = !"ft".equals(curHeightUnit);
		sharePreUtil = new SharePreUtil(getApplicationContext());
		curMemberId = sharePreUtil.getMemberId(sharePreUtil.getFamilyId());
		heightInfoDao = LHeightInfoDao.getInstance();
		setTopText(R.string.edit_child_height);
		shareFactory = ShareFactory.getInstance(this, ShareFactory.TYPE_CHILDHEIGHT);
		initListToggle();
	}

	@Override
	protected void onResume() {
		super.onResume();
		memberInfo = LMemberInfoDao.getInstance().findLMemInfoById(curMemberId);
		try {
			// If parsing fails, only the stack trace is printed, and birthDate keeps whatever
			// value it held before.
			birthDate = dateFormat.parse(memberInfo.getBirthday());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		showPage();
	}

	@Override
	protected void showChartPage() {
		// Reuses the weight chart layout and hides the parts that do not apply to height: the
		// description, the baby percent, the goal and waistline buttons.
		setCenterView(R.layout.activity_weight_chart);
		RelativeLayout rlt = (RelativeLayout) findViewById(R.id.weight_half_rlt);
		halfCircleView = new HalfCircleView(this);
		rlt.addView(halfCircleView);
		halfCircleView.addtoParent(rlt);
		tvNumber = (TextView) findViewById(R.id.weight_detail_number_tv);
		tvLevel = (TextView) findViewById(R.id.weight_detail_level_tv);
		tvUnit = (TextView) findViewById(R.id.weight_detail_unit_tv);
		findViewById(R.id.layout_descript).setVisibility(View.GONE);
		findViewById(R.id.baby_percent).setVisibility(View.GONE);
		findViewById(R.id.btn_goal).setVisibility(View.GONE);
		findViewById(R.id.btn_waistline).setVisibility(View.GONE);
		initChartView();
		// The filter button text follows referenceType, so it stays correct after the page is
		// rebuilt.
		cti_btn_filter.setText(referenceType ? R.string.chart_toolbar_filter_height_height
				: R.string.chart_toolbar_filter_height_heredity);
		initTimeseresis4Normal();
		initChartData();
		// The one-month range is selected only when at least one day point exists.
		if (hasData) {
			selectData_child_1m();
		}
	}

	@Override
	protected void initChartData() {
		super.initChartData();
		removeAllChartData();
		// Each getAvgData call returns a map holding a "series" for the chart and a "datas" map of
		// X to value for point lookups. It is called once per averaging level.
		HashMap<String, Object> map = heightInfoDao.getAvgData("height", curMemberId, isCm, LHeightInfoDao.AvgType.Day);
		TimeSeries day = (TimeSeries) map.get("series");
		datas_day = (HashMap<Double, Double>) map.get("datas");
		map = heightInfoDao.getAvgData("height", curMemberId, isCm, LHeightInfoDao.AvgType.Month);
		TimeSeries month = (TimeSeries) map.get("series");
		datas_month = (HashMap<Double, Double>) map.get("datas");
		map = heightInfoDao.getAvgData("height", curMemberId, isCm, LHeightInfoDao.AvgType.Year);
		datas_year = (HashMap<Double, Double>) map.get("datas");
		addChartData(day, month, false);
		// The year series is added to mSeries_year directly, next to addChartData's day and month
		// series.
		mSeries_year.add((TimeSeries) map.get("series"));
		// hasData depends only on the day series. When it is empty, no dates or reference lines
		// are set up.
		hasData = day.getItemCount() > 0;
		if (hasData) {
			// TimeSeries X values are epoch milliseconds stored as double, so casting back to long
			// gives the first and last measured dates.
			beginDate = new Date((long) day.getMinX());
			lastestDate = new Date((long) day.getMaxX());
			initReferenceLineDate();
			addReferenceLine();
			// One dotted cubic renderer is added per reference series, in the same order
			// addReferenceLine adds them. The standard mode gets three colors (median, then -2SD
			// and +2SD); the heredity mode gets one.
			String[] colors = referenceType ? new String[] { "#aae230", "#ffa200", "#ffa200" } : new String[] { "#02afdb" };
			for (String color : colors) {
				XYSeriesRenderer renderer = new XYSeriesRenderer();
				renderer.setCubicLine(true);
				renderer.setDotLine(true);
				renderer.setColor(Color.parseColor(color));
				renderer.setLineWidth(2f);
				chartManager.mRenderer.addSeriesRenderer(renderer);
			}
		}
	}

	/** 参考线（米）换成厘米，与身高曲线同一刻度 */
	@Override
	protected void initReferenceLineDate() {
		super.initReferenceLineDate();
		// New series are created on each call, so a rebuild after a filter change never appends to
		// the old lines.
		mediumSeries = new TimeSeries("child_height_line_0");
		_2sdSeries = new TimeSeries("child_height_line_1");
		p2sdSeries = new TimeSeries("child_height_line_2");
		hereditySeries = new TimeSeries("child_height_line_5");
		List<LinkedHashMap<Date, Double>> std = memberInfo.get2_18_HeightData(true);
		// Indexes 3 and 4 are read. With fewer than five lists the three standard series stay
		// empty, and only the heredity line gets points.
		if (std.size() >= 5) {
			// 顺序：中值、-3SD、+3SD、-2SD、+2SD、-1SD、+1SD
			for (Map.Entry<Date, Double> e : std.get(0).entrySet()) {
				// For each date of the median list, the same date is looked up in the -2SD and
				// +2SD lists. A value of 1.05 is plotted as 105.
				mediumSeries.add(e.getKey(), e.getValue() * 100);
				_2sdSeries.add(e.getKey(), std.get(3).get(e.getKey()) * 100);
				p2sdSeries.add(e.getKey(), std.get(4).get(e.getKey()) * 100);
			}
		}
		for (Map.Entry<Date, Double> e : memberInfo.getHeightHeredity(true).entrySet()) {
			// The heredity line is also scaled by 100, so it shares the cm axis with the standard
			// lines.
			hereditySeries.add(e.getKey(), e.getValue() * 100);
		}
	}

	@Override
	protected void addReferenceLine() {
		super.addReferenceLine();
		// Only one set of reference lines is on the chart at a time. referenceType chooses between
		// the three standard series and the single heredity series.
		if (referenceType) {
			chartManager.mDataset.addSeries(mediumSeries);
			chartManager.mDataset.addSeries(_2sdSeries);
			chartManager.mDataset.addSeries(p2sdSeries);
		} else {
			chartManager.mDataset.addSeries(hereditySeries);
		}
	}

	@Override
	protected View getChartFilterBoxView() {
		View view = layoutInflater.inflate(R.layout.pop_chart_filter_height, null);
		Button btnHeight = (Button) view.findViewById(R.id.btn_filter_weight);
		// The layout's weight and fat button ids are reused here for the standard and heredity
		// choices.
		Button btnHeredity = (Button) view.findViewById(R.id.btn_filter_fat);
		view.findViewById(R.id.btn_filter).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissChartFilterBox();
			}
		});
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The standard lines are chosen only by the btn_filter_weight button; any other
				// button that shares this listener chooses the heredity line.
				referenceType = v.getId() == R.id.btn_filter_weight;
				cti_btn_filter.setText(referenceType ? R.string.chart_toolbar_filter_height_height
						: R.string.chart_toolbar_filter_height_heredity);
				dismissChartFilterBox();
				if (hasData) {
					isCanJumpPage = false;
					// ctItemIndex4Young is saved before the rebuild and then mapped back to a
					// range: 0 is one month, 1 is one year, 2 is six years, and any other value is
					// eighteen years.
					int index = ctItemIndex4Young;
					// The time series and the chart data are rebuilt together, so the new
					// referenceType is used for both the added series and their renderers.
					initTimeseresis4Normal();
					initChartData();
					if (index == 0) selectData_child_1m();
					else if (index == 1) selectData_child_1y();
					else if (index == 2) selectData_child_6y();
					else selectData_child_18y();
				}
			}
		};
		btnHeight.setOnClickListener(listener);
		btnHeredity.setOnClickListener(listener);
		return view;
	}

	@Override
	protected void onPointListener(SeriesSelection seriesSelection) {
		super.onPointListener(seriesSelection);
		// pickByRange chooses the day, month or year map for the range in view. An X value with no
		// entry gives null and leaves the display as it was.
		Double height = pickByRange(datas_day, datas_month, datas_year).get(seriesSelection.getXValue());
		if (height == null) {
			return;
		}
		// Shows one decimal in cm and two in the other unit.
		tvNumber.setText(isCm ? FormatUtil.decimalsFromat(1, height) : FormatUtil.decimalsFromat(2, height));
		tvUnit.setText(isCm ? "cm" : curHeightUnit);
		double heightCm = seriesSelection.getValue();
		// The tapped X value is formatted as a display date. Together with the birthday and sex,
		// it gives the age that the child height standard is checked against.
		String date = dateFormat_display.format(new Date((long) seriesSelection.getXValue()));
		AngleObj angleObj = StandardsManager.getChildHeightCircleEntity(memberInfo.getBirthday(), date, memberInfo.getSex(), heightCm);
		tvNumber.setTextColor(angleObj.getColor());
		// childLevelText picks one of these four strings from the AngleObj. The two middle slots
		// both read normal.
		tvLevel.setText(childLevelText(angleObj, new int[] { R.string.heightCategory_underheight_child,
				R.string.weightCategory_normal, R.string.weightCategory_normal, R.string.heightCategory_overheight_child }));
		// The gauge is cleared before reset, so the previous point's drawing does not stay under
		// the new one.
		halfCircleView.cleanBychildHight();
		halfCircleView.reset(new ChildHightArgs(memberInfo.getBirthday(), date, memberInfo.getSex(), heightCm));
	}

	@Override
	protected void showListPage() {
		setCenterView(R.layout.data_list);
		ListView listView = (ListView) findViewById(R.id.data_list_view);
		final TextView empty = (TextView) findViewById(R.id.data_list_empty);
		List<Map<String, Object>> booleanList = new ArrayList<Map<String, Object>>();
		// booleanList is passed in empty, and after the query it is handed to the adapter together
		// with infos.
		final List<LUnionInfo> infos = heightInfoDao.getHeightInfoByMemberBySql(curMemberId, booleanList,
				memberInfo.getBirthday(), memberInfo.get18Date());
		HeightListAdapter adapter = new HeightListAdapter(this, infos, booleanList, curHeightUnit);
		// After a row is deleted, the empty label is recomputed from infos, the list that was
		// given to the adapter.
		adapter.setListCallback(new HeightListAdapter.HeightListCallback() {
			@Override
			public void deleteItem() {
				empty.setVisibility(infos.isEmpty() ? View.VISIBLE : View.GONE);
			}
		});
		listView.setAdapter(adapter);
		empty.setVisibility(infos.isEmpty() ? View.VISIBLE : View.GONE);
	}

	@Override
	public void add() {
		super.add();
		Intent intent = new Intent(this, AddDataActivity.class);
		intent.putExtra(AddDataActivity.EXTRA_DATA_TYPE, AddDataActivity.DataType.HEIGHT);
		// Always marks the new record as a child's, because this screen is only for child height.
		intent.putExtra(AddDataActivity.EXTRA_IS_CHILD, true);
		startActivity(intent);
	}

	@Override
	public void back() {
		super.back();
		// Back always opens the main page and closes this screen, rather than returning to
		// whatever opened it.
		startActivity(new Intent(this, MainPageActivity.class));
		finish();
	}

	public void clickToShare(View v) {
		shareFactory.showPop(getShareBitmap());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The share cache is cleared when the screen is destroyed, after the base class's own
		// cleanup.
		shareFactory.clearCache();
	}
}
