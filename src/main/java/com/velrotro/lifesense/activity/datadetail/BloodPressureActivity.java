/*
 * Shows one member's blood pressure either as two chart lines, systolic and diastolic, or as a
 * record list, and the second left button switches between them. showPage rebuilds the chosen page
 * on every resume. The chart page adds a half-circle gauge and loads day, month and year averages
 * from the DAO into the ChartActivity series lists; when there is data it opens on the one-week
 * window. Picking a point looks up its x in the day, month or year map that matches the current
 * range, then fills in the reading, the pulse, the category text and the gauge. The unit read in
 * onCreate decides both the DAO query (kPa or mmHg) and how numbers are formatted.
 */
package com.velrotro.lifesense.activity.datadetail;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.stabxtom.thomson.R;
import com.velrotro.lifesense.activity.MainPageActivity;
import com.velrotro.lifesense.adapter.BloodListAdapter;
import com.velrotro.lifesense.sdk.database.dao.LBloodPressureInfoDao;
import com.velrotro.lifesense.sdk.database.vo.LUnionInfo;
import com.velrotro.lifesense.sdk.standards.StandardsManager;
import com.velrotro.lifesense.sdk.standards.entity.BloodPressureEntity;
import com.velrotro.lifesense.sdk.util.FormatUtil;
import com.velrotro.lifesense.sdk.util.SharePreUtil;
import com.velrotro.lifesense.sdk.util.UnitConverUtil;
import com.velrotro.lifesense.sdk.widget.halfcricleview.BloodPressArgs;
import com.velrotro.lifesense.sdk.widget.halfcricleview.HalfCircleView;
import com.velrotro.lifesense.sdk.widget.share.ShareFactory;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.achartengine.model.SeriesSelection;
import org.achartengine.model.TimeSeries;

/**
 * 血压曲线（收缩压、舒张压两条线），仪表盘显示选中点的血压等级，左二按钮切换到记录列表。
 */
