/*
 * Supplies fixed reference tables that the parent LifesenseData reads through the overridden
 * getters. They cover thresholds for blood pressure, weight/BMI, pulse, body water and fat
 * percentage, category rows of RGB color plus a string resource id, and cumulative fraction arrays
 * ending at 1 for the scales. The constructor passes the category tables to the parent's init
 * methods. getNormalCategory and getNormalWeightCategory read parent lists, so they rely on that
 * constructor work having run. Every getter returns the field itself, so callers share and can
 * mutate these arrays.
 */
package com.velrotro.lifesense.sdk.standards.data;

import com.velrotro.lifesense.sdk.R;
import com.velrotro.lifesense.sdk.standards.entity.BloodPressureEntity;
import com.velrotro.lifesense.sdk.standards.entity.WeightEntity;

public class LifesenseData4EUR extends LifesenseData{


	/**
	 * Public and null until the constructor stores the result of initBloodPressSectionRange here.
	 */
	public float[] sectionRangeafterdeal = null;	
	/**
	 * Float literals in a double array are widened, so 0.13f becomes about 0.1299999952 rather
	 * than exactly 0.13.
	 */
	protected double[] bloodPresshalfroundAnglePer = {0.13f,0.5f,0.625f,0.75f,0.875f,1};


	/**
	 * Four ascending fractions, one more than the three thresholds in weightJudgeStandard;
	 * waterAnglePer has three, matching the three rows of water.
	 */
	protected float[] weighthalfroundAnglePer ={0.13f,0.7f,0.87f,1};
	protected float[] waterAnglePer ={0.13f,0.7f,1};

	/**
	 * Each array holds six non-decreasing values, one fewer than the seven rows of
	 * bloodPressureCategory. The plain standards repeat their last value (180, 110), while the
	 * judge standards rise strictly.
	 */
	protected double[] systolicStandard = {90, 130, 140, 160, 180, 180};
	protected double[] diastolicStandard = {60, 85, 90, 100, 110, 110};
	protected double[] systolicjudgeStandard = {90, 120, 130, 140, 160, 180};
	protected double[] diastolicjudgeStandard = {60, 80, 85, 90, 100, 110};
	/** 数据分类(颜色R，G，B，显示文字) **/
		public   int[][] bloodPressureCategory = {
		{ 123, 173, 218, R.string.bloodPressureCategory_eur_low },
		{ 172, 209, 111, R.string.bloodPressureCategory_eur_optimal },
		{ 172, 209, 111, R.string.bloodPressureCategory_eur_normal },
		{ 129, 175, 31, R.string.bloodPressureCategory_eur_normalHigh }, { 246, 135, 139, R.string.bloodPressureCategory_eur_highGrade1 },
		{ 239, 99, 104, R.string.bloodPressureCategory_eur_highGrade2 }, { 244, 68, 73, R.string.bloodPressureCategory_eur_highGrade3 }, };
		
	/**
	 * Blood-pressure row indices: 0 is the low row and 1 the optimal row. normalBloodPressIndex is
	 * also 1, so getNormalCategory returns the optimal entry, not row 2 with the normal label.
	 */
	int normalBloodPressIndex =1;
	int lowBloodPressIndex =0;
	int optBloodPressimaldex =1;
	
	/**
	 * Row 1 of weightCategory is the normal row.
	 */
	int normalweightIndex =1;


	/**
	 * Three ascending thresholds give four intervals, for example 22 lies between 18.5 and 25.
	 * bmiJudgeStandard holds the same three values.
	 */
	float[] weightJudgeStandard = {18.5f,25f,30f};
	
	
	/**
	 * Seven rows; rows 4 to 6 carry child labels, and several rows reuse the same colors.
	 */
	public  int[][] weightCategory = { { 62, 149, 226, R.string.weightCategory_underweight },
			{ 151, 220, 1, R.string.weightCategory_normal }, 
			{ 255, 203, 48, R.string.weightCategory_overweight },
			{ 239, 113, 118, R.string.weightCategory_obesity }, 
			{ 62, 149, 226, R.string.weightCategory_underweight_child },
			{ 151, 220, 1,R.string.weightCategory_normal }, 
			{ 239, 113, 118, R.string.weightCategory_overweight_child }, };
	
	public  int[][] childWeightCategory = { { 255, 162, 0, R.string.weightCategory_underweight_child },
			{ 170, 226, 48, R.string.weightCategory_normal }, 
			{ 255, 162, 0, R.string.weightCategory_overweight_child }, };

