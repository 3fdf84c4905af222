/*
 * Places a child's BMI-style value on a four-band half-circle gauge. getAngleRanges picks three
 * thresholds for the child, either from age-based polynomial curves for the Boy2_18year and
 * Girl2_18year types or from fixed values. It widens them by one band at each end and splits 180
 * degrees in proportion to the band widths. It stores the thresholds in instance fields, which
 * getAngle reads right after calling it, so the singleton's fields hold the last child computed.
 */
package com.velrotro.lifesense.sdk.standards;

import com.velrotro.lifesense.sdk.standards.data.LifesenseData;
import com.velrotro.lifesense.sdk.standards.entity.ChildBmiEntity;
import com.velrotro.lifesense.sdk.standards.entity.ChildType;
import com.velrotro.lifesense.sdk.util.DateUtil;

public class ChildBmiCaculate {
	
	
	private static	ChildBmiCaculate canculateAngel=null;
	LifesenseData lifesenseData=null;
	
	/**
	 * These are set by getAngleRanges on each call and read by getAngle; min and max lie one band
	 * outside sd2_ and sd2.
	 */
	double min=0.0,sd2_=0.0,sd1=0.0,sd2=0.0,max=0.0;
	float defaultAnges[]={45f,45f,45f,45f};;
	
	
	
	private ChildBmiCaculate(){
		lifesenseData=StandardsManager.getinstance().getLifesenseData();
			
	}
	 
	
	public float[] getDefaultAnges() {
		return defaultAnges;
	}


	public void setDefaultAnges(float[] defaultAnges) {
		this.defaultAnges = defaultAnges;
	}


	public static 	ChildBmiCaculate getinstance(){
		if(canculateAngel==null){
			  canculateAngel=new ChildBmiCaculate();
		}
		return   canculateAngel; 	
	}
	
	/***
	 * weight到角度的转化
	 */
	
	public double getAngle(String birthDay,String dataTime,int gender,double weight){
		
		float r= 0;
		float[] angleFloat = getAngleRanges(birthDay, dataTime, gender, weight);
		// colors[0] and colors[3] are indexed, so the category list needs at least four entries or
		// this throws.
		int[] colors = getColors();
		double[] ds = new double[]{min,sd2_,sd1,sd2,max};
		
		// A value below min pins the needle at 0, and one at or above max pins it at 180.
		// Otherwise each branch adds the full angles of the lower bands to the fraction passed in
		// the current band. In the fixed case, a value of 20 falls in band 1: 50.87 + 50.87 ×
		// 1.5/6.5 ≈ 62.6.
		if(weight < ds[0]){
			r = 0;
			int color = colors[0];
		}else if(weight >= ds[4]){
			r = 180;
			int color = colors[3];
		}else if(ds[0] <= weight && weight < ds[1]){
			int color = colors[0];
			r = (float) (0+ angleFloat[0]*((weight - ds[0]) / (ds[1] - ds[0])));
		}else if(ds[1] <= weight && weight < ds[2]){
			int color = colors[1];
			r = (float) (angleFloat[0] + angleFloat[1]*((weight - ds[1]) / (ds[2] - ds[1])));
		}else if(ds[2] <= weight && weight < ds[3]){
			int color = colors[2];
			r= (float) (angleFloat[0] + angleFloat[1]+angleFloat[2]*((weight - ds[2]) / (ds[3] - ds[2])));
		}else if(ds[3] <= weight && weight < ds[4]){
			int color = colors[3];
			// The last band's size is 180 minus the first three, which equals angleFloat[3].
			r = (float) (angleFloat[0] + angleFloat[1] + angleFloat[2]+(180f - angleFloat[1] - angleFloat[0]  -angleFloat[2]) * ((weight - ds[3]) / (ds[4] - ds[3])));
		}
		
		
		if(r < 0){
			r = 0;
		}
		
		if(r > 180){
			r = 180;
		}
		 return r;
	
	}
	
	
	
