/*
 * Shows one member's step, calorie, distance and exercise-time totals for a day, week, month or
 * year, with a bar chart of the period and a ring for progress toward the goal. onCreate binds the
 * views and DAOs, and onResume calls initDate, which always returns the screen to the week that
 * contains now. The period tabs, the arrows and horizontal swipes change curDate and
 * currentDateType, then call selectDay, selectWeek, selectMonth or selectYear. The week, month and
 * year loaders fill the shared maps and buffer fields on a worker thread, then a main-thread
 * Handler feeds the chart and calls updateView. Every access to those maps synchronizes on the
 * activity, and clearCache in onDestroy nulls them; the loaders and handlers check for that before
 * touching them.
 */
package com.velrotro.lifesense.activity.datadetail;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.stabxtom.thomson.R;
import com.velrotro.lifesense.activity.MainPageActivity;
import com.velrotro.lifesense.activity.setting.SportGoalActivity;
import com.velrotro.lifesense.sdk.database.dao.LMemberInfoDao;
import com.velrotro.lifesense.sdk.database.dao.LSportInfoDao;
import com.velrotro.lifesense.sdk.database.vo.LMemberInfo;
import com.velrotro.lifesense.sdk.database.vo.LSportInfo;
import com.velrotro.lifesense.sdk.util.DateUtil;
import com.velrotro.lifesense.sdk.util.DialogUtil;
import com.velrotro.lifesense.sdk.util.FormatUtil;
import com.velrotro.lifesense.sdk.util.PxUtil;
import com.velrotro.lifesense.sdk.util.RLog;
import com.velrotro.lifesense.sdk.util.SharePreUtil;
import com.velrotro.lifesense.sdk.widget.share.ShareFactory;
import com.velrotro.lifesense.view.BarChartView;
import com.velrotro.lifesense.view.PerCircleGapView;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SportActivity extends DataDetailActivity{
	/**
	 * curDate is the selected moment as "yyyy-MM-dd HH:mm:ss" text, and every period computation
	 * parses or splits it; curMemberId is read from preferences for the current family in
	 * initDaoData.
	 */
	String curDate,curMemberId;
	/**
	 * Set in initDate from the DAO's hasBtData; when it is false, both arrow click handlers return
	 * at once, including clicks fired by a swipe.
	 */
	private boolean hasData;
	SharePreUtil sharePreUtil;
	protected ShareFactory shareFactory;
	LMemberInfoDao lMemberInfoDao;
	LSportInfoDao lSportInfoDao;
	LMemberInfo memberInfo;
	LSportInfo sportInfo;
	
	RelativeLayout rootView;
	LinearLayout lyBtn,lyData,ly_btn,mPopLayout,ly_time,lyColor;
	RelativeLayout llt_sport_round;
	PerCircleGapView perCircleGap;
	TextView tv_sport_mile,tv_sport_number,tv_sport_stp,tv_sport_time,tv_stp_unit,tvPercentage;
	Button goalBtn,btn_waistline;
	
	Button btnTwitter,btnFacebook,btnWeibo,btnEmail,btnCancle,btnNext;//分享弹框按钮
	PopupWindow mPopupWindow;

	String picPath = null;
	Bitmap shareBitmap = null;
	/**
	 * Request code matched in onActivityResult to close the share popup after the child activity
	 * returns.
	 */
	private final int REQUEST_WEIBO = 1;
	/**
	 * DAY, WEEK, MON and YEAR are the values currentDateType takes; compare2Date treats any value
	 * other than the first three as a year comparison.
	 */
	private final int DAY = 1;
	private final int WEEK = 2;
	private final int MON=3;
	private final int YEAR=4;
	/**
	 * Format of curDate; it is used for both parsing and formatting throughout the class.
	 */
	SimpleDateFormat ymdhmsFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//2012-01-11 12:22:11
	
	/**
	 * Starts as DAY, but initDate switches it to WEEK on every resume.
	 */
	int currentDateType = DAY;
	BarChartView barChart;
	
	/**
	 * Date returned by lSportInfoDao.lastestDate; the arrow logic uses it as the limit beyond
	 * which the left arrow is hidden.
	 */
	Date  lastestDate;//最近数据日期

	
	/***
	 * 以下时间筛选部分
	 */
	LinearLayout dayLL,weekLL,monLL,yearLL;
	Button dayBtn,weekBtn,monBtn,yearBtn;
	/**
	 * itemBtn and itemLL are parallel arrays in day, week, month, year order; initDate relies on
	 * index 1 being the week button, and the tab listener matches a tapped layout to its button by
	 * that index.
	 */
	Button[] itemBtn;
	LinearLayout[] itemLL;
	SelectDateTypeListener sTypeListener;
	
	
	/***
	 * 以下日期部分
	 */

	int monthTarget,weekTarget,yearTarget;
	/**
	 * Totals for the shown period; updateView zeroes them and refills them from a DAO record or
	 * one of the period buffers.
	 */
	double allCalories,allTime,distance;
	int allSteps,monthSteps,weekSteps,yearSteps,allGoalSteps;
	
	
	Configuration mConfiguration;
	
	/**
	 * datas maps bar keys to step counts and stepsPerDatas maps the same keys to steps divided by
	 * the goal. Both are filled on a worker thread and read by the chart in the handler, always
	 * under the activity lock; clearCache sets them to null.
	 */
	HashMap<String,Double> datas;
	HashMap<String,Double> stepsPerDatas;
	List<HashMap<String,Double>> list;
	/**
	 * Passed to every barChart.initBar call; the touch handlers later look up a bar's date string
	 * in it by bar number.
	 */
	HashMap<String,String> dateMap;
	/**
	 * Decides whether the day tab is visible, and whether tapping a week or month bar opens that
	 * day or shows a value bubble.
	 */
	boolean hasBtData;
	int screenWidth;
	/**
	 * True means a tab was tapped by the user, so the tab listener resets curDate to now. The
	 * touch handlers set it to false before performClick so the drilled-into date is kept; the
	 * listener sets it back to true after each click.
	 */
	boolean isTitleOnclick = true;
	/**
	 * Number of equal horizontal slots the screen width is split into when mapping a tap to a bar:
	 * 24, 7, days in month or 12.
	 */
	int timeParam;
	/**
	 * initDate overwrites this with 100dp converted to pixels, so the 180 here applies only until
	 * the first resume.
	 */
	int yTrim = 180;//气泡box的Y轴偏移（实际气泡每次移动的偏移像素值=bar值-yTrim）
	/**
	 * Likewise overwritten in initDate with 53dp or 65dp, depending on screen width.
	 */
	int xTrim = 65;//气泡box的X轴偏移（实际气泡每次移动的偏移像素值=bar横坐标值-xTrim）
	
	View leftArrowBtn,rightArrowBtn;//左右箭头按钮
	TextView toolBarDate;
	
	
	
	/**
	 * Period totals returned by the DAO's "sportinfo" entry, written by the background loaders and
	 * read by updateView on the main thread.
	 */
	LSportInfo weekSportInfoBuffer;
	LSportInfo monthSportInfoBuffer;
	LSportInfo yearSportInfoBuffer;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCenterView(R.layout.activity_sport);
		
		// The same layout inflated a second time into a separate tree that is held in rootView and
		// not placed in the window.
		rootView=(RelativeLayout)this.getLayoutInflater().inflate(R.layout.activity_sport, null);
		
		// Pixel width of the display; the touch handlers divide the tap x by it to find which bar
		// was hit.
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		initDaoData();
		initViews();
		setTopText(R.string.activity_title);
		setRightButton(View.GONE);
		
		//set actionBar
		setLeftButtonListener(new OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				onBackPressed();
			}
		});
		
		// The second left button opens the list view of sport records and finishes this screen.
		setLeftButton2(R.drawable.selector_detail_list, View.VISIBLE, new OnClickListener() 
		{
			
			@Override
			public void onClick(View arg0) 
			{
				Intent intent = new Intent();
				intent.setClass(SportActivity.this, SportListActivity.class);
				startActivity(intent);
				finish();
			}
		});

		
		 // Stored so showByOrientation can pick the portrait or landscape layout;
		 // onConfigurationChanged replaces it.
		 mConfiguration = getResources().getConfiguration(); //获取设置的配置信息
		 showByOrientation();
		 // setListener must run after initViews, because it binds the buttons found there.
		 setListener();
		  
		
		initPop();
		// initValueDialog has to run before the first dissmissValueDialog call that finds a
		// bubble; before then, dissmissValueDialog only skips a null layout.
		initValueDialog();
		
		shareFactory = ShareFactory.getInstance(this, 4);
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Hides any value bubble left from before the pause, then reloads the current week through
		// initDate.
		dissmissValueDialog();
		initDate();
	}
	/**
	 * Rebuilds the screen state for "now" on every resume: trims in pixels, the day tab's
	 * visibility, the selected week tab and the arrows. selectWeek only starts an asynchronous
	 * load, so the code after it runs before the chart is filled.
	 */
	public void initDate() {
		memberInfo = lMemberInfoDao.findLMemInfoById(curMemberId);
		
		// The bubble offsets are set in density-independent units so that showValueDialog places
		// the bubble the same way on different screens.
		yTrim = PxUtil.dip2px(getApplicationContext(), 100);
		//屏幕小于720 P时,修改trim值
		if(getWindowManager().getDefaultDisplay().getWidth()<720){
			xTrim = PxUtil.dip2px(getApplicationContext(), 53);
		}else{
			xTrim = PxUtil.dip2px(getApplicationContext(), 65);
		}
		/***
		 *以下时间选择部份 
		 */
		
		Date date = new Date();
		curDate=ymdhmsFormat.format(date);
		hasBtData=lSportInfoDao.hasBtData(curMemberId);
		
		//判断是否显示天时间选项
		if(hasBtData){
			dayLL.setVisibility(View.VISIBLE);
		}else{
			dayLL.setVisibility(View.GONE);
		}
		
		// Set before selectWeek so that the swipe and tap handlers route to the week logic while
		// the data loads.
		currentDateType=WEEK;
		//初始化时选中周时间选项
		for(int i = 0 ; i < itemBtn.length ; i++){
			if(i == 1){
				itemBtn[1].setBackgroundResource(R.drawable.lifesense_button_time);
				// Padding is reset after the background change, because setting a background
				// resource can apply that drawable's padding.
				itemBtn[1].setPadding(0, 0, 0, 0);
			}else{
				itemBtn[i].setBackgroundResource(0);
			}
		}
		selectWeek(DateUtil.getFirstDayOfWeek(curDate),DateUtil.getLastDayOfWeek(curDate));
		
		// Same DAO query as hasBtData; the result gates the arrows here and in the arrow click
		// handlers.
		hasData=lSportInfoDao.hasBtData(curMemberId);
		if(!hasData){
			leftArrowBtn.setVisibility(View.INVISIBLE);
			rightArrowBtn.setVisibility(View.INVISIBLE);
		}else{
			leftArrowBtn.setVisibility(View.VISIBLE);
			rightArrowBtn.setVisibility(View.VISIBLE);
		}
		// The right arrow is hidden whatever hasData says, because curDate was just set to now and
		// there is no later period to move to.
		rightArrowBtn.setVisibility(View.INVISIBLE);
		// Read after the week load has started; the tab listener and the left-arrow handler
		// compare against it.
		lastestDate=lSportInfoDao.lastestDate(curMemberId);
	
	}

	/**
	 * Reads the member id for the current family id from preferences and creates the maps the
	 * loaders share. These maps must exist before any select method runs.
	 */
	private void initDaoData() {
		sharePreUtil=new SharePreUtil(SportActivity.this);
		curMemberId=sharePreUtil.getMemberId(sharePreUtil.getFamilyId());
		lMemberInfoDao =LMemberInfoDao.getInstance();
		lSportInfoDao = LSportInfoDao.getInstance();
		
		datas = new HashMap<String, Double>();
		stepsPerDatas = new HashMap<String, Double>();
		
		list = new ArrayList<HashMap<String, Double>>();
		dateMap = new HashMap<String, String>();
	}

	
	/**
	 * Looks up every view from the centre layout set in onCreate and wires the four period tabs to
	 * one shared listener.
	 */
	private void initViews() {
		tvPercentage = (TextView) findViewById(R.id.tv_percentage);
		lyData = (LinearLayout)findViewById(R.id.ly_conpoment);
		ly_btn = (LinearLayout)findViewById(R.id.ly_btn);
		llt_sport_round = (RelativeLayout)findViewById(R.id.sport_detail_round_llt);
		//初始化柱状图
		barChart  = (BarChartView) findViewById(R.id.barChart);
		
		perCircleGap = (PerCircleGapView) findViewById(R.id.perCircleGap);
		// Light grey track for the goal ring; reset() later sets the filled part.
		perCircleGap.setBgColor(Color.argb(255, 217, 217, 217));
		
		tv_sport_mile = (TextView) findViewById(R.id.sport_detail_miles);
		tv_sport_number = (TextView) findViewById(R.id.sport_detail_number);
		tv_sport_stp = (TextView) findViewById(R.id.sport_detail_step);
		tv_stp_unit = (TextView) findViewById(R.id.text2);
		
		tv_sport_number.setTextColor(Color.argb(255, 169, 0, 56));
		tv_stp_unit.setTextColor(Color.argb(255, 169, 0, 56));
		// Shifts the step unit label up 22 pixels by adding -22 to its top margin; moveView needs
		// the label's parent to be a RelativeLayout.
		moveView(tv_stp_unit, 0, -22, 0, 0);
		tv_sport_time = (TextView) findViewById(R.id.sport_detail_time);
		
		goalBtn = (Button) findViewById(R.id.button2);

		btn_waistline = (Button) findViewById(R.id.btn_waistline);
		
		
		
		
		sTypeListener=new SelectDateTypeListener();
		dayLL=(LinearLayout) findViewById(R.id.cti_1d);
		weekLL=(LinearLayout) findViewById(R.id.cti_1w);
		monLL=(LinearLayout) findViewById(R.id.cti_1m);
		yearLL=(LinearLayout) findViewById(R.id.cti_1y);
		
		dayBtn=(Button) findViewById(R.id.cti_btn_1d);
		weekBtn=(Button) findViewById(R.id.cti_btn_1w);
		monBtn=(Button) findViewById(R.id.cti_btn_1m);
		yearBtn=(Button) findViewById(R.id.cti_btn_1y);
		
		dayLL.setOnClickListener(sTypeListener);
		weekLL.setOnClickListener(sTypeListener);
		monLL.setOnClickListener(sTypeListener);
		yearLL.setOnClickListener(sTypeListener);
		
		// Order must stay day, week, month, year, to match the DAY..YEAR handling in initDate and
		// the highlight loop in the tab listener.
		itemBtn = new Button[]{dayBtn,weekBtn,monBtn,yearBtn};
		itemLL = new LinearLayout[]{dayLL,weekLL,monLL,yearLL};
		
		//左右箭头按钮
		leftArrowBtn=findViewById(R.id.left_arrow_btn);
		rightArrowBtn=findViewById(R.id.right_arrow_btn);
		
		//标题栏日期
		toolBarDate=(TextView) findViewById(R.id.toolbar_date_tv);
	}
	
	/**
	 * 时间选择按钮绑定实例
	 */
	class SelectDateTypeListener implements OnClickListener{
		

		/**
		 * Runs for user taps on a tab and for performClick calls from the touch handlers. It
		 * decides curDate and the right arrow first, then loads the chosen period, adjusts both
		 * arrows and highlights the matching button.
		 */
		@Override
		public void onClick(View v) {
			
			dissmissValueDialog();
			
			int id = v.getId();
			// A real tap starts from now; a drill-down keeps the curDate set by the touch handler,
			// and the right arrow is shown only if that date is not in the future.
			if(isTitleOnclick){
				curDate=ymdhmsFormat.format(new Date());
				//点击标题 为默认时间,右箭头按钮置灰不可点击
				rightArrowBtn.setVisibility(View.INVISIBLE);
				
			}else{
				try {
					Date currentDate = ymdhmsFormat.parse(curDate);
					//如果是未来时间，右箭头按钮置灰不可点击
					if(currentDate.after(new Date())){
						rightArrowBtn.setVisibility(View.INVISIBLE);
					}else{
						rightArrowBtn.setVisibility(View.VISIBLE);
						
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			// Reset so the next genuine tab tap starts from now again.
			isTitleOnclick=true;
			
			Date currentDate;
			
			switch (id) {
			case R.id.cti_1w:
				currentDateType=WEEK;
				// The week bounds come from curDate; the load is asynchronous, but the arrow
				// checks below depend only on dates.
				selectWeek(DateUtil.getFirstDayOfWeek(curDate),DateUtil.getLastDayOfWeek(curDate));
				try {
					currentDate=ymdhmsFormat.parse(curDate);
					
					
					//判断左箭头是否可以点击
					if(lastestDate!=null&&currentDate!=null){
						// True when lastestDate is earlier than curDate or in the same week. For
						// example, with lastestDate in the week before curDate, the result is true
						// and the left arrow is shown.
						if(compare2Date(WEEK,lastestDate,currentDate)){//如果是在最近日期前
							leftArrowBtn.setVisibility(View.VISIBLE);
						}else{
							leftArrowBtn.setVisibility(View.INVISIBLE);
						}
						
						// Passing now as the first date gives true when now is earlier than
						// curDate or in the same week, which hides the right arrow for the current
						// week.
						if(compare2Date(WEEK,new Date(),currentDate)){//如果是在最近日期后
							rightArrowBtn.setVisibility(View.INVISIBLE);
							
						}else{
							rightArrowBtn.setVisibility(View.VISIBLE);
						}
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
				break;
			case R.id.cti_1m:
				currentDateType=MON;
				// Month bounds are computed from curDate here, but backgroundSelectMonth itself
				// reads only the year and month of the start date.
				selectMonth(DateUtil.getFirstDayOfMonth(curDate),DateUtil.getLastDayOfMonth(curDate));
				try {
					
					currentDate=ymdhmsFormat.parse(curDate);
					
					//判断左箭头是否可以点击
					if(lastestDate!=null&&currentDate!=null){
						if(compare2Date(MON,lastestDate,currentDate)){//如果是在最近日期前
							leftArrowBtn.setVisibility(View.VISIBLE);
							
						}else{
							leftArrowBtn.setVisibility(View.INVISIBLE);
						}
						
						//判断右箭头是否可以点击
						if(compare2Date(MON,new Date(),currentDate)){//如果是在最近日期后
							rightArrowBtn.setVisibility(View.INVISIBLE);
						}else{
							rightArrowBtn.setVisibility(View.VISIBLE);
						}
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
				break;
			case R.id.cti_1y:
				currentDateType=YEAR;
				selectYear();
				try {
					currentDate=ymdhmsFormat.parse(curDate);
					
					//判断左箭头是否可以点击
					if(lastestDate!=null&&currentDate!=null){
						// Date.getYear returns years since 1900, so comparing the values directly
						// gives the calendar year order.
						if(lastestDate.getYear()<currentDate.getYear()){//如果是在最近日期前
							leftArrowBtn.setVisibility(View.VISIBLE);
							
						}else{
							leftArrowBtn.setVisibility(View.INVISIBLE);
						}
						//判断右箭头是否可以点击
						if(currentDate.getYear()<new Date().getYear()){//如果是在最近日期后
							rightArrowBtn.setVisibility(View.VISIBLE);
						}else{
							rightArrowBtn.setVisibility(View.INVISIBLE);
						}
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
				break;
			case R.id.cti_1d:
				currentDateType=DAY;
				//1天按钮为可视时，默认进入1天按钮时进1天显示界面
				selectDay();
				updateView(DAY);
				
				//判断左右箭头是否可以点击
				try {
					currentDate=ymdhmsFormat.parse(curDate);
					//判断左箭头是否可以点击
					if(compare2Date(DAY,lastestDate,currentDate)){//如果是在最近日期前
						leftArrowBtn.setVisibility(View.VISIBLE);
						
					}else{
						leftArrowBtn.setVisibility(View.INVISIBLE);
					}
					
					//判断右箭头是否可以点击
					if(compare2Date(DAY,new Date(),currentDate)){//如果是在最近日期后
						rightArrowBtn.setVisibility(View.INVISIBLE);
					}else{
						rightArrowBtn.setVisibility(View.VISIBLE);
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
				
				break;
			
			default:
				break;
			}
			
			// Highlights the button whose layout was clicked and clears the background of the
			// other three; this works for programmatic performClick calls as well.
			for (int i=0;i<itemBtn.length;i++) {
				if (v.getId() == itemLL[i].getId()) {
					
					itemBtn[i].setBackgroundResource(R.drawable.lifesense_button_time);
					itemBtn[i].setPadding(0, 0, 0, 0);
				}else{
					itemBtn[i].setBackgroundResource(0);
				}
				
			}
			
		}
		
	}

	/**
	 * 判断旧日期对象是否在新日期对象之前（天时同一天、周时同一周、月时同一月也返回true，年时按年份比较）
	 * @param currentDateType 时间类型：DAY、WEEK、MON、YEAR
	 * @param oldDate
	 * @param newDate
	 */
	public boolean compare2Date(int currentDateType,Date oldDate, Date newDate) {
		// For DAY, WEEK and MON, the result is true if oldDate is strictly earlier or falls in the
		// same period. For example, an old time of 23:00 and a new time of 08:00 on the same day
		// fail before() but pass the same-day check, so the result is true.
		boolean result;
		if(currentDateType==DAY){
			
			if(oldDate.before(newDate)){//如果是在最近日期前
				result=true;
			}else{
				result=false;
			}
			if(oldDate.getYear()==newDate.getYear()&&oldDate.getMonth()==newDate.getMonth()&&oldDate.getDate()==(newDate.getDate())){//如果是同一天
				result=true;
			}
		}else if(currentDateType==WEEK){
			if(oldDate.before(newDate)){//如果是在最近日期前
				result=true;
			}else{
				result=false;
			}
			// Same week means DateUtil returns equal first-day-of-week strings for both dates, so
			// the week boundary is whatever DateUtil uses.
			if(DateUtil.getFirstDayOfWeek(DateUtil.date2String(oldDate)).equals(DateUtil.getFirstDayOfWeek(DateUtil.date2String(newDate)))){//如果是同一周
				result=true;
			}
		}else if(currentDateType==MON){
			
			if(oldDate.before(newDate)){//如果是在最近日期前
				result=true;
			}else{
				result=false;
			}
			// Year and month must both match; the same month in different years falls back to the
			// before() result.
			if(oldDate.getYear()==newDate.getYear()&&oldDate.getMonth()==newDate.getMonth()){//如果是同一月
				result=true;
			}
		}else{
			// For YEAR, only a strictly earlier year counts; the same year gives false.
			if(oldDate.getYear()<newDate.getYear()){//如果是在最近日期前
				result=true;
			}else{
				result=false;
			}
		}
		
		return result;
		
	}



	/**
	 * Clears every total and detail text, then fills them for the given period: from a fresh DAO
	 * query for DAY, or from the buffer left by the matching background loader. A missing record
	 * leaves a zero count, an empty ring and no percentage.
	 */
	private void updateView(int dateType) {
		allSteps = 0;
		allGoalSteps = 0;
		set[0] = 0;
		set[1] = 0f;
		distance = 0;
		allCalories = 0;
		allTime = 0;
		tv_sport_time.setText("");
		tv_sport_stp.setText("");
		tv_sport_mile.setText("");
		
		Calendar cal = Calendar.getInstance();
		DecimalFormat decimalFormat=new DecimalFormat("0.00");
		switch (dateType) {
		case DAY:
			// curDate is passed as both the start and the end of the range, so the record covers
			// that single day.
			sportInfo =lSportInfoDao.getDaySportInfo(curMemberId, curDate, curDate);
			if(sportInfo ==null){
				perCircleGap.reset(0.0f);
				tvPercentage.setText("");
				tv_sport_number.setText("0");
				return;
			}
			allSteps = sportInfo.getSteps();
			distance = sportInfo.getDistance();
			
			allCalories = sportInfo.getCalories();
			allTime = sportInfo.getExerciseTime();
			fixSportDetailNum();
			tv_sport_number.setText(allSteps + "");
			
			float dayWalkGoal = sportInfo.getDailyWalkingGoal();
			if(dayWalkGoal != 0){
				// The goal is a float, so this is real division. For example, 7500 steps with a
				// goal of 10000 gives 0.75, shown as "75%"; 12000 steps gives 1.2, which is capped
				// at "100%" in the text while the ring receives 1.2.
				float dayPer = allSteps / dayWalkGoal;
				perCircleGap.reset(dayPer);
				if(dayPer>1f){
					tvPercentage.setText("100%");
				}else{
					tvPercentage.setText((int) FormatUtil.halfUp((dayPer*100.0),0) + "%");
				}
			}else{
				perCircleGap.reset(0.0f);
				tvPercentage.setText("");
			}
			
			break;
		case WEEK:
			Log.i("emmm", "week lsportinfo: "+weekSportInfoBuffer);
			if(weekSportInfoBuffer ==null){
				perCircleGap.reset(0.0f);
				tvPercentage.setText("");
				tv_sport_number.setText("0");
				return;
			}
			allSteps = weekSportInfoBuffer.getSteps();
			distance = weekSportInfoBuffer.getDistance();
			allCalories = weekSportInfoBuffer.getCalories();
			allTime = weekSportInfoBuffer.getExerciseTime();
			fixSportDetailNum();
			tv_sport_number.setText(allSteps + "");
			try {
				cal.setTime(ymdhmsFormat.parse(curDate));
			} catch (ParseException e1) {
				e1.printStackTrace();
			}
			Log.i("emmm", "week goal: "+weekTarget);
			
			if(weekTarget != 0){
				// The cast to float avoids integer division. For example, 30000 steps against a
				// target of 70000 gives about 0.4286, which percentageNum shows as "43%".
				float weekPer = allSteps/(float)weekTarget;
				perCircleGap.reset(weekPer);
				percentageNum(weekPer);
			}else{
				perCircleGap.reset(0.0f);
				tvPercentage.setText("");
			}
			
			break;
		case MON:
			Log.i("emmm", "mon lsportinfo: "+monthSportInfoBuffer);
			if(monthSportInfoBuffer ==null){
				perCircleGap.reset(0.0f);
				tvPercentage.setText("");
				tv_sport_number.setText("0");
				return;
			}
			allSteps = monthSportInfoBuffer.getSteps();
			distance = monthSportInfoBuffer.getDistance();
			allCalories = monthSportInfoBuffer.getCalories();
			allTime = monthSportInfoBuffer.getExerciseTime();
			fixSportDetailNum();
			tv_sport_number.setText(allSteps + "");
			Log.i("emmm", "month goal: "+monthTarget);
			if(monthTarget != 0){
				float monPer = allSteps/(float)monthTarget;
				perCircleGap.reset(monPer);
				percentageNum(monPer);
			}else{
				perCircleGap.reset(0.0f);
				tvPercentage.setText("");
			}
			
			// If calories and distance are both zero, the time, calorie and distance texts stay
			// empty from the reset at the top.
			if(allCalories == 0 && distance == 0){
				return;
			}
			tv_sport_time.setText((int)allTime + "" );
			tv_sport_stp.setText(decimalFormat.format(allCalories) + "");
			tv_sport_mile.setText(decimalFormat.format(distance) + "");
			break;
		case YEAR:
			Log.i("emmm", "year lsportinfo: "+yearSportInfoBuffer);
			if(yearSportInfoBuffer ==null){
				perCircleGap.reset(0.0f);
				tvPercentage.setText("");
				tv_sport_number.setText("0");
				return;
			}
			allSteps = yearSportInfoBuffer.getSteps();
			distance = yearSportInfoBuffer.getDistance();
			allCalories = yearSportInfoBuffer.getCalories();
			allTime = yearSportInfoBuffer.getExerciseTime();
			fixSportDetailNum();
			tv_sport_number.setText(allSteps + "");
			Log.i("emmm", "year goal: "+yearTarget);
			if(yearTarget != 0){
				float yearPer = allSteps/(float)yearTarget;
				perCircleGap.reset(yearPer);
				percentageNum(yearPer);
			}else{
				perCircleGap.reset(0.0f);
				tvPercentage.setText("");
			}
			if(allCalories == 0 && distance == 0){
				return;
			}
			tv_sport_time.setText((int)allTime + "");
			tv_sport_stp.setText(decimalFormat.format(allCalories) + "");
			tv_sport_mile.setText(decimalFormat.format(distance) + "");
			break;

		default:
			break;
		}
		// The DAY and WEEK cases reach this shared tail; MON and YEAR have already written the
		// same texts and reach it too.
		if(allCalories == 0 && distance == 0){
			return;
		}
		tv_sport_time.setText((int)allTime + "");
		tv_sport_stp.setText(decimalFormat.format(allCalories) + "");
		tv_sport_mile.setText(decimalFormat.format(distance) + "");
	}
	
	/**
	 * One listener serves the goal button, the waistline button and both arrows. The arrows first
	 * move the period through leftRightArrow, then set their own visibility from the new curDate.
	 */
	private void setListener() {
		OnClickListener onClickListener = new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Any button press hides the value bubble, because the bubble's position belongs
				// to the current chart.
				dissmissValueDialog();
				switch (v.getId()) {
				case R.id.button2:
					Intent intent = new Intent();
					intent.setClass(SportActivity.this, SportGoalActivity.class);
					startActivity(intent);
					break;	
				case R.id.btn_waistline:
					Intent intent2 = new Intent();
					intent2.setClass(SportActivity.this, WaistLineActivity.class);
					startActivity(intent2);
					break;
					
				case R.id.left_arrow_btn:
					if(!hasData){
						return;
					}
					leftRightArrow(true);
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					Date curDate2;
					
					try {
						curDate2=sdf.parse(curDate);
						// With curDate2 as the older date, the result is true once the new period
						// is at or before the period of lastestDate. For example, stepping back
						// into the week of lastestDate gives true, which hides the left arrow.
						boolean isBefore = compare2Date(currentDateType, curDate2, lastestDate);
						//如果是本次手环同步后的最后一次日期点,左箭头按钮不能点击,右箭头按钮仍可以点击
						if(isBefore){
							leftArrowBtn.setVisibility(View.INVISIBLE);
							rightArrowBtn.setVisibility(View.VISIBLE);
						}else{
							leftArrowBtn.setVisibility(View.VISIBLE);
							rightArrowBtn.setVisibility(View.VISIBLE);
							
						}
					} catch (ParseException e) {
						e.printStackTrace();
					}
					
					break;
					
				case R.id.right_arrow_btn:
					if(!hasData){
						return;
					}
					leftRightArrow(false);
					SimpleDateFormat sdfRight = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					
						Date curDate3;
						
						try {
							curDate3=sdfRight.parse(curDate);
							// Now is passed first, so the result is true when the new period
							// contains now or lies after it, which hides the right arrow.
							boolean isAfter = compare2Date(currentDateType, new Date(), curDate3);
							//如果是手机本地最后一次日期点,右箭头按钮不能点击,左箭头按钮仍可以点击
							if(isAfter){
								rightArrowBtn.setVisibility(View.INVISIBLE);
								leftArrowBtn.setVisibility(View.VISIBLE);
							}else{
								leftArrowBtn.setVisibility(View.VISIBLE);
								rightArrowBtn.setVisibility(View.VISIBLE);
								
							}
						} catch (ParseException e) {
							e.printStackTrace();
						}
				
					break;
				
				default:
					break;
				}
			}
		};
		// These buttons must already have been found by initViews, or these calls fail on null.
		goalBtn.setOnClickListener(onClickListener);
		btn_waistline.setOnClickListener(onClickListener);
		
		leftArrowBtn.setOnClickListener(onClickListener);
		rightArrowBtn.setOnClickListener(onClickListener);


	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Keeps the new configuration so showByOrientation reads the current orientation instead
		// of the one from onCreate.
		mConfiguration = newConfig;
		showByOrientation();
	}

	/**
	 * Reads the display width again, because the touch mapping depends on it. In landscape, the
	 * totals panel, the buttons and the top bar are hidden and the chart switches mode; portrait
	 * restores them. Any other orientation value changes nothing but the width.
	 */
	private void showByOrientation() {
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		// The bubble is hidden because its coordinates were computed for the old width.
		dissmissValueDialog();
		if(mConfiguration.orientation ==  Configuration.ORIENTATION_LANDSCAPE){//横屏
			barChart.setOrientation(true);
			lyData.setVisibility(View.GONE);
			ly_btn.setVisibility(View.GONE);
			hideTop();
		}else if(mConfiguration.orientation ==  Configuration.ORIENTATION_PORTRAIT){//竖屏
			barChart.setOrientation(false);
			lyData.setVisibility(View.VISIBLE);
			ly_btn.setVisibility(View.VISIBLE);
			showTop();
		}
	}

	/**
	 * 左右箭头按钮点击事件
	 * @param lr_flag true:左箭头，false:右箭头
	 */
	private void leftRightArrow(boolean lr_flag) {
		String preDay;
		switch (currentDateType) {
		case DAY:
			preDay=DateUtil.getPreOrNextDate(curDate,lr_flag);
			// For example, stepping left moves curDate one day back, and updateView(DAY) then
			// queries that day.
			curDate=preDay;//必须放在最前面,后面取到的curDate都将是当前日期的前一天或后一天
			updateView(DAY);
			
			curDate=preDay;
			selectDay();
			break;
		case WEEK:
			String preWeekDay;
			// curDate is first snapped to the edge of its week, so that DateUtil's previous or
			// next step lands inside the neighbouring week.
			if(lr_flag){//左箭头
				curDate = DateUtil.getFirstDayOfWeek(curDate);
			}else{//右箭头
				curDate = DateUtil.getLastDayOfWeek(curDate);
			}
			preWeekDay=DateUtil.getPreOrNextWeekend(curDate,lr_flag);
			selectWeek(DateUtil.getFirstDayOfWeek(preWeekDay),DateUtil.getLastDayOfWeek(preWeekDay));
			// After the move, curDate becomes the first day of the new week when going left, and
			// the value DateUtil returned when going right.
			if(lr_flag){//左箭头
				curDate = DateUtil.getFirstDayOfWeek(preWeekDay);
			}else{//右箭头
				curDate = preWeekDay;
			}
			break;
		case MON:
			// Month and year steps replace curDate first, because selectMonth and selectYear read
			// it directly.
			String preMonthDay = DateUtil.getPreOrNextMonth(curDate,lr_flag);
			curDate=preMonthDay;
			selectMonth(DateUtil.getFirstDayOfMonth(curDate),DateUtil.getLastDayOfMonth(curDate));
			break;
		case YEAR:
			String preYearDay = DateUtil.getPreOrNextYear(curDate,lr_flag);
			curDate=preYearDay;
			selectYear();
			break;
		default:
			break;
		}
	}

	/**
	 * "一天"时间段选择后调用
	 */
	private synchronized void selectDay() {
		currentDateType=DAY;
		String[] tempformatted=curDate.split(" ");
		// The toolbar shows only the date part, reformatted from yyyy-MM-dd to dd-MM-yyyy by
		// DateUtil.
		String date=DateUtil.dateStrOutputerV2(getApplicationContext(), "yyyy-MM-dd", tempformatted[0], "dd-MM-yyyy", "");
		toolBarDate.setText(date);
		datas.clear();
		datas.putAll(lSportInfoDao.getStepsBy1Day(curMemberId, curDate, curDate));
		LSportInfo daySportInfo = lSportInfoDao.getDaySportInfo(curMemberId, curDate, curDate);
		// step4day and goal4day are only overwritten when the day has a record, so a day without
		// one is charted with the previous values.
		if(daySportInfo != null){
			step4day = daySportInfo.getSteps();
			goal4day = daySportInfo.getDailyWalkingGoal();
		}
		// The hourly chart gets no ratio map, and its goal line comes from the day's own walking
		// goal.
		barChart.initBar(BarChartView.DataType.Hour, goal4day, datas, null, step4day, dateMap);
		barChart.setOnTouchListener(onTouchListener);
	}
	
	/**
	 * Parses "yyyy-MM-dd HH:mm:ss" text; if parsing fails, the returned Calendar holds the current
	 * time.
	 */
	private Calendar dateStr2Cal(String dateStr){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Calendar cal = Calendar.getInstance();
		Date d = null;
		try {
			d = sdf.parse(dateStr);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		if(d != null){
			cal.setTime(d);
		}
		return cal;
	}
	
	/**
	 * "一周"时间段选择后调用
	 */
	private void selectWeek(String preDate,String date) {
		Calendar preCal = dateStr2Cal(preDate);//first day of the week
		Calendar endCal = dateStr2Cal(date);//last day of the week
		
		String startDate = preCal.getDisplayName(Calendar.MONTH, Calendar.SHORT, getResources().getConfiguration().locale)+" "+preCal.get(Calendar.DAY_OF_MONTH);
		String endDate = endCal.getDisplayName(Calendar.MONTH, Calendar.SHORT, getResources().getConfiguration().locale)+" "+endCal.get(Calendar.DAY_OF_MONTH);
		toolBarDate.setText(startDate+" - "+endDate+"  "+preCal.get(Calendar.YEAR));
		DialogUtil.instance().showLoadingDialog(this);
		
		// Created here on the main thread, so handleMessage runs on the main thread, where the
		// chart and the views may be touched.
		final Handler h = new Handler(new Handler.Callback() {
			
			@Override
			public boolean handleMessage(Message msg) {
				// Holds the same lock as the synchronized loaders and clearCache, so the chart
				// never reads a map while it is being cleared or refilled.
				synchronized (SportActivity.this) {
					if (datas == null) return false; // the screen closed while loading
					Log.i("emmm", "datas: " + datas.toString());
					Log.i("emmm", "stepsPer: " + stepsPerDatas.toString());
					barChart.initBar(BarChartView.DataType.Week, weekTarget, datas, stepsPerDatas, weekSteps, dateMap);
					barChart.setOnTouchListener(onTouchListener);
					updateView(WEEK);
					DialogUtil.dismissDialog();
				}
				return false;
			}
		});
		
		// The worker only runs backgroundSelectWeek and then signals; no view is touched off the
		// main thread.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				backgroundSelectWeek(preDate,date);
				h.sendEmptyMessage(0);
			}
		}).start();
	}
	
	/**
	 * Runs on the worker thread while holding the activity lock. The DAO returns a map whose
	 * "datamap" entry holds per-day records and whose "sportinfo" entry holds the week total.
	 */
	private synchronized void backgroundSelectWeek(String preDate,String date){
		if (datas == null) return;
		datas.clear();
		stepsPerDatas.clear();
		
		Map<String,Object> resultMap= LSportInfoDao.getInstance().getEveryDayStepsInOneWeek(curMemberId, preDate, date);
		@SuppressWarnings("unchecked")
		Map<String, LSportInfo> sportData = (Map<String, LSportInfo>) resultMap.get("datamap");
		for(String key : sportData.keySet()){
			LSportInfo ls = sportData.get(key);
			datas.put(key, (double)ls.getSteps());
			// A zero daily goal gives a ratio of 0. For example, 8000 steps against a goal of
			// 10000 gives 0.8.
			stepsPerDatas.put(key, ls.getDailyWalkingGoal() == 0 ? 0 : (double)ls.getSteps() / ls.getDailyWalkingGoal());
		}
		weekSportInfoBuffer = (LSportInfo) resultMap.get("sportinfo");
		
		Calendar c2=Calendar.getInstance();
		try{
			c2.setTime(ymdhmsFormat.parse(preDate));
		}catch(ParseException e){
			e.printStackTrace();
		}
		// The week target is looked up by a Calendar set to the week's first day; if parsing
		// fails, the Calendar stays at now.
		weekTarget= LSportInfoDao.getInstance().getWeekTargetSteps( c2,curMemberId);
		// weekSteps falls back to 0 when the DAO returned no week total.
		weekSteps = weekSportInfoBuffer == null ? 0 : weekSportInfoBuffer.getSteps();
	}
	
	/**
	 * "一月"时间段选择后调用
	 */
	private void selectMonth(String startDate, String endDate) {
		
		// The year and month are cut out of curDate's text, the month from the second
		// dash-separated field.
		String month=curDate.split(" ")[0].split("-")[1];
		Calendar cal = Calendar.getInstance();
		//先置为1日,避免月份天数不足时滚动到下个月
		cal.set(Calendar.DAY_OF_MONTH, 1);
		// For example, on the 31st, setting the month index for February before pinning the day
		// would roll the calendar into March.
		cal.set(Calendar.YEAR, Integer.valueOf(curDate.split(" ")[0].split("-")[0]));
		// The text month is 1-based, and Calendar months are 0-based, hence the minus one.
		cal.set(Calendar.MONTH, Integer.valueOf(month)-1);
		String month2display = cal.getDisplayName(Calendar.MONTH,Calendar.SHORT,getResources().getConfiguration().locale);
		toolBarDate.setText(month2display+" "+cal.get(Calendar.YEAR));
		
		DialogUtil.instance().showLoadingDialog(this);
		
		final Handler h = new Handler(new Handler.Callback() {
			
			@Override
			public boolean handleMessage(Message msg) {
				synchronized (SportActivity.this) {
					if (datas == null) return false; // the screen closed while loading
					Log.i("emmm", "datas: " + datas.toString());
					Log.i("emmm", "stepsPer: " + stepsPerDatas.toString());
					barChart.initBar(BarChartView.DataType.Day, monthTarget, datas, stepsPerDatas, monthSteps, dateMap);
					barChart.setOnTouchListener(onTouchListener);
					updateView(MON);
					DialogUtil.dismissDialog();
				}
				return false;
			}
		});
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				backgroundSelectMonth(startDate, endDate);
				h.sendEmptyMessage(0);
			}
		}).start();
		
		
	}
	
	/**
	 * Runs on the worker thread with the activity lock held. It spreads the month target evenly
	 * over the days to get each day's ratio.
	 */
	private synchronized void backgroundSelectMonth(String startDate, String endDate){
		if (datas == null) return;
		datas.clear();
		stepsPerDatas.clear();
		Calendar c2=Calendar.getInstance();
		try{
			c2.setTime( ymdhmsFormat.parse(startDate));
		}catch(ParseException e){
			e.printStackTrace();
		}
		//找出该月的目标数
		monthTarget= LSportInfoDao.getInstance().getMonthTargetSteps(getBaseContext(), curMemberId, c2.get(Calendar.YEAR), c2.get(Calendar.MONTH));
		int dayInThisMonth = c2.getActualMaximum(Calendar.DAY_OF_MONTH);//该月有多少天
		// Integer division. For example, a 300000 target over 31 days gives 9677 per day, and a
		// day of 9677 steps then has a ratio of 1.0.
		int dailyTargetInMonth=monthTarget/dayInThisMonth;//该月每天目标
		
		Map<String,Object> resultMap= LSportInfoDao.getInstance().getEveryDayStepsInMonth(curMemberId, c2.get(Calendar.YEAR), c2.get(Calendar.MONTH));
		Map<String,Double> tempDataMap = (Map<String, Double>) resultMap.get("datamap");
		monthSportInfoBuffer = (LSportInfo) resultMap.get("sportinfo");
		monthSteps = monthSportInfoBuffer.getSteps();
		
		
		Log.d("emmm", "getEveryDayStepsInMonth: "+tempDataMap.toString());
		Log.d("emmm", "monthSportInfoBuffer: "+monthSportInfoBuffer.toString());
		for (String key : tempDataMap.keySet()) {
			double v = tempDataMap.get(key);
			datas.put(key, v);
			// If the per-day target is 0, the ratio is 0 instead of a division by zero.
			double d2 = dailyTargetInMonth==0?0:v/dailyTargetInMonth;
			stepsPerDatas.put(key, d2);
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The loading dialog is dismissed inside a try block so that a failure there does not stop
		// the bitmap cleanup below.
		try {
			DialogUtil.dismissDialog();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(shareBitmap != null){
			// A recycled bitmap cannot be drawn again, so the field is cleared together with the
			// recycle.
			if(!shareBitmap.isRecycled()){
				shareBitmap.recycle();
				shareBitmap = null;
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		clearCache();
	}

	/**
	 * Synchronized with the loaders and handlers; nulling datas is the signal they check to stop
	 * once the screen is gone.
	 */
	private synchronized void clearCache() {
		
		if (list!=null) {
			list.clear();
			list = null;
		}
		if (datas!=null) {
			datas.clear();
			datas = null;
		}
		if (stepsPerDatas!=null) {
			stepsPerDatas.clear();
			stepsPerDatas = null;
		}if (dateMap!=null) {
			dateMap.clear();
			dateMap = null; 
		}
		
		if(popAnimation!=null){
			// The animation is cancelled and released only if it has not started.
			if(!popAnimation.hasStarted()){
				popAnimation.cancel();
				popAnimation = null;
			}
		}
		sportInfo =null;
		sharePreUtil = null;
		memberInfo = null;
	}
	
	/**
	 * Shows the loading dialog, captures the screen on the UI thread and passes the capture to
	 * shareFactory's popup.
	 */
	public void clickToShare(View v) {
			mDialogUtil.showLoadingDialog(SportActivity.this);
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					shareFactory.showPop(getShareBitmap());
					DialogUtil.dismissDialog();
				}
			});
	}
	
	/**
	 * "一年"时间段选择后调用
	 */
	private void selectYear() {
		// The first four characters of curDate are the year.
		toolBarDate.setText(curDate.substring(0, 4));
		DialogUtil.instance().showLoadingDialog(this);
		
		final Handler h = new Handler(new Handler.Callback() {
			
			@Override
			public boolean handleMessage(Message msg) {
				synchronized (SportActivity.this) {
					if (datas == null) return false; // the screen closed while loading
					Log.i("emmm", "datas: " + datas.toString());
					Log.i("emmm", "stepsPer: " + stepsPerDatas.toString());
					barChart.initBar(BarChartView.DataType.Month, yearTarget, datas, stepsPerDatas, yearSteps, dateMap);
					barChart.setOnTouchListener(onTouchListener);
					updateView(YEAR);
					DialogUtil.dismissDialog();
				}
				return false;
			}
		});
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				backgroundSelectYear();
				h.sendEmptyMessage(0);
			}
		}).start();
	}
	
	/**
	 * Runs on the worker thread with the activity lock held. It splits the year target evenly over
	 * 12 months to compute each month's ratio.
	 */
	private synchronized void backgroundSelectYear(){
		if (datas == null) return;
		datas.clear();
		stepsPerDatas.clear();
		Calendar c2 = DateUtil.dateString2Calendar(curDate, "yyyy-MM-dd HH:mm:ss");
		//找出该年的目标数
		yearTarget = LSportInfoDao.getInstance().getYearTargetSteps(getBaseContext(), c2.get(Calendar.YEAR), 0, curMemberId);
		// Integer division. For example, a 3650000 target gives 304166 per month.
		int monthlyTargetInYear = yearTarget/12;//该年每月目标
		
		Map<String,Object> resultMap = LSportInfoDao.getInstance().getEveryMonthSteps(curMemberId, c2.get(Calendar.YEAR));
		Map<String,Double> tempMap = (Map<String, Double>) resultMap.get("datamap");
		yearSportInfoBuffer = (LSportInfo) resultMap.get("sportinfo");
		
		Log.d("emmm", "getEveryMonthSteps: "+tempMap.toString());
		Log.d("emmm", "yearSportInfoBuffer: "+yearSportInfoBuffer.toString());
		yearSteps = yearSportInfoBuffer.getSteps();
		for (String key : tempMap.keySet()) {
			double v = tempMap.get(key);
			datas.put(key, v);
			// If the monthly target is 0, the ratio is 0.
			double d2 = monthlyTargetInYear==0?0:v/monthlyTargetInYear;
			stepsPerDatas.put(key, d2);
		}
	}
	
	/**
	 * 初始化分享弹框
	 */
	private void initPop() {
		
		mPopLayout = (LinearLayout)getLayoutInflater().inflate(R.layout.pop_share, null);
		mPopupWindow = new PopupWindow(mPopLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
				false);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setOutsideTouchable(true);
		
		
		btnTwitter = (Button)mPopLayout.findViewById(R.id.btn_twitter);
		btnFacebook = (Button)mPopLayout.findViewById(R.id.btn_facebook);
		btnWeibo = (Button)mPopLayout.findViewById(R.id.btn_weibo);
		btnEmail = (Button)mPopLayout.findViewById(R.id.btn_email);
		btnCancle = (Button)mPopLayout.findViewById(R.id.btn_cancle);
		
		
		btnTwitter.setOnClickListener(this);
		btnFacebook.setOnClickListener(this);
		btnWeibo.setOnClickListener(this);
		btnEmail.setOnClickListener(this);
		btnCancle.setOnClickListener(this);
		
	}
	
	/**
	 * 获取当前页面截屏
	 * @return
	 * 返回类型:Bitmap
	 */
	private Bitmap getShareBitmap(){

		View view = this.getWindow().getDecorView();
		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache();
		Bitmap bitmap = view.getDrawingCache();
		return bitmap;
	}
	
	private void dissPop() {
		if(mPopupWindow.isShowing()){
			mPopupWindow.dismiss();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) 
		{
			case REQUEST_WEIBO:
				switch (resultCode) {
				case Activity.RESULT_OK:
					makeToast(R.string.share_success);
					dissPop();
					break;
				case Activity.RESULT_CANCELED:
					dissPop();
					break;
				default:
					break;
				}
				break;
		}

	}

	@Override
	public void back() {
		super.back();
		startActivity(new Intent().setClass(SportActivity.this, MainPageActivity.class));
	}
	
	@Override
	public void onBackPressed() {
		startActivity(new Intent().setClass(SportActivity.this, MainPageActivity.class));
	}
	
	/**滑屏事件（气泡弹框事件）**/
	
	float[] set = new float[]{0,0f};
	LinearLayout valueDialogLayout = null;
	SimpleDateFormat ymdhFormat = new SimpleDateFormat("yyyy-mm-dd HH");//2012-01-11 12
	TextView tv_value,tv_date;
	/**
	 * Step count and goal passed to the hourly chart by selectDay.
	 */
	int step4day = 0,goal4day = 0;
	/**
	 * Records x on ACTION_DOWN. On UP or CANCEL, a horizontal travel of more than 10dp counts as a
	 * swipe and anything less as a tap on a bar. Returns true so the chart gets no other touch
	 * handling.
	 */
	OnTouchListener onTouchListener = new OnTouchListener() {
		float x = 0;
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if(event.getAction() == MotionEvent.ACTION_DOWN){
				x = event.getX();
			}else if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL){
				float curX = event.getX();
				float xDiff = x-curX;
				System.out.println("curX--->"+curX+",x:"+x);
				int size = PxUtil.dip2px(SportActivity.this, 10);
				// For example, DOWN at 300 and UP at 200 gives an xDiff of 100, more than 10dp (30
				// pixels at density 3). The finger moved left, so the right arrow is clicked if it
				// is showing.
				if(Math.abs(xDiff) > size){
					//左右滑动
					if(xDiff > 0){
						//左滑
						if(rightArrowBtn.isShown()){
							rightArrowBtn.performClick();
						}
					}else{
						//右滑
						if(leftArrowBtn.isShown()){
							leftArrowBtn.performClick();
						}
					}
				}else{
					// A tap is routed by the current period, because each period uses a different
					// number of bars across the screen.
					switch (currentDateType) {
					case DAY:
						dayTonch(event);
						break;
					
					case WEEK:
						weekTouch(event);
						break;
					case MON:
						monthTouch(event);
						break;
					case YEAR:
						yearTouch(event);
						break;
						
					default:
						break;
					}
					
					
				}
			}
			return true;
		}

		
	};

	/**
	 * Maps the tap to one of 12 equal slots across the screen. For example, x = 500 on a width of
	 * 1080 gives about 0.463, which is below 6/12 and at or above 5/12, so month 6 is chosen. A
	 * tap on that bar opens the month view.
	 */
	private void yearTouch(MotionEvent event) {
		timeParam = 12;
		float i = event.getX()/screenWidth;
		Log.w("","-x-%-"+i);
		int selectMonth=1;
		if(i< (float)1/timeParam ){
			/**
			 * 滑的是一月
			 */
			selectMonth=1;
		}else if(i< (float)2/timeParam ){
			/**
			 * 滑的是二月
			 */
			selectMonth=2;
		}else if(i< (float)3/timeParam ){
			/**
			 * 滑的是三月
			 */
			selectMonth=3;
		}else if(i< (float)4/timeParam ){
			/**
			 * 滑的是四月
			 */
			selectMonth=4;
		}else if(i< (float)5/timeParam ){
			/**
			 * 滑的是五月
			 */
			selectMonth=5;
		}else if(i< (float)6/timeParam ){
			/**
			 * 滑的是六月
			 */
			selectMonth=6;
		}else if(i< (float)7/timeParam ){
			/**
			 * 滑的是七月
			 */
			selectMonth=7;
		}else if(i< (float)8/timeParam ){
			/**
			 * 滑的是八月
			 */
			selectMonth=8;
		}else if(i< (float)9/timeParam ){
			/**
			 * 滑的是九月
			 */
			selectMonth=9;
		}else if(i< (float)10/timeParam ){
			/**
			 * 滑的是10月
			 */
			selectMonth=10;
		}else if(i< (float)11/timeParam ){
			/**
			 * 滑的是11月
			 */
			selectMonth=11;
		}else{
			/**
			 * 滑的是12月
			 */
			selectMonth=12;
		}
		
		//查找选中月份的日期
		String selectDate = dateMap.get(""+selectMonth);
		// The tap counts only at or below the top of the bar, that is at y >= chart height minus
		// bar height, measured from the top of the chart.
		if(selectDate!=null){
			float y = event.getY();
			double barHeight = barChart.getHeight();
			double d = barChart.getHeight();
			double hegithPer = barChart.getBarHeight()[(selectMonth-1)];
			//防止点在空白处
			if(y<(barHeight-hegithPer)){
				//点在空白处不处理
			}else{
				//跳转到选中月份
				isTitleOnclick = false;
				// curDate is set before the click, and isTitleOnclick is false, so the month tab
				// keeps this date instead of resetting it to now.
				curDate = selectDate;
				monLL.performClick();
			}
		}
	}

	/**
	 * The number of slots equals the number of days in curDate's month. For example, in a 30-day
	 * month on a width of 1080, x = 100 gives about 0.093, which is below 3/30, so day 3 is
	 * chosen.
	 */
	private void monthTouch(MotionEvent event) {
		timeParam = DateUtil.getDayCountInMonth(curDate);
		float i = event.getX()/screenWidth;
		Log.w("","-x-%-"+i);
		int selectDay = 0;
		if(i< (float)1/timeParam ){
			/**
			 * 滑的是一日
			 */
			selectDay=1;
		}else if(i< (float)2/timeParam ){
			/**
			 * 滑的是二日
			 */
			selectDay=2;
		}else if(i< (float)3/timeParam ){
			/**
			 * 滑的是三日
			 */
			selectDay=3;
		}else if(i< (float)4/timeParam ){
			/**
			 * 滑的是四日
			 */
			selectDay=4;
		}else if(i< (float)5/timeParam ){
			/**
			 * 滑的是五日
			 */
			selectDay=5;
		}else if(i< (float)6/timeParam ){
			/**
			 * 滑的是六日	
			 */
			selectDay=6;
		}else if(i< (float)7/timeParam ){
			/**
			 * 滑的是七日
			 */
			selectDay=7;
		}else if(i< (float)8/timeParam ){
			/**
			 * 滑的是八日
			 */
			selectDay=8;
		}else if(i< (float)9/timeParam ){
			/**
			 * 滑的是九日
			 */
			selectDay=9;
		}else if(i<(float)10/timeParam){
			/**
			 * 滑的是10日
			 */
			selectDay=10;
		}else if(i<(float)11/timeParam){
			/**
			 * 滑的是11日
			 */
			selectDay=11;
		}else if(i<(float)12/timeParam){
			/**
			 * 滑的是12日
			 */
			selectDay=12;
		}else if(i<(float)13/timeParam){
			/**
			 * 滑的是13日
			 */
			selectDay=13;
		}else if(i<(float)14/timeParam){
			/**
			 * 滑的是14日
			 */
			selectDay=14;
		}else if(i<(float)15/timeParam){
			/**
			 * 滑的是15日
			 */
			selectDay=15;
		}else if(i<(float)16/timeParam){
			/**
			 * 滑的是16日
			 */
			selectDay=16;
		}else if(i<(float)17/timeParam){
			/**
			 * 滑的是17日
			 */
			selectDay=17;
		}else if(i<(float)18/timeParam){
			/**
			 * 滑的是18日
			 */
			selectDay=18;
		}else if(i<(float)19/timeParam){
			/**
			 * 滑的是19日
			 */
			selectDay=19;
		}else if(i<(float)20/timeParam){
			/**
			 * 滑的是20日
			 */
			selectDay=20;
		}else if(i<(float)21/timeParam){
			/**
			 * 滑的是21日
			 */
			selectDay=21;
		}else if(i<(float)22/timeParam){
			/**
			 * 滑的是22日
			 */
			selectDay=22;
		}else if(i<(float)23/timeParam){
			/**
			 * 滑的是23日
			 */
			selectDay=23;
		}else if(i<(float)24/timeParam){
			/**
			 * 滑的是24日
			 */
			selectDay=24;
		}else if(i<(float)25/timeParam){
			/**
			 * 滑的是25日
			 */
			selectDay=25;
		}else if(i<(float)26/timeParam){
			/**
			 * 滑的是26日
			 */
			selectDay=26;
		}else if(i<(float)27/timeParam){
			/**
			 * 滑的是27日
			 */
			selectDay=27;
		}else if(i<(float)28/timeParam){
			/**
			 * 滑的是28日
			 */
			selectDay=28;
		}else if(i<(float)29/timeParam){
			/**
			 * 滑的是29日
			 */
			selectDay=29;
		}else if(i<(float)30/timeParam){
			/**
			 * 滑的是30日
			 */
			selectDay=30;
		}else if(i<(float)31/timeParam){
			/**
			 * 滑的是31日
			 */
			selectDay=31;
		}else if(i<(float)32/timeParam){
			// A value at or past the last day's slot falls here or through, and the lookup key
			// becomes "0".
			selectDay=0;
		}
		
		//查找选中日的日期
		String selectDate = dateMap.get(""+selectDay);
		if(selectDate!=null){
			//本次android手环有数据时点击事件跳转到当日数据页面
			if(hasBtData){
				float y = event.getY();
				double barHeight = barChart.getHeight();
				double d = barChart.getHeight();
				double hegithPer = barChart.getBarHeight()[(selectDay-1)];
				//防止点在空白处
				if(y<(barHeight-hegithPer)){
					//点在空白处不处理
				}else{
					//跳转到选中日
					isTitleOnclick = false;
					curDate = selectDate;
					dayLL.performClick();
				}
			}else{
				//先生成一个当前点的x,y坐标
				int x = (int) event.getX();
				int y = (int) event.getY();
				//获取当前点数值
				double value = barChart.getmDatas()[(selectDay-1)];
				int valueInt = (int) value;
				double barHeight = barChart.getHeight();
				double d = barChart.getHeight();
				double hegithPer = barChart.getBarHeight()[(selectDay-1)];
				//防止点在空白处
				if(y<(barHeight-hegithPer)){
					//点在空白处不处理
				}else{
					//根据当前柱形动态选择置顶位置
					if(hegithPer<100){
						//如果高度小于100，显示位置=bar顶高度+100
						y = (int) (barHeight-hegithPer)+100;
					}else if(hegithPer<180){
						y = (int) (barHeight-hegithPer)+130;
					}else{
						y = (int) (barHeight-hegithPer)+150;
					}
					
					
					//目标位置定为bar的横坐标
					x = (int) barChart.getBarX()[(selectDay-1)];
					showValueDialog(valueInt, selectDate, x, y);
				}
				
			}
		}
		
	}

	/**
	 * Maps the tap to one of 7 equal slots. The date lookup uses keys "0" to "6", one less than
	 * the slot number; a tap at or past the last slot leaves selectDay at 0.
	 */
	private void weekTouch(MotionEvent event) {
		timeParam = 7;
		float i = event.getX()/screenWidth;
		Log.w("","-x-%-"+i);
		int selectDay = 0;
		if(i< (float)1/timeParam ){
			/**
			 * 滑的是周日
			 */
			selectDay=1;
			Log.w("","-x-日");
		}else if(i< (float)2/timeParam ){
			/**
			 * 滑的是周一
			 */
			selectDay=2;
			Log.w("","-x-一");
		}else if(i< (float)3/timeParam ){
			/**
			 * 滑的是周二
			 */
			selectDay=3;
			Log.w("","-x-二");
		}else if(i< (float)4/timeParam ){
			/**
			 * 滑的是周三
			 */
			selectDay=4;
			Log.w("","-x-三");
		}else if(i< (float)5/timeParam ){
			/**
			 * 滑的是周四
			 */
			selectDay=5;
			Log.w("","-x-四");
		}else if(i< (float)6/timeParam ){
			/**
			 * 滑的是周五	
			 */
			selectDay=6;
			Log.w("","-x-五");
		}else if(i< (float)7/timeParam ){
			/**
			 * 滑的是周六
			 */
			selectDay=7;
			Log.w("","-x-六");
		}
		
		//查找选中日的日期
		String selectDate = dateMap.get((selectDay-1)+"");
		if(selectDate!=null){
			//本次android手环有数据时点击事件跳转到当日数据页面
			if(hasBtData){
				float y = event.getY();
				double barHeight = barChart.getHeight();
				double d = barChart.getHeight();
				double hegithPer = barChart.getBarHeight()[(selectDay-1)];
				//防止点在空白处
				if(y<(barHeight-hegithPer)){
					//点在空白处不处理
				}else{
					//跳转到选中日
					isTitleOnclick = false;
					curDate = selectDate;
					dayLL.performClick();
				}
			}else{
				//先生成一个当前点的x,y坐标
				int x = (int) event.getX();
				int y = (int) event.getY();
				//获取当前点数值
				double value = barChart.getmDatas()[(selectDay-1)];
				int valueInt = (int) value;
				double barHeight = barChart.getHeight();
				double hegithPer = barChart.getBarHeight()[(selectDay-1)];
				//防止点在空白处
				if(y<(barHeight-hegithPer)){
					//点在空白处不处理
				}else{
					//根据当前柱形动态选择置顶位置
					if(hegithPer<100){
						//如果高度小于100，显示位置=bar顶高度+100
						y = (int) (barHeight-hegithPer)+100;
					}else if(hegithPer<180){
						y = (int) (barHeight-hegithPer)+130;
					}else{
						y = (int) (barHeight-hegithPer)+150;
					}
					
					
					//目标位置定为bar的横坐标
					x = (int) barChart.getBarX()[(selectDay-1)];
					showValueDialog(valueInt, selectDate, x, y);
				}
				
			}
		}
		
	}
	/**
	 * Maps the tap to an hour by taking the integer part of x / width * 24. For example, x = 540
	 * on 1080 gives hour 12, labelled with the date, a line break and "12:00~ 13:00". Only hours
	 * with a value above 0 show a bubble.
	 */
	private void dayTonch(MotionEvent event) {
		String selectDate = "";
		timeParam = 24;
		float i = event.getX()/screenWidth*timeParam;
		
		try {
			// The label's date is the first 10 characters of curDate, with '-' replaced by '/'.
			selectDate = curDate.substring(0,10).replace("-", "/");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		int selecthour = (int)i;
		if(selecthour>=0&&selecthour<=23){
			String startHour = "";
			String endHour = "";
			
			//拼接时间
			if(selecthour>9){
				startHour=selecthour+"";
			}else{
				startHour="0"+selecthour;
			}
			// Hour 23 gives an end label of "24:00".
			if((selecthour+1)>9){
				endHour=""+(selecthour+1);
				
			}else{
				endHour="0"+(selecthour+1);
			}
			
			
			selectDate+=" \n "+startHour+":00~ "+endHour+":00";
			
			double value = barChart.getmDatas()[(selecthour)];
			int valueInt = (int) value;
			
			if(valueInt>0){
				//先生成一个当前点的x,y坐标
				int x = (int) event.getX();
				int y = (int) event.getY();
				
				double barHeight = barChart.getHeight();
				double hegithPer = barChart.getBarHeight()[(selecthour)];
				//防止点在空白处
				if(y<(barHeight-hegithPer)){
					//点在空白处不处理
				}else{
					//根据当前柱形动态选择置顶位置
					if(hegithPer<100){
						//如果高度小于100，显示位置=bar顶高度+100
						y = (int) (barHeight-hegithPer)+100;
					}else if(hegithPer>=100&&hegithPer<180){
						y = (int) (barHeight-hegithPer)+130;
					}else{
						// Tall bars use an offset of 100dp converted to pixels instead of a fixed
						// pixel value, unlike the week and month handlers.
						y = (int) (barHeight-hegithPer)+PxUtil.dip2px(getApplicationContext(), 100);
					}
					
					//目标位置定为bar的横坐标
					x = (int) barChart.getBarX()[(selecthour)];
					
					//如果popbox超出屏幕左右边界，调整位置
					
					int dialogLen = valueDialogLayout.getWidth();
					RLog.i("CHARTLOG", "before dialogLen = "+dialogLen+" x = "+x+" screenWidth = " +screenWidth);
					if(dialogLen > 0){
						// For example, a 200-pixel bubble at x = 60 gives dialog_x = -40, so x
						// moves to 100, and the bubble's background switches to one without a tail
						// because the tail no longer points at the bar.
						int dialog_x = x-dialogLen/2;
						if(dialog_x <= 0){
							//左
							x += -dialog_x;
							valueDialogLayout.setBackgroundResource(R.drawable.lifesense_graph_callout_notail);
						}else if(dialogLen/2+x > screenWidth){
							//右
							x -= (dialogLen/2+x-screenWidth);
							valueDialogLayout.setBackgroundResource(R.drawable.lifesense_graph_callout_notail);
						}else{
							//中
							valueDialogLayout.setBackgroundResource(R.drawable.lifesense_graph_callout);
						}
					}
					RLog.i("CHARTLOG", "after dialogLen = "+dialogLen+" x = "+x+" screenWidth = "+screenWidth);
					showValueDialog(valueInt, selectDate, x, y);
				}
			}
		}else{
			RLog.e("SportActivity", "%%%% selectHour error value = ["+selecthour+"] %%%%%%");
		}
	}
	
	/**
	 * 初始化日期值内容
	 */
	private void initValueDialog(){
		// The bubble is a layout inside the activity's own view tree, not a separate window, so it
		// is moved with an animation offset.
		valueDialogLayout = (LinearLayout) findViewById(R.id.pop_layout);
		tv_value = (TextView) valueDialogLayout.findViewById(R.id.chart_layout_box_text);
		tv_date = (TextView) valueDialogLayout.findViewById(R.id.chart_layout_box_time);
	}
	
	/**
	 * x,y是根据每个柱顶获取，box中部就显示在柱顶
	 * @param value
	 * @param dateTime
	 * @param x
	 * @param y
	 * @return
	 */

	TranslateAnimation popAnimation = null;
	/**
	 * Fills the bubble and places it by an animation that starts and ends at the same point, so
	 * the view stays shifted by (x - xTrim, y - yTrim). For example, x = 300 with xTrim at 130
	 * pixels puts it at 170. The returned flag is false in every path.
	 */
	private boolean showValueDialog(int value, String dateTime, int x, int y){
		boolean result = false;
		
		tv_value.setText(value+"");
		tv_date.setText(dateTime);
		
		 popAnimation = new TranslateAnimation(x-this.xTrim, x-xTrim, y-yTrim, y-yTrim);
		// fillAfter keeps the offset after the zero-length movement ends; without it, the bubble
		// would jump back to its layout position.
		popAnimation.setFillAfter(true); 
		popAnimation.setFillEnabled(true); 

		valueDialogLayout.setVisibility(View.VISIBLE);
		valueDialogLayout.setAnimation(popAnimation);
		valueDialogLayout.startAnimation(popAnimation);
		return result;
	}
	
	/**
	 * 隐藏弹出值框
	 */
	private void dissmissValueDialog(){
		if(valueDialogLayout!=null){
			//清除弹出box的动画
			valueDialogLayout.clearAnimation();
			valueDialogLayout.setVisibility(View.INVISIBLE);
		}
	}
	
	
	/**
	 * Sets the step count's text size in pixels from dp: 13dp for 100000 steps or more and 14dp
	 * for any smaller count, so every count is covered by the first two branches.
	 */
	protected void fixSportDetailNum(){
		int fixSize = 0;
		if(allSteps >= 100000){
			fixSize=13;
		}else if(allSteps < 100000){
			fixSize=14;
		}else if(allSteps > 10000 ){
			return;
		}else{
			fixSize=15;
		}
		
		
		tv_sport_number.setTextSize(TypedValue.COMPLEX_UNIT_PX, PxUtil.dip2px(this, fixSize));
	}
	
	/**
	 * Values above 1 show "100%"; others are rounded half up. For example, 0.456 gives 45.6, which
	 * rounds to "46%".
	 */
	private void percentageNum(float num){
		if(num > 1f){
			tvPercentage.setText("100%");
		}else{
			tvPercentage.setText((int) FormatUtil.halfUp((num*100.0),0) + "%");
		}
	}
	
	/**
	 * Adds each delta, in pixels, to the view's current margins. The cast requires the view's
	 * parent to be a RelativeLayout, otherwise it throws ClassCastException.
	 */
	protected void moveView(View target,int left , int top,int right,int bottom) {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) target.getLayoutParams();
		int _left = params.leftMargin;
		int _right = params.rightMargin;
		int _top = params.topMargin;
		int _bottom = params.bottomMargin;
		_left +=left;
		_right +=right;
		_top +=top;
		_bottom +=bottom;
		params.setMargins(_left, _top, _right, _bottom);
		target.setLayoutParams(params);
	}
	
}
