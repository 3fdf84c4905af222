/*
 * Lets the user pick a sleep goal of 1 to 24 by dragging around a dial, then stores it for the
 * current member and finishes. onCreate reads the starting goal from the "cur_goal" intent extra
 * and resolves the member id from shared preferences. initSteps turns the goal into a dial angle
 * of 12 degrees per unit. The touch listener maps each drag position to an angle through
 * caculateAngle and converts changes in 12-degree buckets into goal changes. Saving parses the
 * shown number, writes it through LMemberInfoDao, pushes the member record through the A2 network
 * service and returns result code 2.
 */
package com.velrotro.lifesense.sdk.sleep;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.velrotro.lifesense.customviews.RotateCircleView;
import com.velrotro.lifesense.sdk.R;
import com.velrotro.lifesense.sdk.database.dao.LMemberInfoDao;
import com.velrotro.lifesense.sdk.database.vo.LMemberInfo;
import com.velrotro.lifesense.sdk.enums.HardwareVersion;
import com.velrotro.lifesense.sdk.network.NetworkServiceManager;
import com.velrotro.lifesense.sdk.network.impl.A2NetworkService;
import com.velrotro.lifesense.sdk.util.SharePreUtil;

/**
 * 睡眠 goal
 */
public class SleepGoalActivity extends Activity{

	/**
	 * Used when the extra is missing, unparsable or 0, since stepCount then stays 0 and initSteps
	 * replaces it.
	 */
	private static final int DEFAULT_GOAL = 8; //默认的目标
	// 最小角度
	float minimalStep = 12;
	// 跨度
	int span = 1;
	// 当前角度
	double angle = 0;
	// 上一次的角度
	double preAngle = 0;
	// 展示的view
	private RotateCircleView rotateCircleView;

	// 当前步数
	int stepCount;
	// 原始步数
	int originalCount;
	// 显示数据的 view
	TextView stepCountTv;

	// 是否顺时针
	boolean isCW;
	// 是否滑动
	boolean isTouch;
	// 是否在圆形控制区域
	boolean isAllTouch = false;
	// 控制区域的宽和高
	int circleWidth, circleHeight;
	// 屏幕中点
	double centerX, centerY;
	
	String memberId;
	