	public int[] getColors() {
		
		int l=  lifesenseData.getChildBmiCategorylist().size();
		int[] a=new int[l];
		for (int i = 0; i < l; i++) {
			a[i]= lifesenseData.getChildBmiCategorylist().get(i).getColor();
		}
		return a;
	}
	
	
	// 获得区域的范围
	public float[]  getAngleRanges(String birthDay,String dataTime,int gender,double weight){ 
		
		float[]  angleFloat=new float[4];
		
		ChildType type=ChildType.getChildType(birthDay, gender);
		if(type==ChildType.Boy2_18year){
			
			// Age is counted in whole years, truncated: 59 months gives 4.
			int x = (int) (DateUtil.caculateMonthAge(birthDay, dataTime)/12f);
			sd2_ = (-0.00000010464356)*Math.pow(x,8) +0.00000802747935*Math.pow(x,7) + (-0.000252317999030)*Math.pow(x,6) + 0.00417961103192 * Math.pow(x,5) + (-0.0390986515467)*Math.pow(x,4) + 0.20360778549694* Math.pow(x,3) + (-0.482491713307290) *Math.pow(x,2) +(-0.17552945188192) *x + 15.3175608221497;
			sd1 = 0.000000004224*Math.pow(x,8) + (-0.00000022526425)*Math.pow(x,7) + 0.00000368925718*Math.pow(x,6) + 0.00000817763846*Math.pow(x,5) + (-0.00070253560636) *Math.pow(x,4) + (-0.00439583909255) *Math.pow(x,3) + 0.275887302410590*Math.pow(x,2) + (-1.98729581584005)*x + 20.5653278449430;
			sd2 = 0.00000004520392*Math.pow(x,8) + (-0.00000348893522)*Math.pow(x,7) + 0.000109443932240*Math.pow(x,6) + (-0.00177234180140)*Math.pow(x,5) + 0.015934692735480*Math.pow(x,4) + (-0.09445863851539) *Math.pow(x,3) + 0.615370705681610*Math.pow(x,2) + (-2.81266795049429)*x + 22.9219060393879;
			
			// One band width is added outside each outer threshold to form the gauge ends.
			min = sd2_-(sd1-sd2_);
			max =sd2+(sd2-sd1);
		}else if(type==ChildType.Girl2_18year){
			int x = (int) (DateUtil.caculateMonthAge(birthDay, dataTime)/12f);
			sd2_ = (-0.00000008257658)*Math.pow(x,8) + 0.00000632955317*Math.pow(x,7) + (-0.000196304556010)*Math.pow(x,6) + 0.003156185149360* Math.pow(x,5) + (-0.028243167654710)*Math.pow(x,4) + 0.141853200087340* Math.pow(x,3) + (-0.343288998773420) *Math.pow(x,2) +(-0.107011070140080) *x + 14.6033880187616;
			sd1 = (-0.00000006029586)*Math.pow(x,8) + 0.0000040355256700*Math.pow(x,7) + (-0.0000989930812)*Math.pow(x,6) + 0.0009673238947300*Math.pow(x,5) + (-0.0000651431468) *Math.pow(x,4) + (-0.071024617783970) *Math.pow(x,3) + 0.620365603664390*Math.pow(x,2) + (-2.42698724210238)*x + 20.1687709308324;
			sd2 = 0.00000000081775*Math.pow(x,8) + (-0.0000013950444600)*Math.pow(x,7) + 0.00010329160658*Math.pow(x,6) + (-0.00311317679039)*Math.pow(x,5) + 0.0480954443079300*Math.pow(x,4) + (-0.409156730633330) *Math.pow(x,3) + 2.01685163586945*Math.pow(x,2) + (-5.45301774491467)*x + 24.2473116742928;
			min = sd2_-(sd1-sd2_);
			max =sd2+(sd2-sd1);
		}else{
			// Other children use fixed thresholds, so min becomes 12 and max 35.
			sd2_=18.5;
			sd1=25;
			sd2=30;
			min = sd2_-(sd1-sd2_);
			max =sd2+(sd2-sd1);
		}
		
		
		// Each boundary's share of the min to max span becomes degrees. In the fixed case the
		// bands get about 50.87, 50.87, 39.13 and 39.13. The last band takes whatever is left, so
		// the four always sum to 180.
		angleFloat[0]= (float) (180*(Math.abs(sd2_-min)/Math.abs(max-min)));
		angleFloat[1]= (float) (180*(Math.abs(sd1-min)/Math.abs(max-min))-angleFloat[0]);
		angleFloat[2]= (float) (180*(Math.abs(sd2-min)/Math.abs(max-min))-angleFloat[0]-angleFloat[1]);
		angleFloat[3]=180-angleFloat[0]-angleFloat[1]-angleFloat[2];
		
		return angleFloat;
	}

}
