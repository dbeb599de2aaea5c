// Stand-in for the chart library's XY series: the elevation values of one line, in the order added.
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class ElevationSeries {

	final String title;
	/** The chart spaces points evenly in the order added, so only y is kept. */
	final List<Double> values = new ArrayList<Double>();

	public ElevationSeries(String title) {
		this.title = title;
	}

	public void add(double x, double y) {
		values.add(y);
	}
}
