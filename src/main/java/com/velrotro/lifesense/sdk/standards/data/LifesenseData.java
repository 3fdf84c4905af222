/*
 * Holds a region's health-category tables as lists of entities, and lets subclasses supply numeric
 * thresholds and dial fractions through abstract getters. A subclass constructor passes its
 * int[][] rows to the init methods, which clear and rebuild the matching list with one entity per
 * row, each tagged with its row index; the getters then hand out those live lists.
 * initBloodPressSectionRange turns cumulative fractions into per-section widths, and
 * getfatMassbfps picks a body-fat threshold array by gender, the area reported by AreaUtil, and
 * age.
 */
package com.velrotro.lifesense.sdk.standards.data;

import com.velrotro.lifesense.sdk.enums.Area;
import com.velrotro.lifesense.sdk.standards.entity.BMIEntity;
import com.velrotro.lifesense.sdk.standards.entity.BloodPressureEntity;
import com.velrotro.lifesense.sdk.standards.entity.ChildBmiEntity;
import com.velrotro.lifesense.sdk.standards.entity.ChildHeightEntity;
import com.velrotro.lifesense.sdk.standards.entity.ChildWeightEntity;
import com.velrotro.lifesense.sdk.standards.entity.PulseEntity;
import com.velrotro.lifesense.sdk.standards.entity.WaterEntity;
import com.velrotro.lifesense.sdk.standards.entity.WeightEntity;
import com.velrotro.lifesense.sdk.util.AreaUtil;

import java.util.ArrayList;

public abstract class LifesenseData {
    
    
    /**
     * Each list starts empty and is filled only by the init methods below. Its index equals the
     * row index of the source table, so a category can be looked up by position.
     */
    public ArrayList<BloodPressureEntity> bloodPressurelist = new ArrayList<BloodPressureEntity>();
    public ArrayList<WeightEntity> weightlist = new ArrayList<WeightEntity>();
    public ArrayList<ChildWeightEntity> childWeightCategorylist = new ArrayList<ChildWeightEntity>();
    public ArrayList<ChildHeightEntity> childHeightCategorylist = new ArrayList<ChildHeightEntity>();
    public ArrayList<ChildBmiEntity> childBmiCategorylist = new ArrayList<ChildBmiEntity>();
    public ArrayList<WaterEntity> waterlist = new ArrayList<WaterEntity>();
    public ArrayList<BMIEntity> bmilist = new ArrayList<BMIEntity>();
    public ArrayList<PulseEntity> pulselist = new ArrayList<PulseEntity>();

    
	

	public ArrayList<PulseEntity> getPulselist() {
		return pulselist;
	}


	public ArrayList<WaterEntity> getWaterlist() {
		return waterlist;
	}

	public abstract int[][] getMenWaterJudgeStandard();
	public abstract int[][] getWomenWaterJudgeStandard();
	public abstract int[] getMenWaterfatJudge();
	
	public abstract int[] getWomenWaterfatJudge();
	public abstract int[][] getMalerange();
	public abstract int[][] getFemaleRange();
	public abstract float[] getWaterAnglePer();

	public ArrayList<BMIEntity> getBmilist() {
		return bmilist;
	}
	public ArrayList<ChildBmiEntity> getChildBmiCategorylist() {
		return childBmiCategorylist;
	}
	
	public ArrayList<ChildHeightEntity> getChildHeightCategorylist() {
		return childHeightCategorylist;
	}
	
	public ArrayList<ChildWeightEntity> getChildWeightCategorylist() {
		return childWeightCategorylist;
	}
	
	/**
	 * The base default is null; a subclass with BMI standards overrides these, so callers must
	 * handle null.
	 */
	public float[] getBmihalfroundAnglePer(){
		return null;
	}
	
	public float[] getBmiJudgeStandard(){
		return null;
	}

	public ArrayList<BloodPressureEntity> getBloodPressureCategoryList() {
		return bloodPressurelist;
	}
	
	

	public ArrayList<WeightEntity> getWeightlist() {
		return weightlist;
	}

