/*
 * Shows the current member's weight, or body fat when the "isWeightData" extra is false, as a
 * chart or as a record list on the shared chart screen base. Each resume reloads the member and
 * calls showPage. The chart page loads day, month and year averages whose detail maps hold
 * "weight", "bfp" and "bmi" for each point. Tapping a point shows its value, BMI and fat, plus a
 * level on the gauge. Children get child standards and a one-month starting range; adults get goal
 * and waistline buttons and a one-week range. The list page is flat for children and body fat, and
 * grouped by day for adult weight.
 */
package com.velrotro.lifesense.activity.datadetail;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.stabxtom.thomson.R;
import com.velrotro.lifesense.activity.MainPageActivity;
import com.velrotro.lifesense.activity.setting.WeightGoalActivity;
import com.velrotro.lifesense.adapter.WeightDataAdapter2;
import com.velrotro.lifesense.adapter.WeightListAdapter;
import com.velrotro.lifesense.sdk.database.dao.LMemberInfoDao;
import com.velrotro.lifesense.sdk.database.dao.LWeightInfoDao;
import com.velrotro.lifesense.sdk.database.vo.LMemberInfo;
import com.velrotro.lifesense.sdk.database.vo.LUnionInfo;
import com.velrotro.lifesense.sdk.database.vo.LWeightInfo;
import com.velrotro.lifesense.sdk.network.event.EventManager;
import com.velrotro.lifesense.sdk.standards.StandardsManager;
import com.velrotro.lifesense.sdk.standards.entity.AngleObj;
import com.velrotro.lifesense.sdk.standards.entity.WeightEntity;
import com.velrotro.lifesense.sdk.util.FormatUtil;
import com.velrotro.lifesense.sdk.util.SharePreUtil;
import com.velrotro.lifesense.sdk.util.UnitConverUtil;
import com.velrotro.lifesense.sdk.widget.halfcricleview.ChildWeightArgs;
import com.velrotro.lifesense.sdk.widget.halfcricleview.FatMassArgs;
import com.velrotro.lifesense.sdk.widget.halfcricleview.HalfCircleView;
import com.velrotro.lifesense.sdk.widget.halfcricleview.WeightArgs;
import com.velrotro.lifesense.sdk.widget.share.ShareFactory;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.achartengine.model.SeriesSelection;
import org.achartengine.model.TimeSeries;

/**
 * 体重/体脂曲线（"isWeightData" 为 false 时显示体脂），仪表盘显示选中点的等级，左二按钮切换到记录列表。
 */
