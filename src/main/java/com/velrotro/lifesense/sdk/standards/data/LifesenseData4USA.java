/*
 * Supplies a fixed set of thresholds, gauge fractions and label tables for blood pressure, weight
 * and BMI, body fat and body water, exposed through overrides of the LifesenseData getters. The
 * constructor passes the five category tables to the inherited initBaseCalculateManagerData. It
 * then stores the section range that initBloodPressSectionRange derives from the six
 * blood-pressure fractions. getNormalCategory and getNormalWeightCategory look up the inherited
 * bloodPressurelist and weightlist at fixed indexes. Getters hand back the field arrays
 * themselves, so writes through a returned array alter this instance's tables.
 */
package com.velrotro.lifesense.sdk.standards.data;

import com.velrotro.lifesense.sdk.R;
import com.velrotro.lifesense.sdk.standards.entity.BloodPressureEntity;
import com.velrotro.lifesense.sdk.standards.entity.WeightEntity;

/**
 * 美国自定义标准
 */
public class LifesenseData4USA extends LifesenseData {
    /**
     * Null until the constructor assigns it; any read made before that, including one from the
     * superclass constructor, returns null.
     */
    public float[] sectionRangeafterdeal = null;
    /**
     * 血压半圆对应标准
     *
     */
    protected double[] bloodPresshalfroundAnglePer = { 0.13f, 0.5, 0.625, 0.75, 0.875, 1 };
    /**
     * 体重半圆对应标准
     */
    protected float[] weighthalfroundAnglePer = { 0.13f, 0.7f, 0.87f, 1 };
    /**
     * 收缩压标准
     */
    protected double[] systolicStandard = { 90, 130, 140, 160, 180 };

    /**
     * 舒张压标准
     */
    protected double[] diastolicStandard = { 60, 85, 90, 100, 110 };

    /*---------------------------------------血压判断-------------------------------------------------*/
    /**
     * 收缩压判断标准
     */
    protected double[] systolicjudgeStandard = { 90, 120, 140, 160, 180 };
    /**
     * 舒张压判断标准
     */
    protected double[] diastolicjudgeStandard = { 60, 80, 90, 100, 110 };
    /**
     * Fixed index read by getNormalIndex and used by getNormalCategory to pick from
     * bloodPressurelist. The five systolic judge cut points {90,120,140,160,180} bound six
     * intervals, the same count as the six rows of bloodPressureCategory. A systolic 150 lies
     * between 140 and 160, in the fourth interval.
     */
    int normalBloodPressIndex = 2;
    /**
     * Index 0 is the row for readings below the first cut point: 90 systolic or 60 diastolic.
     */
    int lowBloodPressIndex = 0;
    int optBloodPressimaldex = 1;
    /**
     * Index 1 in weightCategory is the weightCategory_normal row. The cut points {18.5,25,30}
     * bound four intervals, matching the four adult rows, so a BMI of 27 lands in the third
     * interval and 31 in the fourth.
     */
    int normalweightIndex = 1;
    /**
     * 体重判断标准
     */
    float[] weightJudgeStandard = { 18.5f, 25, 30 };

    /**
     * 血压判断标准
     */
    public int[][] bloodPressureCategory = { { 123, 173, 218, R.string.bloodPressureCategory_usa_low },
            { 172, 209, 111, R.string.bloodPressureCategory_usa_normal },
            { 129, 175, 31, R.string.bloodPressureCategory_usa_preHigh },
            { 246, 135, 139, R.string.bloodPressureCategory_usa_highStage1 },
            { 239, 99, 104, R.string.bloodPressureCategory_usa_highStage2 },
            { 244, 68, 73, R.string.bloodPressureCategory_usa_highCrisis } };

    /**
     * 体重判断标准
     */
    public int[][] weightCategory = { { 62, 149, 226, R.string.weightCategory_underweight },
            { 151, 220, 1, R.string.weightCategory_normal },
            { 255, 203, 48, R.string.weightCategory_overweight },
            { 239, 113, 118, R.string.weightCategory_obesity },
            { 62, 149, 226, R.string.weightCategory_underweight_child },
            { 151, 220, 1, R.string.weightCategory_normal },
            { 239, 113, 118, R.string.weightCategory_overweight_child } };

    /**
     * Three rows each, for weight and for height; both middle rows reuse weightCategory_normal as
     * their label.
     */
    public int[][] childWeightCategory = { { 62, 149, 226, R.string.weightCategory_underweight_child },
            { 151, 220, 1, R.string.weightCategory_normal },
            { 255, 203, 48, R.string.weightCategory_overweight_child } };
    public int[][] childHeightCategory = { { 62, 149, 226, R.string.heightCategory_underheight_child },
            { 151, 220, 1, R.string.weightCategory_normal },
            { 255, 203, 48, R.string.heightCategory_overheight_child } };
    
    /*******************************************脂肪率************************************************************/
    /**
     * 男生脂肪百分比判断标准
     */
    /**
     * 正常脂肪百分比对应角度
     */
    int[] FatMassAngle4manBfps = new int[] { 10, 20, 25 };
    /**
     * 男生脂肪百分比对应半圆角度
     */
    float[] FatMassAngle4manAnglePer = { 0.13f, 0.7f, 0.87f, 1 };

    /**
     * 女生脂肪百分比判断标准
     * 女生脂肪百分比对应半圆角度
     */
    /**
     * 正常脂肪百分比对应角度
     */
    int[] FatMassAngle4grilBfps = new int[] { 18, 28, 30 };
    /**
     * 女生脂肪百分比对应半圆角度
     */
    float[] FatMassAngle4girlAnglePer = { 0.13f, 0.7f, 0.87f, 1 };

