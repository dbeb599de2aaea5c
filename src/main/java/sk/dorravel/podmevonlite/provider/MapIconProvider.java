package sk.dorravel.podmevonlite.provider;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import unnamed.IconBitmap;
import unnamed.IconBitmapFactory;
import unnamed.ClusteringSettings;

/**
 * Cluster icons for the map's clustering: a filled circle with the number of markers in white.
 * The circle grows and darkens with the count: below 10, below 100, and 100 or more.
 */
public class MapIconProvider implements ClusteringSettings.IconProvider {

	private static final int[] SIZES_DP = {30, 36, 44};
	private static final int[] COLORS = {Color.rgb(0x4c, 0xaf, 0x50), Color.rgb(0xff, 0x98, 0x00), Color.rgb(0xd3, 0x2f, 0x2f)};
	private static final float TEXT_DP = 14.0f;

	private final float density;

	public MapIconProvider(Resources resources) {
		density = resources.getDisplayMetrics().density;
	}

	@Override
	public IconBitmap getIcon(int markersCount) {
		int level = markersCount < 10 ? 0 : (markersCount < 100 ? 1 : 2);
		int size = (int) (SIZES_DP[level] * density);
		Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(COLORS[level]);
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		paint.setColor(Color.WHITE);
		paint.setTextSize(TEXT_DP * density);
		paint.setTextAlign(Paint.Align.CENTER);
		// The baseline is moved down by half the text height so the digits sit in the middle.
		canvas.drawText(String.valueOf(markersCount), size / 2f, size / 2f - (paint.descent() + paint.ascent()) / 2, paint);
		return IconBitmapFactory.create(bitmap);
	}
}
