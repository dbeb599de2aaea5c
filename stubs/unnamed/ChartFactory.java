// Stand-in for the chart library's ChartFactory: builds the line chart view.
package unnamed;

import android.content.Context;

public final class ChartFactory {

	public static ChartView create(Context context, ChartDataCollection data, ChartRenderer renderer) {
		return new ChartView(context, data, renderer);
	}
}