    /**
     * 儿童BMI所以个人对应的BMI
     */
    public int[][] childBmi = { { 62, 149, 226, R.string.weightCategory_underweight },
            { 151, 220, 1, R.string.weightCategory_normal }, { 255, 203, 48, R.string.weightCategory_overweight },
            { 239, 113, 118, R.string.weightCategory_obesity } };

    /**
     * Every row ends at 860, and the first two columns rise within each row; the female rows
     * differ from the male rows only in those two columns.
     */
    int[][] Malerange = new int[][] {{ 550, 600, 860 }, { 430, 580, 860 }, { 400, 500, 860 }};
    int[][] FemaleRange = new int[][] {{ 500, 700, 860 }, { 480, 650, 860 }, { 450, 550, 860 }};

    /**
     * 脂水判断标准
     */
    public int[][] water = new int[][]{{0, 176, 240, R.string.water_eur_low}, {0, 176, 80, R.string.water_eur_normal}, {255, 191, 0, R.string.water_eur_moderate}};
    /**
     * Three fractions ending at 1, the same count as the three rows of the water table.
     */
    protected float[] waterAnglePer = {0.13f, 0.66f, 1};
    /**
     * Pairs are {lower, upper}, highest band first. Neighbouring pairs share an endpoint (63, 57,
     * 55), so the bands cover 37 to 70 with no gap.
     */
    public int[][] menWaterJudgeStandard = new int[][]{{63, 70}, {57, 63}, {55, 57}, {37, 55}};

    public int[][] womenWaterJudgeStandard = new int[][]{{58, 70}, {52, 58}, {49, 52}, {37, 49}};
    /**
     * Four ascending values each; the female list exceeds the male list at every position but the
     * first, where both are 4.
     */
    public int[] menWaterfatJudge = new int[]{4, 15, 22, 25};
    public int[] womenWaterfatJudge = new int[]{4, 21, 30, 33};

    /**
     * All field initialisers, even those declared below this constructor, run before its body, so
     * the tables passed on are already filled.
     */
    public LifesenseData4USA() {
        initBaseCalculateManagerData(bloodPressureCategory, weightCategory, childWeightCategory, childHeightCategory, childBmi);
        // The first fraction, 0.13f, is a float widened to double, so the array holds that float's
        // nearest value, not exactly 0.13.
        sectionRangeafterdeal = initBloodPressSectionRange(bloodPresshalfroundAnglePer);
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
    public float[] getWaterAnglePer() {
        return waterAnglePer;
    }

    /**
     * 成人男子20-30
     */
    int[] FatMassAngle4manBfps20_30 = new int[]{13, 20, 23};
    /**
     * 成人男子30-40
     *
     */
    int[] FatMassAngle4manBfps30_40 = new int[]{14, 21, 24};
    /**
     * 成人男子40-50
     */
    int[] FatMassAngle4manBfps40_50 = new int[]{16, 23, 26};
    /**
     * 成人男子50-60
     */
    int[] FatMassAngle4manBfps50_60 = new int[]{17, 24, 27};
    /**
     * 成人男子60-
     */
    int[] FatMassAngle4manBfps60_ = {18, 25, 28};

    /**
     * 成人女子20-30
     */
    int[] FatMassAngle4grilBfps20_30 = new int[]{19, 28, 31};


    /**
     * 成人女子30-40
     */
    int[] FatMassAngle4grilBfps30_40 = new int[]{20, 29, 32};


    /**
     * 成人女子40-50
     */
    int[] FatMassAngle4grilBfps40_50 = new int[]{22, 30, 33};


    /**
     * 成人女子50-60
     */
    int[] FatMassAngle4grilBfps50_60 = new int[]{23, 31, 34};


    /**
     * 成人女子60-
     */
    int[] FatMassAngle4grilBfps60_ = new int[]{24, 32, 35};


    /**
     * Returns the field array itself; editing it changes the ranges every later caller sees.
     */
    @Override
    public int[][] getMalerange() {
        return Malerange;
    }

    @Override
    public int[][] getFemaleRange() {
        return FemaleRange;
    }

    @Override
    public int getNormalIndex() {
        return normalBloodPressIndex;
    }

    /**
     * The cut points {10,20,25} bound four intervals, one for each entry of
     * FatMassAngle4manAnglePer.
     */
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
     * Reads at normalBloodPressIndex, the value getNormalIndex also returns, so both follow any
     * change to that field.
     */
    @Override
    public BloodPressureEntity getNormalCategory() {
        return bloodPressurelist.get(normalBloodPressIndex);
    }

    @Override
    public WeightEntity getNormalWeightCategory() {
        return weightlist.get(normalweightIndex);
    }

    /**
     * Differs from systolicjudgeStandard only in the second value: 130 here against 120 there.
     */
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
     * Returns null until the constructor has assigned the field.
     */
    @Override
    public float[] getSectionRangeafterdeal() {
        return sectionRangeafterdeal;
    }

    @Override
    public double[] getDiastolicjudgeStandard() {
        return diastolicjudgeStandard;
    }

    /**
     * Between neighbouring male age bands all three bounds rise by the same step, from {13,20,23}
     * at 20-30 to {18,25,28} for 60 and over.
     */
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

    /**
     * In each female band the third bound always sits 3 above the second, and the second sits 8 or
     * 9 above the first.
     */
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
