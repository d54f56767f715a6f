// Stand-in for the AChartEngine time series: a title and the points added to it, in the order
// they were added, with each date kept as milliseconds.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.Date;

public class TimeSeries {

	private final String mTitle;
	private final ArrayList<Double> mX = new ArrayList<Double>();
	private final ArrayList<Double> mY = new ArrayList<Double>();

	public TimeSeries(String title) {
		mTitle = title;
	}

	/* the time is copied, so callers may reuse the Date for the next point */
	public void add(Date x, double y) {
		mX.add((double) x.getTime());
		mY.add(y);
	}

	public int getItemCount() {
		return mX.size();
	}

	public double getX(int index) {
		return mX.get(index);
	}

	public double getY(int index) {
		return mY.get(index);
	}
}
