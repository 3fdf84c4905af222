/*
 * Bundles a day range with the dataset, date format and label count to use when the visible span
 * falls in that range. ChartAdapter picks the first RangeByDay whose range covers the span. Range
 * converts whole days to ms at 8.64E7 per day.
 */
package com.velrotro.lifesense.sdk.widget;

import java.util.List;

public class RangeByDay {

  private Range mRange;
  private List<List<ChartDataCarrier>> mDataset; 
  private String mXAxisDateFormat;
  private int mXAxisLabels;

  public RangeByDay(Range range, List<List<ChartDataCarrier>> dataset
      , String xAxisDateFormat, int xAxisLabels) {
    mRange = range;
    mDataset = dataset;
    mXAxisDateFormat = xAxisDateFormat;
    mXAxisLabels = xAxisLabels;
  }

  public void setRange(Range r) {
    mRange = r;
  }

  public Range getRange() {
    return mRange;
  }

  public void setDataset(List<List<ChartDataCarrier>> dataset) {
    mDataset = dataset;
  }

  public List<List<ChartDataCarrier>> getDataset() {
    return mDataset;
  }

  public void setXAxisDateFormat(String format) {
    mXAxisDateFormat = format;
  }

  public String getXAxisDateFormat() {
    return mXAxisDateFormat;
  }

  public void setXAxisLabels(int l) {
    mXAxisLabels = l;
  }

  public int getXAxisLabels() {
    return mXAxisLabels;
  }

  public static class Range {
    int left;
    int right;

    public Range(int left, int right) {
      this.left = left;
      this.right = right;
    }

    /**
     * Left is excluded and right included. Range(0, 7) covers 6.048E8 (exactly 7 days) but not 0,
     * and Range(7, 31) starts just above 6.048E8.
     */
    public boolean covers(double tester) {
      if (tester>left*8.64E07 && tester<=right*8.64E07)
        return true;
      else
        return false;
    }
  }
}
