/*
 * Shows one day's sleep summary as a card. The constructor inflates the item layout into this
 * LinearLayout and looks up its child views once. updateData then fills them for a member and a
 * day: it loads that day's sleep records, lets the dealer sum them against the member's goal, and
 * writes hours, minutes, a rounded percentage and the ring's fill. onMeasure makes two label
 * columns equally wide before the normal measure pass.
 */
package com.velrotro.lifesense.sdk.sleep;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrotro.lifesense.customviews.RingView;
import com.velrotro.lifesense.sdk.R;
import com.velrotro.lifesense.sdk.database.dao.LMemberInfoDao;
import com.velrotro.lifesense.sdk.util.FormatUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class SleepTrackerItemView extends LinearLayout{
	TextView percentageTv, targetLabelTv,totalLabelTv,targetHourTv,totalHourTv,totalMinTv,dateTv;
	RingView ring;
	Context context;
	public SleepTrackerItemView(Context context) {
		super(context);
		setDrawingCacheEnabled(true);
		this.context = context;
		LayoutInflater inflater = LayoutInflater.from(context);
		View view =inflater.inflate(R.layout.home_sleep_tracker_item,null,false);
		addView(view);
		initViews();
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		TextView target_tv = (TextView) findViewById(R.id.hsti_tv_target);
		TextView total_tv  = (TextView) findViewById(R.id.hsti_tv_total);
		
		// Measured widths come from the previous pass, so on the first pass both are 0 and nothing
		// changes. On a later pass, widths of 40 and 56 are both set to 56 so the columns line up.
		int target_w = target_tv.getMeasuredWidth();
		int total_w  = total_tv.getMeasuredWidth();
		if(target_w != total_w &&target_w!=0&&total_w!=0){
			int new_width = Math.max(target_w, total_w);
			target_tv.setWidth(new_width);
			total_tv.setWidth(new_width);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	private void initViews() {
		targetLabelTv = (TextView) findViewById(R.id.hsti_tv_target);
		totalLabelTv = (TextView) findViewById(R.id.hsti_tv_total_min);
		targetHourTv=(TextView) findViewById(R.id.hsti_tv_target_hour);
		totalHourTv=(TextView) findViewById(R.id.hsti_tv_total_hour);
		totalMinTv = (TextView) findViewById(R.id.hsti_tv_total_min);
		dateTv		= (TextView) findViewById(R.id.hsti_tv_date);
		percentageTv=(TextView) findViewById(R.id.hsti_tv_percentage);
		ring=(RingView) findViewById(R.id.hsti_ring);
		ring.reset(0.0f);

		ring.setBgColor(Color.parseColor("#ffffff"));
		ring.setBarColor(Color.parseColor("#e65d00"));
		ring.setRingWidthRatio(0.3f);
		
		
	}
	
	
	
	public void updateData(String memberId,Calendar cal) {
		ArrayList<SleepTrackerActivity.SleepData2> sl = SleepTrackerActivity.getSleepDataList(context,memberId,cal);
		
		int goal = LMemberInfoDao.getInstance().getSleepGoal(memberId);
		SleepTrackerActivity.SleepDataListDealer dealer = new SleepTrackerActivity.SleepDataListDealer(sl,goal);
		// The total is split as minutes: 450 gives 7 hours and 30 minutes.
		int totalh =dealer.getTotal()/60;
		int totalm=(dealer.getTotal()-totalh*60);
	
		totalHourTv.setText(new StringBuilder().append(totalh).toString());
		totalMinTv.setText(new StringBuilder().append(totalm).toString());
		
		int target=dealer.goal*60;
		// The goal is in hours. A goal of 0 would divide by zero, so the target becomes 1 and the
		// ratio then equals the raw total.
		if(target==0){
			target=1;
		}
		
		// The ratio is not capped: 450 against a goal of 8 (480) gives 0.9375, shown as 94, and
		// totals past the goal give more than 1.
		float per = dealer.getTotal()/(float)target;
		ring.reset(per);
		
		percentageTv.setText(""+(int)FormatUtil.halfUp(per*100.0,0));
		targetHourTv.setText(new StringBuilder().append(dealer.goal).toString());
		
		
		System.out.println("格式："+getResources().getString(R.string.sleep_day_type));
		SimpleDateFormat sdf = new SimpleDateFormat(getResources().getString(R.string.sleep_day_type));
		String date_str=sdf.format(cal.getTime());
		dateTv.setText(date_str);
		
		// With no records the date label is left blank, though the counts above were still
		// written.
		if(sl.size()==0){
			dateTv.setText("");
		}
		
	}
}
