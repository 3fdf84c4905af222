/*
 * One chart point: getTimeStamp supplies its X value in ms, getYValue its Y value.
 */
package com.velrotro.lifesense.sdk.widget;

public interface ChartDataCarrier {
  double getYValue();
  double getTimeStamp();
}
