package com.velrotro.lifesense.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.stabxtom.thomson.R;
import com.velrotro.lifesense.activity.BaseActivity;
import com.velrotro.lifesense.activity.MainPageActivity;
import com.velrotro.lifesense.sdk.database.dao.LMemberInfoDao;
import com.velrotro.lifesense.sdk.database.vo.LMemberInfo;
import com.velrotro.lifesense.sdk.database.vo.LSportInfo;
import com.velrotro.lifesense.sdk.util.SharePreUtil;
import com.velrotro.lifesense.view.RotateCircleView;

public class SportGoalActivity extends BaseActivity {
	String curMemberId ;
	String deviceId = "";
	SharePreUtil sharePreUtil ; 
	LSportInfo sportInfo;
	LMemberInfo memberInfo;
	
	int stepCount;
	int originalCount;
	
	TextView stepCountTv ;
	private RotateCircleView rotateCircleView;
	
	int circleWidth;
	int circleHeight;
	
	/**
	 * In degrees, from caculateAngle: 0 directly below the centre, rising clockwise on screen.
	 */
	double angle = 0;//当前所处角度 
	double preAngle = 0; //上次角度
	
	boolean isTouch; //是否有效触摸点
	boolean isCW;//是否顺时针旋转
	
	double centerX;
	double centerY;
	boolean isAllTouch = false; //是否在内部点击
	/**
	 * Used when the member has no stored goal (0). value2Angle turns it into 42*7.2 = 302.4°.
	 */
	private static final int DEFAULT_GOAL = 42000;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCenterView(R.layout.acivity_goal_activity);
		setTopText(R.string.targetWeight_lineText);
		deviceId =  getIntent().getStringExtra("deviceId");
		setRightButton(R.drawable.selector_save, View.VISIBLE, saveListener);
		stepCountTv = (TextView)findViewById(R.id.steps);
		rotateCircleView = (RotateCircleView)findViewById(R.id.rotateCircle);
		
		initDaoData();
		initSteps();
		updateView();
		
		// The dial centre is taken to be the middle of the display, and touch points are compared
		// against it.
		centerX = this.getWindowManager().getDefaultDisplay().getWidth()/2;
		centerY = this.getWindowManager().getDefaultDisplay().getHeight()/2;
		
		ViewGroup viewGroup = (ViewGroup)findViewById(R.id.layout);
		viewGroup.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				double p1;
				double p2;
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// A press counts as inside the dial only when it falls within a box the size
					// of the circle view, centred on the screen middle.
					circleWidth = rotateCircleView.getWidth();
					circleHeight = rotateCircleView.getHeight();
					boolean xIsY = false;
					boolean xIsX = false;
					if((event.getX()> centerX-circleWidth/2 )&&(event.getX() <centerX+circleWidth/2)){
						xIsX = true;
					}
					if((event.getY()> centerY-circleHeight/2)&&(event.getY() <centerY+circleHeight/2)){
						xIsY = true;
					}
					if(!isAllTouch && xIsX&&xIsY){
						isAllTouch = true;
					}else {
						isAllTouch = false;
					}
					break;
				case MotionEvent.ACTION_UP:
					isAllTouch = false;
					break;
				case MotionEvent.ACTION_CANCEL:
					isAllTouch = false;
					break;
				case MotionEvent.ACTION_MOVE:
					p1 = event.getX();
					p2 = event.getY();
					// Drags that did not start inside the dial are refused, and the step count is
					// left as it is.
					if(!isAllTouch){
						return false;
					}
					angle = caculateAngle(p1, p2, centerX, centerY);

					// The dial needle only follows the finger while the count is above zero.
					if(stepCount>0){ //步数大于0时旋转
						rotateCircleView.reset((float) angle);
					}
					// The direction comes from how the angle changes. A step from above 350° to
					// below 10° is treated as clockwise across the bottom, and the opposite step
					// as counter-clockwise.
					if(angle<preAngle){ //角度变小为逆时针，但要注意到顺时针从359度变到0 度（即y方向正上方）
						if(angle<10&&angle>=0&&preAngle<360&&preAngle>350){
							isCW = true;
						}else{
							isCW = false;
						}

					}else{
						if(preAngle<10&&preAngle>=0&&angle<360&&angle>350){
							isCW = false;
						}else{
							isCW = true;
						}   //角度变大为顺时针，逆时针从0度变到359度除外
					}
					// Each angle is cut down to a whole 7.2° bucket, so the count only moves in
					// 1000-step units. For example, going from 300° (bucket 41) to 310° (bucket
					// 43) adds 2000 steps.
					int anglePrev = (int) (Math.abs(angle)/7.2);
					int prevPrev = (int) (Math.abs(preAngle)/7.2);
					// A clockwise drag in the first 15° re-enables counting after the count has
					// run down to zero.
					if(isCW&&angle>0&&angle<15){ //通过15度判定初次触摸是否是有效的
						isTouch=true;
					}
					if(isTouch){
						if(isCW){
							// When crossing the wrap point, the count does not change, because the
							// bucket difference there would be about -49000.
							if((angle <10&& angle>=0&&preAngle<360&&preAngle>350)){
								//检测到一步一步到0点处移动则不增加步数
							}else{
								stepCount += anglePrev*1000-prevPrev*1000;
							}
						}else{
							if(stepCount>0){
								if(preAngle<10&&preAngle>=0&&angle<360&&angle>350){
									//检测到一步一步到0点处移动则不减步数
								}else{
									stepCount += anglePrev*1000-prevPrev*1000;
								}
								
							}else{
								// Turning counter-clockwise at zero stops counting, until a
								// clockwise drag near 0° starts it again.
								isTouch =false;
							}
						}
						
					}
					
