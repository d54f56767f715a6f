// Stand-in for the AChartEngine point styles: only the names the charts ask for. The stand-in
// GraphicalView does not draw point shapes.
package org.achartengine.chart;

public enum PointStyle {
	X, CIRCLE, TRIANGLE, DIAMOND
}