	/**
	 * 初始化标题栏
	 */
	private void initTopBar(){
		TextView tv_center = (TextView)findViewById(R.id.tv_center);
		tv_center.setText(R.string.sleep_tracker_goal);
		Button lbtn = (Button)findViewById(R.id.bt_left);
		lbtn.setVisibility(View.VISIBLE);
		lbtn.setBackgroundResource(R.drawable.topbar_drawable_btn_back);
		lbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SleepGoalActivity.this.onBackPressed();
			}
		});
		
		Button rbtn = (Button)findViewById(R.id.bt_right);
		rbtn.setVisibility(View.VISIBLE);
		rbtn.setBackgroundResource(R.drawable.selector_save);
		rbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The text always holds stepCount by now, because updateView in onCreate
				// overwrites the raw extra and every move rewrites it.
				int goal = Integer.parseInt(stepCountTv.getText().toString());
				LMemberInfoDao.getInstance().updateSleepGoal(memberId, goal);
				
				LMemberInfo member = LMemberInfoDao.getInstance().findLMemInfoById(memberId);
				System.out.println("睡眠的问题："+member.getSleepTarget());
				// The member is read back after the update so the saved record carries the new
				// sleep target.
				A2NetworkService networkService = (A2NetworkService)NetworkServiceManager.getService(HardwareVersion.A2, SleepGoalActivity.this.getBaseContext());
				networkService.saveMember(member, false);
				Intent intent = new Intent();
				SleepGoalActivity.this.setResult(2, intent);
				SleepGoalActivity.this.finish();
			}
		});
    }
	
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        // The member id is looked up under the family id, so the family id must be read first.
        SharePreUtil sharePreUtil = new SharePreUtil(getApplicationContext());
        String userId = sharePreUtil.getFamilyId();
		memberId = sharePreUtil.getMemberId(userId);
        
        setContentView(R.layout.acivity_goal_sleep);
        initTopBar();
        
        stepCountTv = (TextView)findViewById(R.id.steps);
        String cur_goal_str = getIntent().getStringExtra("cur_goal");
        try{
        	stepCount = Integer.parseInt(cur_goal_str);
        }catch(NumberFormatException e){
        	Log.e("SleepGoalActivity", e.getMessage(), e);
        }
        // If the extra was null or unparsable, this text is temporary; updateView below replaces
        // it with stepCount.
        stepCountTv.setText(cur_goal_str);

        rotateCircleView = (RotateCircleView)findViewById(R.id.rotateCircle);
        initSteps();
        updateView();
        // The hit test in ACTION_DOWN assumes the dial is centred on the display, using half the
        // display width and height.
        centerX = getWindowManager().getDefaultDisplay().getWidth() / 2;
        centerY = getWindowManager().getDefaultDisplay().getHeight() / 2;

        ViewGroup viewGroup = (ViewGroup)findViewById(R.id.layout);
        viewGroup.setOnTouchListener(new View.OnTouchListener()
        {

            public boolean onTouch(View v, MotionEvent event)
            {
                switch (event.getAction())
                {
                case MotionEvent.ACTION_DOWN:
                    circleWidth = rotateCircleView.getWidth();
                    circleHeight = rotateCircleView.getHeight();
                    boolean isInX = false, isInY = false;

                    // Accepts a down only inside a box the size of the dial around the display
                    // centre; any other down leaves isAllTouch false.
                    if (event.getX() > centerX - circleWidth / 2 && event.getX() < centerX + circleWidth / 2)
                    {
                        isInX = true;
                    }
                    if (event.getY() > centerY - circleHeight / 2 && event.getY() < centerY + circleHeight / 2)
                    {
                        isInY = true;
                    }
                    if (!isAllTouch && isInX && isInY)
                    {
                        isAllTouch = true;
                    }
                    else
                    {
                        isAllTouch = false;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:

                    double x = event.getX();
                    double y = event.getY();
                    if (!isAllTouch)
                    {
                        // Moves that began outside the dial are not consumed.
                        return false;
                    }
                    angle = caculateAngle(x, y, centerX, centerY);
                    // At goal 1 or 24 the dial image stops turning, but stepCount can still move
                    // back inside the range on later moves.
                    if(stepCount > 1 && stepCount < 24){//超过范围之后，转动圆圈不能降低了
                    	rotateCircleView.reset((float)angle);
                    }
                    if (angle < preAngle)
                    { // 逆时针
                        // A drop from above 350 to below 10 means the finger crossed angle 0 going
                        // forward, so it still counts as clockwise.
                        if (angle < 10 && angle >=0 && preAngle<360 && preAngle >350)
                            isCW = true;
                        else
                            isCW = false;
                    }
                    else
                    {
                        if (preAngle<10 && preAngle>=0 && angle<360 && angle>350)
                            isCW = false;
                        else
                            isCW = true;
                    }
                    // Angles are bucketed by minimalStep; e.g. 110 degrees gives bucket 9 and 96
                    // gives 8.
                    int size = (int)(Math.abs(angle) / minimalStep);
                    int preSize = (int)(Math.abs(preAngle) / minimalStep);

                    // A clockwise move just past angle 0 turns tracking on again.
                    if (isCW && angle > 0 && angle < 15) {
                            isTouch = true;
                    }
                    if (isTouch)
                    {
                        if (isCW) // 顺时针
                        {
                            if (stepCount <= 24)
                            {
                                // Crossing 0 clockwise makes size jump from 29 to 0, which would
                                // give a diff of -29, so that move changes nothing.
                                if(angle < 10 && angle >=0 && preAngle<360 && preAngle >350);
                                else{
	                                // Example: preAngle 96 (bucket 8) and angle 110 (bucket 9)
	                                // give diff 1, so a goal of 8 becomes 9; the result is capped
	                                // at 24.
	                                int diff = span * size - span * preSize;
	                                if ((stepCount + diff) >= 24)
	                                    stepCount = 24;
	                                else
	                                    stepCount += diff;
                                }
                            }
                            else
                            {
                                isTouch = false;
                            }
                        }
                        else
                        {
                        	 if (stepCount > 0)
                             { 
                        		// Crossing 0 backwards jumps the bucket from 0 to 29, so this move
                        		// is skipped as well.
                        		if(preAngle<10 && preAngle>=0 && angle<360 && angle>350);
                        		else
                        		{
		                    		int diff = span * size - span * preSize;
		                            // Lowering is floored at 1, so a drag can never set the goal
		                            // to 0.
		                            if ((stepCount + diff) <= 1)
		                                stepCount = 1;
		                            else
		                                stepCount += diff;
                        		}
                            }
                            else 
                                isTouch = false; 
                        }
                    }

                    // Saved after every move so the next bucket difference is measured from this
                    // position.
                    preAngle = angle;
                    if (stepCount < 0)
                        stepCount = 0;
                    stepCountTv.setText(stepCount + "");

                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Cleared at the end of each gesture, so the next ACTION_DOWN starts from
                    // false.
                    isAllTouch = false;
                    break;
                default:
                    break;
                }

                return true;
            }
        });
    }

    /**
     * Sets the initial goal and the matching dial angle. preAngle equals angle so that the first
     * move is measured from the starting goal.
     */
    public void initSteps()
    {
        if (stepCount == 0)
        {
            stepCount = DEFAULT_GOAL; 
        }
        originalCount = stepCount;
        // Example: goal 8 gives 8 / 1 * 12 = 96 degrees.
        angle = value2Angle(stepCount);
        preAngle = angle;

        if (stepCount > 0) 
            isTouch = true;
    }

    /**
     * Redraws the label and dial from the current stepCount and angle. It must run after
     * initSteps.
     */
    public void updateView()
    {
        stepCountTv.setText(stepCount + "");
		rotateCircleView.reset((float)angle);
    }

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

    /**
     * Returns 0 to 360 degrees in screen coordinates, where y grows downward: 0 is straight below
     * the centre, 90 to the left, 180 above and 270 to the right. A clockwise drag on screen
     * therefore raises the value.
     */
    public double caculateAngle(double x, double y, double centerX, double centerY)
    {
        double r = Math.sqrt((x - centerX) * (x - centerX) + (y - centerY) * (y - centerY));

        double sin_A = (centerY - y) / r;

        // Upper-right region: sin_A is positive here, so the result is 270 minus asin, between 180
        // and 270.
        if (x > centerX && y <= centerY) // 第一象限
        { 
            return ((Math.PI / 2 - Math.asin(sin_A) + Math.PI)
                    / (Math.PI)) * 180;
        }
        else if (x > centerX && y > centerY) // 第四象限
        { 
            // Lower-right region: sin_A is negative, so the result lies between 270 and 360.
            return ((Math.PI * 3 / 2 - Math.asin(sin_A)) / (Math.PI)) * 180;
        }
        else if (x < centerX && y > centerY) // 第三象限
        { 
            // Lower-left region: 90 plus a negative asin gives 0 to 90. Points straight below fall
            // through to the last branch, where sin_A is -1 and the result is 0.
            return ((Math.PI / 2 + Math.asin(sin_A)) / (Math.PI)) * 180;
        }
        else
            return ((Math.PI / 2 + Math.asin(sin_A)) / (Math.PI)) * 180; // 第二象限
        
    }

    /**
     * Converts a goal into an angle; the modulo keeps it below 360, so 30 units would give 0.
     */
    public double value2Angle(double steps)
    {
        return ((steps / span) * minimalStep) % 360;
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Frees the dial's bitmap. The field is then nulled so that no later touch callback can
        // use the destroyed view.
        rotateCircleView.clearBitmap();
        rotateCircleView = null;

    }

}
