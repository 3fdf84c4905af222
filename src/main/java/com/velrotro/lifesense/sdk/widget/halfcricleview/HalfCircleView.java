/*
 * Builds a semicircular gauge from a HalfCircle that draws colored bands, with a needle ImageView
 * laid over it. Each public reset overload takes one of the package's argument holders and asks
 * the matching singleton calculator for band sweep angles, colors and a needle angle. It passes
 * them to the private reset, which redraws the bands and rotates the needle. The clean methods
 * restore a calculator's default bands and return the needle to 0 degrees. Both public
 * constructors start on the blood-pressure bands with a 0/0 reading.
 */
package com.velrotro.lifesense.sdk.widget.halfcricleview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.velrotro.lifesense.sdk.R;
import com.velrotro.lifesense.sdk.standards.BMICaculate;
import com.velrotro.lifesense.sdk.standards.BloodpressCaculate;
import com.velrotro.lifesense.sdk.standards.ChildBmiCaculate;
import com.velrotro.lifesense.sdk.standards.ChildHightCaculate;
import com.velrotro.lifesense.sdk.standards.ChildWeightCaculate;
import com.velrotro.lifesense.sdk.standards.FatMassCaculate;
import com.velrotro.lifesense.sdk.standards.PulseCaculate;
import com.velrotro.lifesense.sdk.standards.WaterCaculate;
import com.velrotro.lifesense.sdk.standards.WeightCaculate;
import com.velrotro.lifesense.sdk.util.PxUtil;

public class HalfCircleView extends RelativeLayout {
	/**
	 * Every constructor sets both; the inflating ones find them by id, so view_half_cicle must
	 * contain needle_iv and a HalfCircle with id halfCircleView1.
	 */
	ImageView needle;
	HalfCircle halfCircleView;
	float lastangle=0f;
	private HalfCircleView(Context context, float[] angles, int[] colors,
			float maxAngle) {
		super(context);
		// Inflated without a root, so the children can be configured by reset before the whole
		// view is attached by addView.
		View view=inflate(context, R.layout.view_half_cicle, null);
		needle=(ImageView) view.findViewById(R.id.needle_iv);
		halfCircleView=(HalfCircle)view.findViewById(R.id.halfCircleView1);
		reset(angles, colors,maxAngle);
		addView(view);
	}
	
	/**
	 * Builds the gauge in code instead of from the layout: a ring-style HalfCircle centred at the
	 * bottom, with a small needle image also anchored to the bottom.
	 */
	public HalfCircleView(Context context,boolean b) {
		super(context);
		halfCircleView=new HalfCircle(context);
		halfCircleView.setType(1);
		needle=new ImageView(context);
		needle.setImageResource(R.drawable.lifesense_home_needle);
		// HalfCircle sizes its drawing from its parent, which is this layout, so the bands follow
		// this view's size rather than this 120dp box.
		LayoutParams layoutParams2=new LayoutParams(PxUtil.dip2px(context, 120), PxUtil.dip2px(context, 120));
		
		layoutParams2.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		addView(halfCircleView,layoutParams2);
		LayoutParams layoutParams3=new LayoutParams(PxUtil.dip2px(context, 30), PxUtil.dip2px(context, 15));
		layoutParams3.addRule(RelativeLayout.ALIGN_LEFT, RelativeLayout.TRUE);
		layoutParams3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		addView(needle,layoutParams3);
		
		BloodPressArgs bloodPressObj=new BloodPressArgs(0, 0);
		reset(bloodPressObj);
	}
	/**
	 * Only moves the needle back to 0 degrees, leaving the bands unchanged; the cleanBy methods
	 * repaint the bands first.
	 */
	public void clean(){
		
		needle.startAnimation(setNeedleAnimation(0f));
		
	}
	/**
	 * Each cleanBy variant swaps in a calculator's default bands, which need no reading, then
	 * zeroes the needle.
	 */
	public void cleanByWeight(){
		halfCircleView.reset(WeightCaculate.getinstance().getAngleRanges(), WeightCaculate.getinstance().getColors());
		clean();
	}
	public void cleanByFatMass(){
		halfCircleView.reset(FatMassCaculate.getinstance().getAngleRanges(), FatMassCaculate.getinstance().getColors());
		clean();
	}
	public void cleanBychildHight(){
		halfCircleView.reset(ChildHightCaculate.getinstance().getDefaultAnges(), ChildHightCaculate.getinstance().getColors());
		clean();
	}
	public void cleanBychildWeight(){
		halfCircleView.reset(ChildHightCaculate.getinstance().getDefaultAnges(), ChildWeightCaculate.getinstance().getColors());
		clean();
	}
	public void cleanBychildBmi(){
		halfCircleView.reset(ChildBmiCaculate.getinstance().getDefaultAnges(), ChildBmiCaculate.getinstance().getColors());
		clean();
	}
	
	public void cleanByBmi(){
		halfCircleView.reset(BMICaculate.getinstance().getAngleRanges(), BMICaculate.getinstance().getColors());
		clean();
	}
	public void cleanByWater(){
		halfCircleView.reset(WaterCaculate.getinstance().getAngleRanges(), WaterCaculate.getinstance().getColors());
		clean();
	}
	