			public  int[][] childHeightCategory = { { 255, 162, 0, R.string.heightCategory_underheight_child },
					{ 170, 226, 48,R.string.weightCategory_normal }, 
					{ 255, 162, 0, R.string.heightCategory_overheight_child }, };
	int[] FatMassAngle4manBfps = {10,20,25}; //男性脂肪百分比，刻度用
	float[] FatMassAngle4manAnglePer ={0.13f,0.7f,0.87f,1};//刻度加权百分比
	int[] FatMassAngle4grilBfps = {18,28,30}; //女性脂肪百分比，刻度用
	float[] FatMassAngle4girlAnglePer ={0.13f,0.7f,0.87f,1};//刻度加权百分比
    
	
	/** 儿童BMI分类(颜色R，G，B，显示文字) **/
	public   int[][] childBmi = { { 62, 149, 226, R.string.weightCategory_underweight },
			{ 151, 220, 1, R.string.weightCategory_normal }, 
			{ 255, 203, 48, R.string.weightCategory_overweight }, 
			{ 239, 113, 118, R.string.weightCategory_obesity }}; 
	
			
	/**
	 * Three water rows and four BMI rows; bmiJudgeStandard's three thresholds give four intervals,
	 * one per bmi row.
	 */
	public  int[][] water = {{ 0, 176, 240, R.string.water_eur_low },
			{ 0, 176, 80,R.string.water_eur_normal }, 
			{ 255,191,  0, R.string.water_eur_moderate }}; 

	public  int[][] bmi = {{ 0, 204, 255, R.string.bmi_eur_low },
			{ 0, 128, 0, R.string.bmi_eur_normal }, 
			{ 255, 255,0, R.string.bmi_eur_moderate }, 
			{ 255, 0,0, R.string.bmi_eur_hight }}; 
	
	float[] bmiJudgeStandard = {18.5f,25f,30f};
	float[] bmihalfroundAnglePer ={0.13f,0.7f,0.87f,1};

	/**
	 * pulseJudgeStandard's four thresholds give five intervals, matching these five rows; a pulse
	 * of 75 falls in the third, between 60 and 100.
	 */
	public int[][] pulse = {{ 0,204, 255, R.string.pulse_eur_low },
		{0, 255,  0, R.string.pulse_eur_low_normal },
		{0, 128,  0, R.string.pulse_eur_normal },
		{255, 255, 0, R.string.pulse_eur_hight_normal }, 
		{255,0,0, R.string.pulse_eur_hight }}; 
		
	float[] pulseJudgeStandard = {40f,60f,100f,120f};
	float[] pulsehalfroundAnglePer = {0.1f,0.3f,0.7f,0.9f,1f};
		
	/**
	 * Three rows of three ascending values, each ending at 860; FemaleRange has the same shape.
	 */
	int[][] Malerange = {{550,600,860},{430,580,860},{400,500,860}};	
	/**
	 * Each pair is {lower, upper} and the rows step downward, with each row's lower bound equal to
	 * the next row's upper bound (63, 57, 55). The women's table follows the same pattern.
	 */
	public int[][] menWaterJudgeStandard = {{63,70},{57,63},{55,57},{37,55},};
	public int[][] womenWaterJudgeStandard = {{58,70},{52,58},{49,52},{37,49},};
	/**
	 * Four ascending values per sex; the women's values are higher at every position.
	 */
	public int[] menWaterfatJudge = {4,15,22,25};
	public int[] womenWaterfatJudge = {4,21,30,33};
	int[][] FemaleRange = {{500,700,860},{480,650,860},{450,550,860}};
	
	/**
	 * Age-banded three-value variants of FatMassAngle4manBfps; every value rises from one band to
	 * the next, and each female band is higher than the male band of the same age.
	 */
	int[] FatMassAngle4manBfps20_30 = {13,20,23};
	int[] FatMassAngle4manBfps30_40 = {14,21,24};
	int[] FatMassAngle4manBfps40_50 = {16,23,26};
	int[] FatMassAngle4manBfps50_60 = {17,24,27};
	int[] FatMassAngle4manBfps60_ = {18,25,28};
	
	
	int[] FatMassAngle4grilBfps20_30 = {19,28,31};
	int[] FatMassAngle4grilBfps30_40 = {20,29,32};
	int[] FatMassAngle4grilBfps40_50 = {22,30,33};
	int[] FatMassAngle4grilBfps50_60 = {23,31,34};
	int[] FatMassAngle4grilBfps60_ = {24,32,35};
	
	
	/**
	 * Runs after all field initializers, so every table passed here is already filled.
	 * sectionRangeafterdeal is derived from bloodPresshalfroundAnglePer at this point.
	 */
	public LifesenseData4EUR(){
		initBaseCalculateManagerData(bloodPressureCategory,weightCategory, childWeightCategory,childHeightCategory, childBmi);
		sectionRangeafterdeal = initBloodPressSectionRange(bloodPresshalfroundAnglePer);

		initwaterdata(water);
		initBMI(bmi);
		initPulse(pulse);

	}
	
	@Override
	public float[] getWaterAnglePer() {
		return waterAnglePer;
	}

	public int[][] getPulse() {
		
		return pulse;
	}
	
	public int[][] getBmi() {
		return bmi;
	}
    
	/**
	 * Only reassigns the field; initBMI is not called again, so whatever the constructor built
	 * from the old table stays as it was. The other setters likewise only assign.
	 */
	public void setBmi(int[][] bmi) {
		this.bmi = bmi;
	}