public class BloodPressureActivity extends ChartActivity {
	String curMemberId;
	LBloodPressureInfoDao bpInfoDao;
	boolean isKpa;
	HalfCircleView halfCircleView;
	TextView tvNumber, tvLevel, tvUnit, tvHeartRate;
	private HashMap<Double, HashMap<String, Double>> datas_day, datas_month, datas_year;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Always uses the adult ranges (week, month, year, all), overriding the value the base
		// onCreate took from the intent; since isChild is static, other chart screens see this
		// value until they set it again.
		isChild = false; // 血压按成人时间段显示
		initCurUnit();
		// Any unit other than exactly "mmHg", null included, is treated as kPa.
		isKpa = !"mmHg".equals(curBpUnit);
		sharePreUtil = new SharePreUtil(getApplicationContext());
		curMemberId = sharePreUtil.getMemberId(sharePreUtil.getFamilyId());
		bpInfoDao = LBloodPressureInfoDao.getInstance();
		setTopText(R.string.main_blood_pressure);
		shareFactory = ShareFactory.getInstance(this, ShareFactory.TYPE_BLOOD);
		// Only adds the chart/list toggle to the title bar; the page itself is built in onResume.
		initListToggle();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilds the page every time the screen comes back, so records added in AddDataActivity
		// appear.
		showPage();
	}

	@Override
	protected void showChartPage() {
		// Reuses the weight chart layout: the fat-mass, baby-percent, goal and waistline views are
		// hidden, and the BMI title view shows the pulse.
		setCenterView(R.layout.activity_weight_chart);
		RelativeLayout rlt = (RelativeLayout) findViewById(R.id.weight_half_rlt);
		halfCircleView = new HalfCircleView(this);
		rlt.addView(halfCircleView);
		halfCircleView.addtoParent(rlt);
		tvNumber = (TextView) findViewById(R.id.weight_detail_number_tv);
		tvLevel = (TextView) findViewById(R.id.weight_detail_level_tv);
		tvUnit = (TextView) findViewById(R.id.weight_detail_unit_tv);
		tvHeartRate = (TextView) findViewById(R.id.txt_title_bmi);
		findViewById(R.id.txt_title_fatmass).setVisibility(View.GONE);
		findViewById(R.id.baby_percent).setVisibility(View.GONE);
		findViewById(R.id.btn_goal).setVisibility(View.GONE);
		findViewById(R.id.btn_waistline).setVisibility(View.GONE);
		// Must run after setCenterView, because it inserts the chart box before weight_half_rlt in
		// this layout.
		initChartView();
		// Blood pressure has no filter, so the filter button that initChartView set up is hidden.
		cti_btn_filter.setVisibility(View.GONE);
		// Starts with new series lists on each rebuild, so lines from the last load are not
		// carried over.
		initTimeseresis4Normal();
		initChartData();
		// Without data no range is chosen, so no point is selected and the gauge stays empty.
		if (hasData) {
			selectData_1w();
		}
	}

	@Override
	protected void initChartData() {
		super.initChartData();
		// Resets the dataset, renderer and series lists before adding; otherwise a second load
		// would stack more lines on the first.
		removeAllChartData();
		LBloodPressureInfoDao.PeriodType all = LBloodPressureInfoDao.PeriodType.None;
		// PeriodType.None asks for every reading; each result map holds the "syss" and "dias"
		// series and a "datas" map keyed by x value.
		HashMap<String, Object> day = bpInfoDao.getAvgDatas("bp", LBloodPressureInfoDao.AvgType.Day, all, curMemberId, isKpa);
		HashMap<String, Object> month = bpInfoDao.getAvgDatas("bp", LBloodPressureInfoDao.AvgType.Month, all, curMemberId, isKpa);
		HashMap<String, Object> year = bpInfoDao.getAvgDatas("bp", LBloodPressureInfoDao.AvgType.Year, all, curMemberId, isKpa);
		datas_day = (HashMap<Double, HashMap<String, Double>>) day.get("datas");
		datas_month = (HashMap<Double, HashMap<String, Double>>) month.get("datas");
		datas_year = (HashMap<Double, HashMap<String, Double>>) year.get("datas");
		// Systolic is added first, so it becomes series 0 in white, and diastolic gets orange;
		// point selection works on series 0 only.
		addChartData((TimeSeries) day.get("syss"), (TimeSeries) month.get("syss"), false);
		addChartData((TimeSeries) day.get("dias"), (TimeSeries) month.get("dias"), false);
		// withYear was false above, so the year averages are added here by hand, and the "all"
		// range draws them.
		mSeries_year.add((TimeSeries) year.get("syss"));
		mSeries_year.add((TimeSeries) year.get("dias"));
		TimeSeries sys = (TimeSeries) day.get("syss");
		// The systolic day series alone decides hasData and the beginDate to lastestDate span that
		// the "all" range uses.
		hasData = sys.getItemCount() > 0;
		if (hasData) {
			beginDate = new Date((long) sys.getMinX());
			lastestDate = new Date((long) sys.getMaxX());
		}
	}

	@Override
	protected void onPointListener(SeriesSelection seriesSelection) {
		super.onPointListener(seriesSelection);
		// The selected x is looked up in the map for the current range: day for week and month,
		// month for year, year for all. If that map has no entry for x, nothing is updated.
		HashMap<String, Double> data = pickByRange(datas_day, datas_month, datas_year).get(seriesSelection.getXValue());
		if (data == null) {
			return;
		}
		double sys = data.get("sys"), dia = data.get("dia");
		// kPa is shown with one decimal place; mmHg goes through the one-argument format.
		tvNumber.setText(isKpa ? FormatUtil.decimalsFromat(1, sys) + "/" + FormatUtil.decimalsFromat(1, dia)
				: FormatUtil.decimalsFromat(sys) + "/" + FormatUtil.decimalsFromat(dia));
		tvUnit.setText(curBpUnit);
		tvHeartRate.setText(getString(R.string.bp_pulse, FormatUtil.decimalsFromat(data.get("heartRate"))));
		// The category and the gauge always work in mmHg, so kPa values are converted only after
		// the text has been set.
		if (isKpa) {
			sys = UnitConverUtil.kPa2mmHg(sys);
			dia = UnitConverUtil.kPa2mmHg(dia);
		}
		BloodPressureEntity level = StandardsManager.getinstance().getBloodPressureCategory(sys, dia);
		tvNumber.setTextColor(level.getColor());
		tvLevel.setText(level.getText());
		halfCircleView.clean();
		halfCircleView.reset(new BloodPressArgs(sys, dia));
	}

	@Override
	protected void showListPage() {
		setCenterView(R.layout.data_list);
		ListView listView = (ListView) findViewById(R.id.data_list_view);
		final TextView empty = (TextView) findViewById(R.id.data_list_empty);
		List<Map<String, Object>> booleanList = new ArrayList<Map<String, Object>>();
		// The DAO fills booleanList while it reads the records, and both are handed to the
		// adapter.
		final List<LUnionInfo> infos = bpInfoDao.getBloodInfoByMemberBySql(curMemberId, booleanList);
		BloodListAdapter adapter = new BloodListAdapter(this, infos, booleanList, curBpUnit);
		adapter.setListCallback(new BloodListAdapter.BloodListCallback() {
			@Override
			public void deleteItem() {
				// Checks infos again after a delete to show or hide the empty text.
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
		intent.putExtra(AddDataActivity.EXTRA_DATA_TYPE, AddDataActivity.DataType.BLOODPRESSURE);
		// Records added from here always go in as adult readings.
		intent.putExtra(AddDataActivity.EXTRA_IS_CHILD, false);
		startActivity(intent);
	}

	@Override
	public void back() {
		super.back();
		// Back always opens the main page and finishes this one, instead of returning to whatever
		// screen was below.
		startActivity(new Intent(this, MainPageActivity.class));
		finish();
	}

	public void clickToShare(View v) {
		// getShareBitmap returns null if the window has not been laid out yet.
		shareFactory.showPop(getShareBitmap());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		shareFactory.clearCache();
	}
}
