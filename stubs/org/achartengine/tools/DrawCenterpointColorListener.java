// Stand-in for the (vendor-extended) AChartEngine hook that picks the colour of each drawn point.
package org.achartengine.tools;

public interface DrawCenterpointColorListener {
	int drawColor(double x, double y);
}