	@Override
	public float[] getBmiJudgeStandard() {
		return bmiJudgeStandard;
	}

	public void setBmiJudgeStandard(float[] bmiJudgeStandard) {
		this.bmiJudgeStandard = bmiJudgeStandard;
	}

	@Override
	public float[] getBmihalfroundAnglePer() {
		return bmihalfroundAnglePer;
	}

	public void setBmihalfroundAnglePer(float[] bmihalfroundAnglePer) {
		this.bmihalfroundAnglePer = bmihalfroundAnglePer;
	}

	@Override
	public int[][] getMenWaterJudgeStandard(){
		return menWaterJudgeStandard;
	}
	@Override
	public int[][] getWomenWaterJudgeStandard(){
		return womenWaterJudgeStandard;
	}
	@Override
	public int[] getMenWaterfatJudge(){
		return menWaterfatJudge;
	}
	@Override
	public int[] getWomenWaterfatJudge(){
		return womenWaterfatJudge;
	}

	@Override
	public int[][] getMalerange() {
		return Malerange;
	}
	@Override
	public int[][] getFemaleRange() {
		return FemaleRange;
	}
	/**
	 * Returns the blood-pressure index (1), not normalweightIndex.
	 */
	@Override
	public int getNormalIndex() {
		return normalBloodPressIndex;
	}



	@Override
	public int[] getFatMassAngle4manBfps() {
		return FatMassAngle4manBfps;
	}
	@Override
	public float[] getWeightJudgeStandard() {
		return weightJudgeStandard;
	}

	
	@Override
	public float[] getWeighthalfroundAnglePer() {
		return weighthalfroundAnglePer;
	}


	@Override
	public float[] getFatMassAngle4manAnglePer() {
		return FatMassAngle4manAnglePer;
	}
	@Override
	public int[] getFatMassAngle4grilBfps() {
		return FatMassAngle4grilBfps;
		
	}

	
	@Override
	public float[] getFatMassAngle4girlAnglePer() {
		return FatMassAngle4girlAnglePer;
	}

	@Override
	public int getLowIndex() {
		return lowBloodPressIndex;
	}
	@Override
	public int getOptimalIndex() {
		return optBloodPressimaldex;
	}
	/**
	 * Throws IndexOutOfBoundsException if the parent's bloodPressurelist has fewer than two
	 * entries; weightlist below has the same requirement.
	 */
	@Override
	public BloodPressureEntity getNormalCategory(){
		return bloodPressurelist.get(normalBloodPressIndex);
	}
	@Override
	public WeightEntity getNormalWeightCategory(){
		return weightlist.get(normalweightIndex);
	}

	@Override
	public double[] getSystolicStandard() {
		return systolicStandard;
	}

	@Override
	public double[] getDiastolicStandard() {
		return diastolicStandard;
	}

	@Override
	public double[] getHalfroundAnglePer() {
		
		return bloodPresshalfroundAnglePer;
	}
	@Override
	public float[] getPulseJudgeStandard() {
		return pulseJudgeStandard;
	}
	
	@Override
	public float[] getPulsehalfroundAnglePer() {
		return pulsehalfroundAnglePer;
	}
	@Override
	public double[] getSystolicjudgeStandard() {
		return systolicjudgeStandard;
	}
	/**
	 * Holds the array built once in the constructor; later changes to bloodPresshalfroundAnglePer
	 * do not rebuild it.
	 */
	@Override
	public float[] getSectionRangeafterdeal() {
		return sectionRangeafterdeal;
	}
	@Override
	public double[] getDiastolicjudgeStandard() {
		return diastolicjudgeStandard;
	}
	@Override
	public int[] getFatMassAngle4manBfps20_30() {
		return FatMassAngle4manBfps20_30;
	}
	@Override
	public int[] getFatMassAngle4manBfps30_40() {
		return FatMassAngle4manBfps30_40;
	}
	@Override
	public int[] getFatMassAngle4manBfps40_50() {
		return FatMassAngle4manBfps40_50;
	}
	@Override
	public int[] getFatMassAngle4manBfps50_60() {
		return FatMassAngle4manBfps50_60;
	}
	@Override
	public int[] getFatMassAngle4manBfps60_() {
		return FatMassAngle4manBfps60_;
	}
	@Override
	public int[] getFatMassAngle4grilBfps20_30() {
		return FatMassAngle4grilBfps20_30;
	}
	@Override
	public int[] getFatMassAngle4grilBfps30_40() {
		return FatMassAngle4grilBfps30_40;
	}
	@Override
	public int[] getFatMassAngle4grilBfps40_50() {
		return FatMassAngle4grilBfps40_50;
	}
	@Override
	public int[] getFatMassAngle4grilBfps50_60() {
		return FatMassAngle4grilBfps50_60;
	}
	@Override
	public int[] getFatMassAngle4grilBfps60_() {
		return FatMassAngle4grilBfps60_;
	}

}
