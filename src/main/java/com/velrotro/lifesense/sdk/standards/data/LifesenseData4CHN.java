/*
 * Supplies the China tables for LifesenseData: category rows of three numbers and a string
 * resource id, threshold arrays and dial fractions, all held in fields and returned directly by
 * the overridden getters. The constructor feeds the blood pressure, weight and child rows to
 * initBaseCalculateManagerData and precomputes the blood pressure section widths. It does not call
 * initwaterdata, initBMI or initPulse, so those lists stay empty unless a caller fills them.
 * Getters return the internal arrays themselves, so a change made through one caller is seen by
 * all.
 */
package com.velrotro.lifesense.sdk.standards.data;

import com.velrotro.lifesense.sdk.R;
import com.velrotro.lifesense.sdk.standards.entity.BloodPressureEntity;
import com.velrotro.lifesense.sdk.standards.entity.WeightEntity;

public class LifesenseData4CHN extends LifesenseData {
    public float[] sectionRangeafterdeal = null;
    /**
     * Stored as double but written as float literals, so 0.13f widens to about 0.12999999523
     * rather than 0.13. The six fractions match the six blood pressure rows.
     */
    protected double[] bloodPresshalfroundAnglePer = { 0.13f, 0.50f, 0.625f, 0.75f, 0.875f, 1.0f };
    protected float[] weightHalfRoundAnglePer = { 0.13f, 0.7f, 0.87f, 1.0f };
    /**
     * Six entries, the last one repeated, line up with the six categories; the judge arrays below
     * hold the five distinct thresholds that separate them.
     */
    protected double[] systolicStandard = { 90, 130, 140, 160, 180, 180 };
    protected double[] diastolicStandard = { 60, 85, 90, 100, 110, 110 };
    protected double[] systolicjudgeStandard = { 90, 130, 140, 160, 180 };
    protected double[] diastolicjudgeStandard = { 60, 85, 90, 100, 110 };
    public int[][] bloodPressureCategory = { { 0x7b, 0xad, 0xda, R.string.bloodPressureCategory_cn_low }, { 0xac, 0xd1, 0x6f, R.string.bloodPressureCategory_cn_normal }, { 0x81,
	    0xaf, 0x1f, R.string.bloodPressureCategory_cn_normalHigh }, { 0xf6, 0x87, 0x8b, R.string.bloodPressureCategory_cn_slightHigh }, { 0xef, 0x63, 0x68, R.string.bloodPressureCategory_cn_moderateHigh },
	    { 0xf4, 0x44, 0x49, R.string.bloodPressureCategory_cn_severeHigh } };
    
    
    /**
     * Indexes into bloodPressurelist: 0 is the row built from the low string and 1 the row built
     * from the normal string; the optimal index also points at 1.
     */
    int normalBloodPressIndex = 1;
    int lowBloodPressIndex = 0;
    int optBloodPressimaldex = 1;
    int normalweightIndex = 1;
    /**
     * Three thresholds split values into four ranges, matching the four fractions in
     * weightHalfRoundAnglePer.
     */
    float[] weightJudgeStandard = { 18.5f, 24.0f, 28.0f };
    /**
     * Seven rows become seven weightlist entries. The last three repeat the child categories, and
     * normalweightIndex 1 selects the adult normal row.
     */
    public int[][] weightCategory = {
	{ 0x3e, 0x95, 0xe2, R.string.weightCategory_underweight },
	{ 0x97, 0xdc, 0x01, R.string.weightCategory_normal },
	{ 0xff, 0xcb, 0x30, R.string.weightCategory_overweight },
	{ 0xef, 0x71, 0x76, R.string.weightCategory_obesity },
	{ 0x3e, 0x95, 0xe2, R.string.weightCategory_underweight_child },
	{ 0x97, 0xdc, 0x01, R.string.weightCategory_normal },
	{ 0xff, 0xcb, 0x30, R.string.weightCategory_overweight_child }};
    
    public int[][] childWeightCategory = {{ 0x3e, 0x95, 0xe2, R.string.weightCategory_underweight_child },
    	{ 0x97, 0xdc, 0x01, R.string.weightCategory_normal },
    	{ 0xff, 0xcb, 0x30, R.string.weightCategory_overweight_child }};
    
    public int[][] childHeightCategory = {{ 0x3e, 0x95, 0xe2, R.string.heightCategory_underheight_child },
        	{ 0x97, 0xdc, 0x01, R.string.weightCategory_normal },
        	{ 0xff, 0xcb, 0x30, R.string.heightCategory_overheight_child }};
    


