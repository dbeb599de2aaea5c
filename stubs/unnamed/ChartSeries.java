// Stand-in for the chart library's series renderer: line colour and optional fill of one series.
package unnamed;

public class ChartSeries {

	int color;
	ChartSeriesStyle style;

	public void setColor(int color) {
		this.color = color;
	}

	public void setStyle(ChartSeriesStyle style) {
		this.style = style;
	}

	/** A fill below the line; BOUNDS_ALL fills down to the bottom of the plot along the whole line. */
	public static class ChartSeriesStyle {
		public enum Type {
			BOUNDS_ALL
		}

		final Type type;
		int color;

		public ChartSeriesStyle(Type type) {
			this.type = type;
		}

		public void setColor(int color) {
			this.color = color;
		}
	}
}
