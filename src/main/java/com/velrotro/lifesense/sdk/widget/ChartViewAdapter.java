/*
 * Base for chart data sources: subclasses supply the per-span dataset. The label count and date
 * format come from fixed span thresholds. getTimeSeries turns each inner list into a TimeSeries of
 * timestamp and Y value. Datasets can also be stored in a map keyed by an X interval.
 */
package com.velrotro.lifesense.sdk.widget;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.achartengine.model.TimeSeries;

public abstract class ChartViewAdapter {
  private Map<Pair, List<List<ChartDataCarrier>>> mCache = new HashMap<Pair, List<List<ChartDataCarrier>>>();

  /**
   * Interval key; covers is half-open, so left is included and right excluded.
   */
  class Pair {
    double left;
    double right;

    public Pair(double leftBound, double rightBound) {
      this.left = leftBound;
      this.right = rightBound;
    }

    public boolean covers(double tester) {
      if (tester>=left && tester<right) 
        return true;
      else
        return false;
    }
  }

  protected String getXAxisDateFormat(double span) {
    // Thresholds in ms: up to 6.048E8 (7 days) shows weekday and date; up to 2.6784E9 (31 days)
    // shows date; longer spans show month only.
    if (span <= 6.048E08) {
      return "E dd\nMM";
    } else if (span <= 2.6784E09) {
      return "dd\nMM";
    } else {
      return "MM";
    }
  }

  /**
   * Label counts follow the same thresholds, for example 7 labels for a one-week span and 16 for a
   * 31-day span.
   */
  protected int getXAxisLabels(double span) {
    if (span <= 6.048E08) {
      return 7;
    } else if (span <= 2.6784E09) {
      return 16;
    } else {
      return 12;
    }
  }

  /**
   * Must not return null, since getTimeSeries iterates over the result directly.
   */
  public abstract List<List<ChartDataCarrier>> getDataset(double span);

  protected List<List<ChartDataCarrier>> getDatasetToUse(double span) {
    return getDataset(span);
  }

  protected List<TimeSeries> getTimeSeries(double span) {
    List<TimeSeries> list = new ArrayList<TimeSeries>();
    // One series per inner list, with points added in list order.
    for (List<ChartDataCarrier> li : getDatasetToUse(span)) {
      TimeSeries ts = new TimeSeries("time_series");
      for (ChartDataCarrier cdc : li) {
        ts.add(cdc.getTimeStamp(), cdc.getYValue());
      }
      list.add(ts);
    }
    return list;
  }

  /**
   * Each call creates a new Pair key, so repeated bounds still make separate entries.
   */
  public void addToCache(double leftBound, double rightBound, List<List<ChartDataCarrier>> dataset) {
    mCache.put(new Pair(leftBound, rightBound), dataset);
  }
  
}
