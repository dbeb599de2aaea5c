// Stand-in for the chart library's multiple-series renderer: the chart's settings and the style of each series.
package unnamed;

import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

public class ChartRenderer {

	final List<ChartSeries> series = new ArrayList<ChartSeries>();
	boolean showAxesX, showAxesY, showLabelsX, showLabelsY, showGrid;
	int backgroundColor;
	/** top, left, bottom, right */
	int[] margins = {0, 0, 0, 0};
	int labelCount;
	float textSize;
	int axisColor;
	Paint.Align align;

	public void addSeries(ChartSeries s) {
		series.add(s);
	}

	public void setShowAxes(boolean x, boolean y) {
		showAxesX = x;
		showAxesY = y;
	}

	public void setShowLabels(boolean x, boolean y) {
		showLabelsX = x;
		showLabelsY = y;
	}

	public void setBackgroundColor(int color) {
		backgroundColor = color;
	}

	public void setMargins(int[] margins) {
		this.margins = margins;
	}

	public void setLabelCount(int count) {
		labelCount = count;
	}

	public void setShowGrid(boolean show) {
		showGrid = show;
	}

	public void setTextSize(float size) {
		textSize = size;
	}

	public void setAxisColor(int scale, int color) {
		axisColor = color;
	}

	public void setAlign(Paint.Align align) {
		this.align = align;
	}
}
