// Stand-in for the chart library's multiple-series dataset: the series a chart draws.
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class ChartDataCollection {

	final List<ElevationSeries> series = new ArrayList<ElevationSeries>();

	public void addSeries(ElevationSeries s) {
		series.add(s);
	}
}
