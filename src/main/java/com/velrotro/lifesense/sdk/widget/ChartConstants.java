/*
 * Int codes for the chart's data types (weight, fat, muscle, water, bone, calories, weight in kg
 * or lb, BMI), with -1 meaning none selected, plus the day and month display scales.
 */
package com.velrotro.lifesense.sdk.widget;

/**
 * 图表常量。
 * 数据类型：体重、体脂、肌肉、水分、骨量、卡路里、BMI等。
 * 显示周期：日月切换。
 */
public class ChartConstants
{
    //-1是没有选中任何一个
    public final static int TYPE_NONE   = -1;
    public final static int TYPE_WEIGHT = 0;
    public final static int TYPE_FAT    = 1;
    public final static int TYPE_MUSCLE = 2;
    public final static int TYPE_WATER  = 3;
    public final static int TYPE_BONE   = 4;
    public final static int TYPE_CAL   =5;
    public final static int TYPE_WEIGHT_KG = 6;
    public final static int TYPE_WEIGHT_LB = 7;
    public final static int TYPE_BMI = 8;
    
    public final static int SCALE_DAY = 0;
    public final static int SCALE_MONTH = 1;
}