	public RotateAnimation setNeedleAnimation(float angle) {
		// Works as a fixed rotation, not a motion: start and end angles are equal, it runs 1 ms,
		// and setFillAfter keeps the pose. The pivot x is half the parent's width and the pivot y
		// half the needle's height, so an angle of 90 turns the needle a quarter turn clockwise.
		RotateAnimation rotateAnimation=new RotateAnimation(angle, angle,RotateAnimation.RELATIVE_TO_PARENT, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setDuration(1l);
		rotateAnimation.setFillAfter(true);
		return rotateAnimation;
	}
	private void reset(float[] angles, int[] colors,float angle){
		System.out.println("angle: "+angle);
		// HalfCircle.reset invalidates itself; this layout is also invalidated after the needle
		// animation starts.
		halfCircleView.reset(angles, colors);
		needle.startAnimation(setNeedleAnimation(angle));
		invalidate();
	}
	
	public void reset(BloodPressArgs bloodPressObj){
		// The needle angle depends on both readings together, while the bands are the calculator's
		// fixed ranges.
		reset(BloodpressCaculate.getinstance().getAngleRanges(), BloodpressCaculate.getinstance().getColors(), (float)BloodpressCaculate.getinstance().getAngle(bloodPressObj.systolic, bloodPressObj.diastolic));
	}
	
	
	public void reset(WeightArgs weightObj){
		reset(WeightCaculate.getinstance().getAngleRanges(), WeightCaculate.getinstance().getColors(), (float)WeightCaculate.getinstance().getAngle(weightObj.weightEntity));
	}
	
	public void reset(ChildWeightArgs childWeightObj){
		// Child variants compute the bands from the same inputs as the needle angle, so the scale
		// itself changes with birth date, data time, gender and value.
		reset(ChildWeightCaculate.getinstance().getAngleRanges(childWeightObj.birthDay, childWeightObj.dataTime, childWeightObj.gender, childWeightObj.weight),
				ChildWeightCaculate.getinstance().getColors(), 
				(float)ChildWeightCaculate.getinstance().getAngle(childWeightObj.birthDay, childWeightObj.dataTime, childWeightObj.gender, childWeightObj.weight));
	}
	
	public void reset(ChildHightArgs childHightObj){
		
		reset(ChildHightCaculate.getinstance().getAngleRanges(childHightObj.birthDay, childHightObj.dataTime, childHightObj.gender, childHightObj.weight),
				ChildHightCaculate.getinstance().getColors(), 
				(float)ChildHightCaculate.getinstance().getAngle(childHightObj.birthDay, childHightObj.dataTime, childHightObj.gender, childHightObj.weight));
	}
	
	public void reset(ChildBmiArgs childBmiArgs){
		reset(ChildBmiCaculate.getinstance().getAngleRanges(childBmiArgs.birthDay, childBmiArgs.dataTime, childBmiArgs.gender, childBmiArgs.weight),
				ChildBmiCaculate.getinstance().getColors(), 
				(float)ChildBmiCaculate.getinstance().getAngle(childBmiArgs.birthDay, childBmiArgs.dataTime, childBmiArgs.gender, childBmiArgs.weight));
	}
	
	public void reset(FatMassArgs fatMassObj){
		// The fat-mass calculator is also given this view's Context alongside gender and bfp.
		reset(FatMassCaculate.getinstance().getAngleRanges(), FatMassCaculate.getinstance().getColors(),
				(float)FatMassCaculate.getinstance().getAngle(fatMassObj.gender, fatMassObj.bfp, getContext()));
	}
	public void reset(WaterArgs waterArgs){
		// The needle angle needs gender, water and fatmess together; the bands are fixed.
		reset(WaterCaculate.getinstance().getAngleRanges(), WaterCaculate.getinstance().getColors(),
				(float)WaterCaculate.getinstance().getAngle(waterArgs.gender, waterArgs.water, waterArgs.fatmess));
	}
	
	public void reset(PulseArgs pulseArgs){
		// Only bpm affects the needle; the bands are the calculator's fixed ranges.
		reset(PulseCaculate.getinstance().getAngleRanges(), PulseCaculate.getinstance().getColors(), (float)PulseCaculate.getinstance().getAngle(pulseArgs.bpm));
	}
	
	public void reset(BMIArgs bmiArgs){
		reset(BMICaculate.getinstance().getAngleRanges(), BMICaculate.getinstance().getColors(), (float)BMICaculate.getinstance().getAngle(bmiArgs.bmi));
	}
	
	//添加到父控件
	public void addtoParent(ViewGroup parent){
		// Inserted at index 0, so siblings added earlier are drawn above it; a view the caller
		// already added is moved there.
		if (getParent() != null) ((ViewGroup) getParent()).removeView(this);
		// Wrap-content size, centred at the bottom; these RelativeLayout rules take effect only
		// when parent is a RelativeLayout.
		LayoutParams lParams=new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		lParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		lParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		parent.addView(this, 0, lParams);
	}

	/**
	 * Unlike the private inflating constructor, this one starts on the 0/0 blood-pressure reading;
	 * reset runs before addView because the children are found on the inflated view.
	 */
	public HalfCircleView(Context context) {
		super(context);
		View view=inflate(context, R.layout.view_half_cicle, null);
		needle=(ImageView) view.findViewById(R.id.needle_iv);
		halfCircleView=(HalfCircle)view.findViewById(R.id.halfCircleView1);
		BloodPressArgs bloodPressObj=new BloodPressArgs(0, 0);
		reset(bloodPressObj);
		addView(view);
	}
	public ImageView getneedel() {
		return needle;
	}
	public HalfCircle getHalfCircleView() {
		return halfCircleView;
	}
	
	
	

}