	/**
	 * Like the BMI getters, these return null unless overridden.
	 */
	public float[] getPulseJudgeStandard() {
		return null;
	}
	public float[] getPulsehalfroundAnglePer() {
		return null;
	}
	/**
	 * Each row needs at least four ints, passed positionally to the entity; a shorter row throws
	 * ArrayIndexOutOfBoundsException and a null table throws NullPointerException. Clearing first
	 * means a second call replaces the list rather than appending to it, and an empty table leaves
	 * it empty.
	 */
	public void initwaterdata(int[][] water){
		System.out.println("初始化数据");
		waterlist.clear();
		
		final int max_row_water = water.length;
		for (int i = 0; i < max_row_water; i++) {
			WaterEntity waterEntity=new WaterEntity(water[i][0], water[i][1], water[i][2], water[i][3]);
			waterEntity.setPoisition(i);
			waterlist.add(waterEntity);
			
		}
	}
	
	/**
	 * Same row rules as initwaterdata: four ints per row, the list cleared and rebuilt, and each
	 * position set to its row index.
	 */
	public void initBMI(int[][] bmi){
		
		bmilist.clear();
		final int max_row_Bmi = bmi.length;
		for (int i = 0; i < max_row_Bmi; i++) {
			BMIEntity bmiCategory=new BMIEntity(bmi[i][0], bmi[i][1], bmi[i][2], bmi[i][3]);
			bmiCategory.setPoisition(i);
			bmilist.add(bmiCategory);
			
		}
		
		
	}
	
	/**
	 * Same clear-then-fill pattern as initBMI, filling pulselist.
	 */
	public void initPulse(int[][] pulse){
		
		pulselist.clear();
		final int max_row_Bmi = pulse.length;
		for (int i = 0; i < max_row_Bmi; i++) {
			PulseEntity pulseCategory=new PulseEntity(pulse[i][0], pulse[i][1], pulse[i][2], pulse[i][3]);
			pulseCategory.setPoisition(i);
			pulselist.add(pulseCategory);
			
		}
		
		
	}
    /**
     * All five lists are cleared before any is filled, so one call fully replaces the previous
     * tables. Each argument follows the same four-int row rule as initwaterdata.
     */
    public void initBaseCalculateManagerData(int[][] bloodpress,
	    int[][] weight, int[][] childWeight,int[][] childHight,int[][] childBmi)
    {

	System.out.println("行数：" + bloodpress.length);
	// 初始化血压范围
	final int MAX_ROW = bloodpress.length;
	bloodPressurelist.clear();
	
	weightlist.clear();
	childWeightCategorylist.clear();
	childHeightCategorylist.clear();
	childBmiCategorylist.clear();
	for (int i = 0; i < MAX_ROW; i++)
	{
	    BloodPressureEntity bloodPressureCategory=new BloodPressureEntity(bloodpress[i][0],
		    bloodpress[i][1], bloodpress[i][2], bloodpress[i][3]);
	    // Blood pressure entities get setLevel rather than setPoisition. The level is the row
	    // index, so for the China table level 0 is the low row and level 1 the normal row.
	    bloodPressureCategory.setLevel(i);
	    bloodPressurelist.add(bloodPressureCategory);
	    
	}

	// 初始化体重范围
	final int max_row_weight = weight.length;
	for (int i = 0; i < max_row_weight; i++)
	{
	    WeightEntity weightCategory=new WeightEntity(weight[i][0], weight[i][1],
		    weight[i][2], weight[i][3]);
	    weightCategory.setPoisition(i);
	    weightlist.add(weightCategory);
	    
	}
	
	
	// 初始化儿童体重范围
	final int max_row_childWeight = childWeight.length;
	for (int i = 0; i < max_row_childWeight; i++)
	{
	    ChildWeightEntity childWeightCategory=new ChildWeightEntity(childWeight[i][0], childWeight[i][1],
		    childWeight[i][2], childWeight[i][3]);
	    childWeightCategory.setPoisition(i);
	    childWeightCategorylist.add(childWeightCategory);
	    
	}
	
	// 初始化儿童身高范围
		final int max_row_childHight = childHight.length;
		for (int i = 0; i < max_row_childHight; i++)
		{
			ChildHeightEntity childHeightCategory=new ChildHeightEntity(childHight[i][0], childHight[i][1],
			    childHight[i][2], childHight[i][3]);
			childHeightCategory.setPoisition(i);
		    childHeightCategorylist.add(childHeightCategory);
		    
		}
    	// 初始化儿bmi范围
    	final int max_row_childBmi = childBmi.length;
    	for (int i = 0; i < max_row_childBmi; i++)
    	{
    		ChildBmiEntity childBmiCategory=new ChildBmiEntity(childBmi[i][0], childBmi[i][1],
    			childBmi[i][2], childBmi[i][3]);
    		childBmiCategory.setPoisition(i);
    		childBmiCategorylist.add(childBmiCategory);
    		
    	}
    }