    int[] FatMassAngle4manBfps = { 10, 20, 25 };
    float[] FatMassAngle4manAnglePer = { 0.13f, 0.7f, 0.87f, 1.0f };
    int[] FatMassAngle4grilBfps = { 18, 28, 30 };
    float[] FatMassAngle4girlAnglePer = { 0.13f, 0.7f, 0.87f, 1.0f };

    int[][] Malerange = { { 550, 600, 860 }, { 430, 580, 860 }, { 400, 500, 860 } };
    int[][] FemaleRange = { { 500, 700, 860 }, { 480, 650, 860 }, { 450, 550, 860 } };
    protected float[] waterAnglePer = { 0.13f, 0.66f, 1.0f };
    
    
    /**
     * These four rows, built into childBmiCategorylist by the constructor, reuse the adult weight
     * strings.
     */
    public int[][] childBmi = {{ 0x3e, 0x95, 0xe2, R.string.weightCategory_underweight },
        	{ 0x97, 0xdc, 0x01, R.string.weightCategory_normal },
        	{ 0xff, 0xcb, 0x30, R.string.weightCategory_overweight },
        	{ 0xef, 0x71, 0x76, R.string.weightCategory_obesity }};

	/**
	 * Used only if a caller passes it to initwaterdata; the constructor leaves waterlist empty.
	 */
	public int[][] water = {
			{ 0, 176, 240, R.string.water_eur_low },
			{ 0, 176, 80, R.string.water_eur_normal },
			{ 255, 191, 0, R.string.water_eur_moderate }};


	/**
	 * Each pair shares a bound with its neighbour: {57,63} ends where {63,70} begins, so the four
	 * ranges run downward without gaps.
	 */
	public int[][] menWaterJudgeStandard = {{63,70},{57,63},{55,57},{37,55}};

	public int[][] womenWaterJudgeStandard={{58,70},{52,58},{49,52},{37, 49}};

	public int[] menWaterfatJudge = {4,15,22,25};

	public int[] womenWaterfatJudge = {4,21,30,33};


	/**
	 * These age-band arrays are reached only through getfatMassbfps when AreaUtil.getArea()
	 * reports Europe. Each holds three ascending thresholds.
	 */
	int[] FatMassAngle4manBfps20_30 = { 13,20,23 };
	int[] FatMassAngle4manBfps30_40 = { 14,21,24 };
	int[] FatMassAngle4manBfps40_50 = { 16,23,26 };
	int[] FatMassAngle4manBfps50_60 = { 17,24,27 };
	int[] FatMassAngle4manBfps60_ = { 18, 25, 28 };

	int[] FatMassAngle4grilBfps20_30 = { 19, 28, 31 };
	int[] FatMassAngle4grilBfps30_40 = { 20, 29, 32 };
	int[] FatMassAngle4grilBfps40_50 = { 22, 30, 33 };
	int[] FatMassAngle4grilBfps50_60 = { 23, 31, 34 };
	int[] FatMassAngle4grilBfps60_ = { 24, 32, 35 };
    /**
     * Instance field initializers run before this body, so every table above is set when it is
     * passed on. The base lists already exist because the superclass is built first.
     */
    public LifesenseData4CHN() {
	// 初始化血压范围
	initBaseCalculateManagerData(bloodPressureCategory, weightCategory,childWeightCategory,childHeightCategory,childBmi);
	sectionRangeafterdeal = initBloodPressSectionRange(bloodPresshalfroundAnglePer);
    
    }
    

	@Override
	public int[][] getMalerange() {
		return Malerange;
	}

	@Override
	public int[][] getFemaleRange() {
		return FemaleRange;
	}

	@Override
	public float[] getWaterAnglePer() {
		return waterAnglePer;
	}
	
    @Override
    public int getNormalIndex() {
	return normalBloodPressIndex;
    }


	@Override
	public int[][] getMenWaterJudgeStandard() {
		return menWaterJudgeStandard;
	}

	@Override
	public int[][] getWomenWaterJudgeStandard() {
		return womenWaterJudgeStandard;
	}

	@Override
	public int[] getMenWaterfatJudge() {
		return menWaterfatJudge;
	}

	@Override
	public int[] getWomenWaterfatJudge() {
		return womenWaterfatJudge;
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
	return weightHalfRoundAnglePer;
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
     * Relies on the constructor having filled bloodPressurelist; if the list were rebuilt with
     * fewer than two rows, get(1) would throw IndexOutOfBoundsException.
     */
    @Override
    public BloodPressureEntity getNormalCategory() {
	return bloodPressurelist.get(normalBloodPressIndex);
    }
    @Override
    public WeightEntity getNormalWeightCategory() {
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
    public double[] getSystolicjudgeStandard() {
	return systolicjudgeStandard;
    }


    /**
     * The widths are computed once in the constructor from bloodPresshalfroundAnglePer, so later
     * changes to that array are not reflected here.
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
