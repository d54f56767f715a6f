// Stand-in for the AChartEngine dataset: the list of series a chart draws.
package org.achartengine.model;

import java.util.ArrayList;

public class XYMultipleSeriesDataset {

	private final ArrayList<TimeSeries> mSeries = new ArrayList<TimeSeries>();

	public void addSeries(TimeSeries series) {
		mSeries.add(series);
	}

	public int getSeriesCount() {
		return mSeries.size();
	}

	public TimeSeries getSeriesAt(int index) {
		return mSeries.get(index);
	}
}
