package com.velrotro.lifesense.sdk.widget;

import java.util.ArrayList;
import java.util.List;

import org.achartengine.model.TimeSeries;

/**
 * Picks dataset, date format and label count from the first added RangeByDay whose range covers
 * the visible span, so addRange order decides overlaps.
 */
public class ChartAdapter {

  private List<RangeByDay> mRangeList = new ArrayList<RangeByDay>();

  /*
   * 每一个range的list,数值是天数,left exclusive, right inclusive 
   */
  public void addRange(RangeByDay r) {
    mRangeList.add(r);
  }

  public void clearRange() {
    mRangeList.clear();
  }
  
  /**
   * index is the position in addRange order.
   */
  public void changeDataset(int index, List<List<ChartDataCarrier>> dataset) {
    mRangeList.get(index).setDataset(dataset);
  }

  /*
   * 要显示的时间区域的跨度
   * 比如 span=8.64E7 就是显示1天的
   * 
   */
  protected String getXAxisDateFormat(double span) {
    for (RangeByDay rbd : mRangeList) {
      if (rbd.getRange().covers(span))
        return rbd.getXAxisDateFormat();
    }
    // Used when no range covers the span: day over month, seven labels.
    return "dd\nMM";
  }

  protected int getXAxisLabels(double span) {
    for (RangeByDay rbd : mRangeList) {
      if (rbd.getRange().covers(span))
        return rbd.getXAxisLabels();
    }
    return 7;
  }

  protected List<List<ChartDataCarrier>> getDatasetToUse(double span) {
     for (RangeByDay rbd : mRangeList) {
      if (rbd.getRange().covers(span))
        return rbd.getDataset();
    }
    // Unlike the format and label lookups, there is no default dataset here.
    return null;
  }

  protected List<TimeSeries> getTimeSeries(double span) {
    List<TimeSeries> list = new ArrayList<TimeSeries>();
    // If no range covers span, or its dataset was never set, no TimeSeries is built. One TimeSeries
    // is built per inner list, with points in list order.
    List<List<ChartDataCarrier>> dataset = getDatasetToUse(span);
    if (dataset == null)
      return list;
    for (List<ChartDataCarrier> li : dataset) {
      TimeSeries ts = new TimeSeries("time_series");
      for (ChartDataCarrier cdc : li) {
        ts.add(cdc.getTimeStamp(), cdc.getYValue());
      }
      list.add(ts);
    }
    return list;
  }

}
