// Stand-in for the AChartEngine chart library, which no package registry serves: it hands the
// dataset and renderer to a GraphicalView that draws the series as plain lines, nothing more.
package org.achartengine;

import android.content.Context;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class ChartFactory {

	/* the date format would only label the x axis, which this stand-in does not draw */
	public static GraphicalView getTimeChartView(Context context, XYMultipleSeriesDataset dataset,
			XYMultipleSeriesRenderer renderer, String format) {
		return new GraphicalView(context, dataset, renderer);
	}
}
