// Stand-in for the AChartEngine chart renderer: holds the settings the charts give it and one
// series renderer per series. The stand-in GraphicalView uses the axis ranges and the series
// renderers; titles, grid, labels and value text are kept but not drawn.
package org.achartengine.renderer;

import java.util.ArrayList;

public class XYMultipleSeriesRenderer {

	private final ArrayList<XYSeriesRenderer> mRenderers = new ArrayList<XYSeriesRenderer>();
	private String mChartTitle;
	private String mXTitle;
	private String mYTitle;
	private float mAxisTitleTextSize;
	private boolean mShowGrid;
	private boolean mShowLabels;
	private boolean mDisplayChartValues;
	private float mChartValuesTextSize;
	private double mXMin;
	private double mXMax;
	private double mYMin;
	private double mYMax;

	public void addSeriesRenderer(XYSeriesRenderer renderer) {
		mRenderers.add(renderer);
	}

	public XYSeriesRenderer getSeriesRendererAt(int index) {
		return mRenderers.get(index);
	}

	public void setChartTitle(String title) {
		mChartTitle = title;
	}

	public void setXTitle(String title) {
		mXTitle = title;
	}

	public void setYTitle(String title) {
		mYTitle = title;
	}

	public void setAxisTitleTextSize(float size) {
		mAxisTitleTextSize = size;
	}

	public void setShowGrid(boolean showGrid) {
		mShowGrid = showGrid;
	}

	public void setShowLabels(boolean showLabels) {
		mShowLabels = showLabels;
	}

	public void setDisplayChartValues(boolean display) {
		mDisplayChartValues = display;
	}

	public void setChartValuesTextSize(float size) {
		mChartValuesTextSize = size;
	}

	public void setXAxisMin(double min) {
		mXMin = min;
	}

	public double getXAxisMin() {
		return mXMin;
	}

	public void setXAxisMax(double max) {
		mXMax = max;
	}

	public double getXAxisMax() {
		return mXMax;
	}

	public void setYAxisMin(double min) {
		mYMin = min;
	}

	public double getYAxisMin() {
		return mYMin;
	}

	public void setYAxisMax(double max) {
		mYMax = max;
	}

	public double getYAxisMax() {
		return mYMax;
	}
}
