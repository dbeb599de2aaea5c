// Stand-in for the chart library's multiple-series renderer: the chart's settings. Nothing draws, so the series
// styles, background and margins are taken and not kept.
package unnamed;

import android.graphics.Paint;

public class ChartRenderer {

	boolean showAxesX, showAxesY, showLabelsX, showLabelsY, showGrid;
	int labelCount;
	float textSize;
	int axisColor;
	Paint.Align align;

	public void addSeries(ChartSeries s) {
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
	}

	public void setMargins(int[] margins) {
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
