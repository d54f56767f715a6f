// Stand-in for the AChartEngine series renderer: holds the look the charts give one series. The
// stand-in GraphicalView uses the colour and line width.
package org.achartengine.renderer;

import org.achartengine.chart.PointStyle;

public class XYSeriesRenderer {

	private int mColor;
	private float mLineWidth = 1;
	private boolean mFillPoints;
	private PointStyle mPointStyle;

	public void setColor(int color) {
		mColor = color;
	}

	public int getColor() {
		return mColor;
	}

	public void setLineWidth(float lineWidth) {
		mLineWidth = lineWidth;
	}

	public float getLineWidth() {
		return mLineWidth;
	}

	public void setFillPoints(boolean fill) {
		mFillPoints = fill;
	}

	public void setPointStyle(PointStyle style) {
		mPointStyle = style;
	}
}
