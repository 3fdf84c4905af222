/*
 * Shows the current member's steps, calories and distance for this week, with a ring for progress
 * against the weekly step target. The constructor reads the family and member ids from shared
 * preferences, inflates the layout and binds the widgets. updateData works out the week bounds
 * from the current time and queries the sport record. It fills the text fields, calls initUnit to
 * choose km or mile, and resets the ring. initUnit re-reads both ids from preferences, so
 * curMemberId can change between calls.
 */
package com.velrotro.lifesense.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.stabxtom.thomson.R;
import com.velrotro.lifesense.sdk.database.dao.LFamilyInfoDao;
import com.velrotro.lifesense.sdk.database.dao.LMemberInfoDao;
import com.velrotro.lifesense.sdk.database.dao.LSportInfoDao;
import com.velrotro.lifesense.sdk.database.vo.LFamilyInfo;
import com.velrotro.lifesense.sdk.database.vo.LMemberInfo;
import com.velrotro.lifesense.sdk.database.vo.LSportInfo;
import com.velrotro.lifesense.sdk.util.DateUtil;
import com.velrotro.lifesense.sdk.util.SharePreUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 首页View
 */
@SuppressLint("ViewConstructor")
public class PedometerItemView extends LinearLayout {

	PerCircleGapView perCircle;

	SharePreUtil sharePreUtil;

	/**
	 * Read from preferences at construction and re-read on every initUnit call.
	 */
	String curFamilyId;

	private String curMemberId;

	private LMemberInfo memberInfo;

	TextView tv_sport_goal;
	TextView tv_sport_roundnum;
	TextView tv_sport_time;
	TextView tv_sport_cal1;
	TextView tv_sport_cal2;
	TextView tv_sport_dis1;
	TextView tv_sport_dis2;
	Context ctx;
	LinearLayout llt_home_sport;
	RelativeLayout rlt_cricle;
	TextView home_sport_dis2_tv;

	public PedometerItemView(Context context) {
		super(context);
		setDrawingCacheEnabled(true);
		ctx = context;
		sharePreUtil = new SharePreUtil(ctx);
		curFamilyId = sharePreUtil.getFamilyId();
		curMemberId = sharePreUtil.getMemberId(curFamilyId);
		memberInfo = LMemberInfoDao.getInstance().findLMemInfoById(curMemberId);
		// With a null root, the layout_ attributes on the layout's root element are not applied,
		// so addView gives the inflated tree default LinearLayout params.
		View view = LayoutInflater.from(context).inflate(
				R.layout.home_activity_item, null);
		addView(view);
		initViews();
	}

	private void initViews() {
		rlt_cricle = (RelativeLayout) findViewById(R.id.circle_layout);
		llt_home_sport = (LinearLayout) findViewById(R.id.home_sport_llt);
		tv_sport_cal1 = (TextView) findViewById(R.id.home_sport_cal1_tv);
		tv_sport_cal2 = (TextView) findViewById(R.id.home_sport_cal2_tv);
		tv_sport_dis1 = (TextView) findViewById(R.id.home_sport_dis1_tv);
		tv_sport_dis2 = (TextView) findViewById(R.id.home_sport_dis2_tv);
		tv_sport_roundnum = (TextView) findViewById(R.id.home_activity_roundNum_tv);
		tv_sport_goal = (TextView) findViewById(R.id.goal);
		home_sport_dis2_tv = (TextView) findViewById(R.id.home_sport_dis2_tv);
		tv_sport_time = (TextView) findViewById(R.id.home_sport_time_tv);
		perCircle = (PerCircleGapView) findViewById(R.id.perCircle);
		// The ring track is drawn white, and reset(0) starts it with no progress arc.
		perCircle.setBgColor(Color.WHITE);
		perCircle.reset(0);

	}

	@SuppressLint("SimpleDateFormat")
	public void updateData() {
		tv_sport_time.setText(ctx.getString(R.string.date_this_week));
		tv_sport_roundnum.setText("0");
		tv_sport_goal.setText(getResources().getString(R.string.day_goal)
				+ "0");
		tv_sport_cal1.setText("0.00");
		tv_sport_dis1.setText("0.00");

		// The current time goes to DateUtil in this pattern to get the week's first and last day,
		// and the same string is parsed back below for the Calendar.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String curDate = sdf.format(new Date());
		String preDate = DateUtil.getFirstDayOfWeek(curDate);
		String date = DateUtil.getLastDayOfWeek(curDate);
		LSportInfo sport = LSportInfoDao.getInstance().getPeriodSportInfo(
				curMemberId, preDate, date);

		// steps stays 0 when there is no record, so the ring below falls to its minimum or to
		// empty.
		int steps = 0;
		if (sport != null) {
			steps = sport.getSteps();
			tv_sport_time.setText(ctx.getString(R.string.date_this_week));
			tv_sport_roundnum.setText(steps + "");
			tv_sport_cal1
					.setText(String.format("%.02f", sport.getCalories()));
			tv_sport_dis1.setText(String.format("%.02f", sport.getDistance()));
			// initUnit may overwrite tv_sport_dis1 with a mile value, so it has to run after the
			// km value is written.
			initUnit(sport);
		} else {
			tv_sport_time.setText(ctx.getString(R.string.date_this_week));
			tv_sport_roundnum.setText("0");
			tv_sport_goal.setText(getResources()
					.getString(R.string.day_goal) + "0");
			tv_sport_cal1.setText("0.00");
			tv_sport_dis1.setText("0.00");
			// With no record there is no distance to convert, so only the unit label changes.
			initUnit(null);
		}

		// Calendar.getInstance() already holds the current time, so a ParseException still leaves
		// a usable date for the target lookup.
		Calendar cal = Calendar.getInstance();
		try {
			cal.setTime(sdf.parse(curDate));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		float walkingTarget = LSportInfoDao.getInstance().getWeekTargetSteps(
				cal, curMemberId);
		// A zero target skips the division and shows an empty ring.
		if (walkingTarget != 0) {
			// The int steps is divided by a float, so the result is a fraction: for example 3500
			// steps against a 70000 target gives 0.05, which is a 5% arc.
			float weekPer = steps / walkingTarget;
			// Any week with a nonzero target shows at least a 1% arc, even with zero steps.
			if (weekPer < 0.01) {
				weekPer = 0.01f;
			}
			perCircle.reset(weekPer);
		} else{

			perCircle.reset(0);
		}
		
	}

	/** 显示公里和英里，数据按照具体公里 */
	public void initUnit(LSportInfo sportInfo) {
		// The ids are refreshed here, which also changes curMemberId for the next updateData.
		curFamilyId = sharePreUtil.getFamilyId();
		curMemberId = sharePreUtil.getMemberId(curFamilyId);
		LFamilyInfo lFamilyInfo = LFamilyInfoDao
				.getInstance().findLLFamilyInfoById(curFamilyId);

		// The family record must exist, since its height unit is read with no null check. A unit
		// equal to meter_unit keeps the km value as stored.
		if (lFamilyInfo.getHeightUnit().equals(ctx.getString(R.string.meter_unit))) {
			home_sport_dis2_tv.setText("km");
		} else {
			if (sportInfo != null) {
				// Stored distance is in kilometres and is converted to miles: 10 km gives 6.21.
				double temp = sportInfo.getDistance() * 0.621;
				tv_sport_dis1.setText(String.format("%.02f", temp));
			}
			home_sport_dis2_tv.setText("mile");
		}
	}
}
