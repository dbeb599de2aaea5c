// Stand-in for the chart library's chart view: draws each series as a line scaled to the view, with its fill below.
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

public class ChartView extends View {

	final ChartDataCollection data;
	final ChartRenderer renderer;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ChartView(Context context, ChartDataCollection data, ChartRenderer renderer) {
		super(context);
		this.data = data;
		this.renderer = renderer;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(renderer.backgroundColor);
		int[] m = renderer.margins;
		float left = m[1], top = m[0], right = getWidth() - m[3], bottom = getHeight() - m[2];
		// One scale for all series, so they can be compared.
		double min = Double.MAX_VALUE, max = -Double.MAX_VALUE;
		for (ElevationSeries s : data.series) {
			for (double v : s.values) {
				min = Math.min(min, v);
				max = Math.max(max, v);
			}
		}
		double range = max > min ? max - min : 1;
		for (int i = 0; i < data.series.size() && i < renderer.series.size(); i++) {
			ElevationSeries s = data.series.get(i);
			ChartSeries style = renderer.series.get(i);
			if (s.values.size() < 2) continue;
			Path line = new Path();
			float step = (right - left) / (s.values.size() - 1);
			for (int j = 0; j < s.values.size(); j++) {
				float x = left + j * step;
				float y = (float) (bottom - (s.values.get(j) - min) / range * (bottom - top));
				if (j == 0) line.moveTo(x, y);
				else line.lineTo(x, y);
			}
			if (style.style != null) {
				Path fill = new Path(line);
				fill.lineTo(right, bottom);
				fill.lineTo(left, bottom);
				fill.close();
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(style.style.color);
				canvas.drawPath(fill, paint);
			}
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(style.color);
			canvas.drawPath(line, paint);
		}
	}
}