					preAngle = angle;
					// The count is clamped at zero.
					if(stepCount<0){ //防止负数步数
						stepCount = 0;
					}
					stepCountTv.setText(new StringBuilder().append(stepCount).toString());
					break;
				}
				
				return true;
			}
		});
	}
	
	public void initDaoData(){
		curMemberId = getIntent().getStringExtra("memberId");
		// If the intent's member id is missing, empty or the text "null", the saved member of the
		// current family is used instead.
		if(curMemberId == null || "".equals(curMemberId) || "null".equals(curMemberId)){
			sharePreUtil = new SharePreUtil(this);
			curMemberId = sharePreUtil.getMemberId(sharePreUtil.getFamilyId());
		}
		memberInfo = LMemberInfoDao.getInstance().findLMemInfoById(curMemberId);
	}
	
	public void initSteps(){
		// A goal of 0 is read as unset and replaced by DEFAULT_GOAL. Because of this, a saved goal
		// of 0 is never shown.
		stepCount = memberInfo.getWeeklyWalkingGoal();
		if(stepCount==0){
			stepCount = DEFAULT_GOAL;
		}
		originalCount = stepCount;
		angle = value2Angle(stepCount);
		preAngle = angle;
		// isTouch begins true for any positive goal, so dragging adjusts the count right away.
		if(stepCount>0){
			isTouch = true;
		}
	}
	
	public void updateView(){
		stepCountTv.setText(new StringBuilder().append(stepCount).toString());
		rotateCircleView.reset((float)angle);
	}
	
	View.OnClickListener saveListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			saveData();
			startActivity(new Intent(SportGoalActivity.this,MainPageActivity.class));
			SportGoalActivity.this.finish();
		}
	};
	
	public void onBackPressed() {
		super.onBackPressed();
		saveData();
	}
	
	
	private void saveData() {
		// The goal is saved locally with pendingSync set to 1, and then passed to
		// networkService.saveMember.
		memberInfo.setWeeklyWalkingGoal(stepCount);
		memberInfo.setPendingSync(1);
		LMemberInfoDao.getInstance().update(memberInfo);
		networkService.saveMember(memberInfo, false);
	}
	
	/**
	 * y0 and y1 are the centre's x and y. For example, a point to the left of the centre gives
	 * asin(0), which is 90°, and a point straight above gives asin(1), which is 180°.
	 */
	public double caculateAngle(double x,double y,double y0,double y1){
		
		double angle = 0;
		double l  = Math.sqrt((x-y0)*(x-y0)+(y-y1)*(y-y1));
		double sin_A = (y1-y)/l ;
		if(x>y0&&y<=y1){
			angle = (Math.PI/2 -Math.asin(sin_A)+Math.PI)/Math.PI *180;
		}else if(x>y0&&y>y1){
			angle = (3*Math.PI/2 - Math.asin(sin_A))/Math.PI*180;
		}else if(x<y0&&y>y1){
			angle = (Math.PI/2 + Math.asin(sin_A))/Math.PI*180;
		}else{
			angle = (Math.PI/2 + Math.asin(sin_A))/Math.PI*180;
		}
		return angle;
	}
	
	/**
	 * Maps steps to degrees at 7.2° per 1000, wrapping at 360°. So 50000 maps back to 0° and 60000
	 * maps to 72°.
	 */
	public double value2Angle(double  value){
		double angle = 0;
		value /= 1000;
		value *= 7.2;
		angle = value % 360;
		return angle;
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 回收释放图片占用的内存
		rotateCircleView.clearBitmap();
		rotateCircleView = null;
	}
}