public class WeightActivity extends ChartActivity {
	/**
	 * Defaults to true and is overwritten from the intent extra in onCreate. False switches the
	 * title, the share type, the tapped-point display and the list to body fat.
	 */
	boolean isWeightData = true;
	String curMemberId;
	LMemberInfo memberInfo;
	LWeightInfoDao weightInfoDao;
	HalfCircleView halfCircleView;
	TextView tvNumber, tvLevel, tvUnit, tvBmi, tvFat;
	/**
	 * Maps from a point's X value to its detail map, one per averaging level, refilled by
	 * initChartData.
	 */
	private HashMap<Double, HashMap<String, Double>> datas_day, datas_month, datas_year;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initCurUnit();
		isWeightData = getIntent().getBooleanExtra("isWeightData", true);
		sharePreUtil = new SharePreUtil(getApplicationContext());
		curMemberId = sharePreUtil.getMemberId(sharePreUtil.getFamilyId());
		weightInfoDao = LWeightInfoDao.getInstance();
		// For a child, the weight title wins, but only when isWeightData is true. Body fat always
		// uses the fat-mass title.
		setTopText(isWeightData ? (isChild ? R.string.edit_child_weight : R.string.edit_weight) : R.string.title_fat_mass);
		// For the share type, the child check comes first, so a child's body fat screen still
		// shares as child weight.
		shareFactory = ShareFactory.getInstance(this, isChild ? ShareFactory.TYPE_CHILDWEIGHT
				: (isWeightData ? ShareFactory.TYPE_WEIGHT : ShareFactory.TYPE_FAT));
		initListToggle();
	}

	@Override
	protected void onResume() {
		super.onResume();
		memberInfo = LMemberInfoDao.getInstance().findLMemInfoById(curMemberId);
		showPage();
	}

	@Override
	protected void showChartPage() {
		setCenterView(R.layout.activity_weight_chart);
		RelativeLayout rlt = (RelativeLayout) findViewById(R.id.weight_half_rlt);
		halfCircleView = new HalfCircleView(this);
		rlt.addView(halfCircleView);
		halfCircleView.addtoParent(rlt);
		tvNumber = (TextView) findViewById(R.id.weight_detail_number_tv);
		tvLevel = (TextView) findViewById(R.id.weight_detail_level_tv);
		tvUnit = (TextView) findViewById(R.id.weight_detail_unit_tv);
		tvBmi = (TextView) findViewById(R.id.txt_title_bmi);
		tvFat = (TextView) findViewById(R.id.txt_title_fatmass);
		findViewById(R.id.baby_percent).setVisibility(View.GONE);
		Button btnGoal = (Button) findViewById(R.id.btn_goal);
		Button btnWaistline = (Button) findViewById(R.id.btn_waistline);
		// The goal and waistline buttons are shown only for adults.
		btnGoal.setVisibility(isChild ? View.GONE : View.VISIBLE);
		btnWaistline.setVisibility(isChild ? View.GONE : View.VISIBLE);
		btnGoal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(WeightActivity.this, WeightGoalActivity.class);
				intent.putExtra("curMemberId", curMemberId);
				startActivity(intent);
			}
		});
		btnWaistline.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(WeightActivity.this, WaistLineActivity.class));
			}
		});
		initChartView();
		// This chart has no reference lines, so the filter button is hidden.
		cti_btn_filter.setVisibility(View.GONE);
		initTimeseresis4Normal();
		initChartData();
		if (hasData) {
			if (isChild) {
				selectData_child_1m();
			} else {
				selectData_1w();
			}
		}
	}

	@Override
	protected void initChartData() {
		super.initChartData();
		removeAllChartData();
		// Any weight unit other than "kg" is treated as non-kg in the DAO call, and also when
		// converting in onPointListener.
		boolean isKg = "kg".equals(curWeightUnit);
		// The last argument lets the DAO build either weight or body-fat series from the same
		// query shape.
		HashMap<String, Object> map = weightInfoDao.getAvgDatas("weight", LWeightInfoDao.AvgType.Day, curMemberId, isKg, isWeightData);
		TimeSeries day = (TimeSeries) map.get("series");
		datas_day = (HashMap<Double, HashMap<String, Double>>) map.get("datas");
		map = weightInfoDao.getAvgDatas("weight", LWeightInfoDao.AvgType.Month, curMemberId, isKg, isWeightData);
		TimeSeries month = (TimeSeries) map.get("series");
		datas_month = (HashMap<Double, HashMap<String, Double>>) map.get("datas");
		map = weightInfoDao.getAvgDatas("weight", LWeightInfoDao.AvgType.Year, curMemberId, isKg, isWeightData);
		datas_year = (HashMap<Double, HashMap<String, Double>>) map.get("datas");
		addChartData(day, month, false);
		mSeries_year.add((TimeSeries) map.get("series"));
		// hasData depends only on the day series. When it is empty, beginDate and lastestDate keep
		// their previous values.
		hasData = day.getItemCount() > 0;
		if (hasData) {
			beginDate = new Date((long) day.getMinX());
			lastestDate = new Date((long) day.getMaxX());
		}
	}

	@Override
	protected void onPointListener(SeriesSelection seriesSelection) {
		super.onPointListener(seriesSelection);
		HashMap<String, Double> data = pickByRange(datas_day, datas_month, datas_year).get(seriesSelection.getXValue());
		// Nothing is shown when the tapped X has no entry in the current range's map, or when the
		// member could not be loaded.
		if (data == null || memberInfo == null) {
			return;
		}
		double weight = data.get("weight");
		// The level checks work in kilograms, so a weight shown in the other unit is converted
		// with lb2kg first.
		double weightKg = "kg".equals(curWeightUnit) ? weight : UnitConverUtil.lb2kg(weight);
		double bfp = data.get("bfp");
		tvBmi.setText("BMI " + FormatUtil.decimalsFromat(1, data.get("bmi")));
		// The fat text is left empty when bfp is zero or less, meaning the record carries no body
		// fat.
		tvFat.setText(bfp > 0 ? getString(R.string.title_fat_mass) + " " + FormatUtil.decimalsFromat(1, bfp) + "%" : "");
		if (!isWeightData) {
			tvNumber.setText(FormatUtil.decimalsFromat(1, bfp));
			tvUnit.setText("%");
			// Sex 1 is treated as male and any other value as female.
			WeightEntity level = StandardsManager.getinstance().getWeightLevelByBFP(
					memberInfo.getSex() == 1 ? com.velrotro.lifesense.sdk.enums.Gender.Male
							: com.velrotro.lifesense.sdk.enums.Gender.Female, bfp, weightKg);
			tvLevel.setText(level.getText());
			tvNumber.setTextColor(level.getColor());
			halfCircleView.cleanByFatMass();
			halfCircleView.reset(new FatMassArgs(memberInfo.getSex(), bfp));
			// The body-fat branch returns here, so none of the weight display below runs for fat
			// data.
			return;
		}
		tvNumber.setText(FormatUtil.decimalsFromat(1, weight));
		tvUnit.setText(curWeightUnit);
		if (isChild) {
			// The tapped X value is formatted as a display date. With the birthday and sex, it
			// gives the age that the child weight standard is checked against.
			String date = dateFormat_display.format(new Date((long) seriesSelection.getXValue()));
			AngleObj angleObj = StandardsManager.getChildWeightEntity(memberInfo.getBirthday(), date, memberInfo.getSex(), weightKg);
			tvNumber.setTextColor(angleObj.getColor());
			// childLevelText picks one of these four strings from the AngleObj: under, normal,
			// over or obesity.
			tvLevel.setText(childLevelText(angleObj, new int[] { R.string.weightCategory_underweight_child,
					R.string.weightCategory_normal, R.string.weightCategory_overweight_child,
					R.string.weightCategory_obesity }));
			halfCircleView.cleanBychildWeight();
			halfCircleView.reset(new ChildWeightArgs(memberInfo.getBirthday(), date, memberInfo.getSex(), weightKg));
		} else {
			WeightEntity level = StandardsManager.getinstance().getWeightLevel(memberInfo, weightKg);
			tvNumber.setTextColor(level.getColor());
			tvLevel.setText(level.getText());
			halfCircleView.cleanByWeight();
			// The adult gauge is reset from the same WeightEntity that gave the color and the
			// text, so all three agree.
			halfCircleView.reset(new WeightArgs(level));
		}
	}

	@Override
	protected void showListPage() {
		setCenterView(R.layout.data_list);
		ListView listView = (ListView) findViewById(R.id.data_list_view);
		final TextView empty = (TextView) findViewById(R.id.data_list_empty);
		int count;
		// Children and body fat use the flat list. Only adult weight uses the day-grouped
		// expandable list below.
		if (isChild || !isWeightData) {
			final List<Map<String, Object>> booleanList = new ArrayList<Map<String, Object>>();
			final List<LUnionInfo> infos = isChild ? weightInfoDao.getWeightInfosByMember4Child(curMemberId,
					booleanList, memberInfo.getBirthday(), memberInfo.get18Date())
					: weightInfoDao.getWeightInfosByMemberBySql(curMemberId, booleanList, false);
			// The adapter gets isWeightData, so the same flat adapter can show either weight or
			// body fat rows.
			WeightListAdapter adapter = new WeightListAdapter(this, infos, booleanList, curWeightUnit, isWeightData);
			adapter.setListCallback(new WeightListAdapter.WeightListCallback() {
				@Override
				public void deleteItem() {
					empty.setVisibility(infos.isEmpty() ? View.VISIBLE : View.GONE);
				}
			});
			listView.setAdapter(adapter);
			count = infos.size();
		} else {
			// 成人体重：按天分组的可展开列表
			listView.setVisibility(View.GONE);
			ExpandableListView expandList = (ExpandableListView) findViewById(R.id.data_expand_list_view);
			expandList.setVisibility(View.VISIBLE);
			List<String> groupList = weightInfoDao.getWeightDateList(curMemberId);
			List<List<LWeightInfo>> childList = new ArrayList<List<LWeightInfo>>();
			List<List<Map<String, Object>>> booChildList = new ArrayList<List<Map<String, Object>>>();
			for (String date : groupList) {
				List<Map<String, Object>> booList = new ArrayList<Map<String, Object>>();
				// Each date's records get their own booList, kept at the same index as the group
				// in booChildList.
				childList.add(weightInfoDao.getMemberWeightByDate(curMemberId, date, booList));
				booChildList.add(booList);
			}
			WeightDataAdapter2 adapter = new WeightDataAdapter2(groupList, childList, booChildList, this, curWeightUnit);
			adapter.setListener(new WeightDataAdapter2.WListListener() {
				@Override
				public void progressList() {
					// The adapter's callback rebuilds the whole list page, so group and child
					// lists are queried again after a change.
					showListPage();
				}
			});
			expandList.setAdapter(adapter);
			// Every group is expanded, so all records are visible without tapping.
			for (int i = 0; i < groupList.size(); i++) {
				expandList.expandGroup(i);
			}
			count = groupList.size();
		}
		// For the grouped list the count is the number of dates, so the empty label shows only
		// when there are no dated groups.
		empty.setVisibility(count == 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void add() {
		super.add();
		Intent intent = new Intent(this, AddDataActivity.class);
		intent.putExtra(AddDataActivity.EXTRA_DATA_TYPE, AddDataActivity.DataType.WEIGHT);
		// The child flag is passed on, so the add screen matches this screen's member type.
		intent.putExtra(AddDataActivity.EXTRA_IS_CHILD, isChild);
		startActivity(intent);
	}

	@Override
	public void back() {
		super.back();
		// Back always opens the main page and closes this screen.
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
		// The list adapters built here hear the weight requests only while this screen is open.
		EventManager.getInstance(this).unRegeditResponse(WeightListAdapter.class.getName());
		EventManager.getInstance(this).unRegeditResponse(WeightDataAdapter2.class.getName());
	}
}