    public abstract float[] getSectionRangeafterdeal();

    public abstract double[] getSystolicStandard();

    public abstract double[] getDiastolicStandard();

    public abstract double[] getSystolicjudgeStandard();

    public abstract double[] getDiastolicjudgeStandard();

    public abstract BloodPressureEntity getNormalCategory();
    public abstract WeightEntity getNormalWeightCategory();

    public abstract double[] getHalfroundAnglePer();

    public abstract float[] getWeightJudgeStandard();
    public abstract float[] getWeighthalfroundAnglePer();
    /**
     * Converts cumulative fractions of a half circle into the width of each section in degrees,
     * with 180 as the full span. The first width is fraction[0]*180, and each later width is the
     * step from the previous fraction. With China's {0.13, 0.5, 0.625, 0.75, 0.875, 1.0} this
     * gives about 23.4, 66.6, 22.5, 22.5, 22.5 and 22.5, summing to 180. Fractions that decrease
     * would yield negative widths, and an empty input returns an empty array.
     */
    public float[] initBloodPressSectionRange(double[] sectionRange){
    	int pi=180;
    	float[] newsectionRange=new float[sectionRange.length];
	for (int i = 0; i < sectionRange.length; i++) {
	    
	    if(i==0){
		newsectionRange[0]= (float) (sectionRange[0]*pi);
		
	    }else {
		newsectionRange[i]= (float) ((sectionRange[i]-sectionRange[i-1])*pi);
	    }
	}
	return newsectionRange;
	
    }
	public abstract int getNormalIndex();
	public abstract int getLowIndex();
	public abstract int getOptimalIndex();
	public abstract int[] getFatMassAngle4manBfps();
	public abstract float[] getFatMassAngle4manAnglePer();
	public abstract int[] getFatMassAngle4grilBfps();
	public abstract float[] getFatMassAngle4girlAnglePer();
	
	
	   
    /**
     * Gender 1 takes the male arrays and every other value takes the female ones. Outside Europe,
     * age is ignored. In Europe the bands are 21–29, 30–39, 40–49, 50–59 and 60 up, so age 30
     * gives the 30_40 array, while age 20 or below matches no band and the method returns null.
     */
    public int[] getfatMassbfps(int gender,int age) {
		int[] bfps=null;
    	if (gender==1) {
    		if (AreaUtil.getArea()==Area.Europe) {
        		if (age>20&&age<30) {
        			bfps=getFatMassAngle4manBfps20_30();
				}else if (age>=30&&age<40) {
					bfps=getFatMassAngle4manBfps30_40();
				}else if (age>=40&&age<50) {
					bfps=getFatMassAngle4manBfps40_50();
				}else if (age>=50&&age<60) {
					bfps=getFatMassAngle4manBfps50_60();
				}else if (age>=60) {
					bfps=getFatMassAngle4manBfps60_();
				}
			}else {
				bfps=getFatMassAngle4manBfps();
			}

		}else {
    		if (AreaUtil.getArea()==Area.Europe) {
        		if (age>20&&age<30) {
        			bfps=getFatMassAngle4grilBfps20_30();
				}else if (age>=30&&age<40) {
					bfps=getFatMassAngle4grilBfps30_40();
				}else if (age>=40&&age<50) {
					bfps=getFatMassAngle4grilBfps40_50();
				}else if (age>=50&&age<60) {
					bfps=getFatMassAngle4grilBfps50_60();
				}else if (age>=60) {
					bfps=getFatMassAngle4grilBfps60_();
				}
			}else {
				bfps= getFatMassAngle4grilBfps();
			}
		
		}
		return bfps;

	}

	public abstract int[] getFatMassAngle4manBfps20_30();
	public abstract int[] getFatMassAngle4manBfps30_40();
	public abstract int[] getFatMassAngle4manBfps40_50();
	public abstract int[] getFatMassAngle4manBfps50_60();
	public abstract int[] getFatMassAngle4manBfps60_();
	
	public abstract int[] getFatMassAngle4grilBfps20_30();
	public abstract int[] getFatMassAngle4grilBfps30_40();
	public abstract int[] getFatMassAngle4grilBfps40_50();
	public abstract int[] getFatMassAngle4grilBfps50_60();
	public abstract int[] getFatMassAngle4grilBfps60_();
	
	
}
