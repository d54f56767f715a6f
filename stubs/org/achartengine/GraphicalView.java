// Stand-in for the AChartEngine chart view: it draws each series of the dataset as a plain
// polyline in its renderer's colour and width, scaled from the renderer's axis ranges to the view.
// No axes, labels, grid or titles.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import org.achartengine.model.TimeSeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class GraphicalView extends View {

	private final XYMultipleSeriesDataset mDataset;
	private final XYMultipleSeriesRenderer mRenderer;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
		super(context);
		mDataset = dataset;
		mRenderer = renderer;
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		double xMin = mRenderer.getXAxisMin();
		double yMin = mRenderer.getYAxisMin();
		float xScale = (float) (getWidth() / (mRenderer.getXAxisMax() - xMin));
		float yScale = (float) (getHeight() / (mRenderer.getYAxisMax() - yMin));

		// series and renderers are paired by index
		for (int s = 0; s < mDataset.getSeriesCount(); s++) {
			TimeSeries series = mDataset.getSeriesAt(s);
			XYSeriesRenderer seriesRenderer = mRenderer.getSeriesRendererAt(s);
			mPaint.setColor(seriesRenderer.getColor());
			mPaint.setStrokeWidth(seriesRenderer.getLineWidth());

			Path line = new Path();
			for (int i = 0; i < series.getItemCount(); i++) {
				float x = (float) (series.getX(i) - xMin) * xScale;
				// y grows downwards on the canvas
				float y = getHeight() - (float) (series.getY(i) - yMin) * yScale;
				if (i == 0) line.moveTo(x, y);
				else line.lineTo(x, y);
				// a dot per point, so a lone entry still shows
				canvas.drawPoint(x, y, mPaint);
			}
			canvas.drawPath(line, mPaint);
		}
	}
}
