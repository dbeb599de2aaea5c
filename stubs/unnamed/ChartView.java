// Stand-in for the chart library's chart view: a plain view that keeps the chart it is given and draws nothing.
package unnamed;

import android.content.Context;
import android.view.View;

public class ChartView extends View {

	final ChartDataCollection data;
	final ChartRenderer renderer;

	public ChartView(Context context, ChartDataCollection data, ChartRenderer renderer) {
		super(context);
		this.data = data;
		this.renderer = renderer;
	}
}
