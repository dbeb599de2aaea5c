package sk.dorravel.podmevonlite.provider;

import android.content.res.AssetManager;
import android.os.Environment;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import sk.dorravel.podmevonlite.base.TileProviderExt;
import sk.dorravel.podmevonlite.model.MapFile;
import sk.dorravel.podmevonlite.model.SharedData;

import unnamed.AppUtils;

/**
 * Serves the tiles of a downloaded map: the zip pevemaps/<url of the MapFile> on external storage,
 * with one 256 px image per tile at "<zoom>/<x>/<y>.png" (x and y counted from the top-left
 * corner, as the map asks for them). The zoom range is the MapFile's; a MapFile without one (-1,
 * e.g. a zip missing from maplist.json) takes it from the zoom folders in the zip.
 */
public class CustomMapTileProvider implements TileProviderExt {

	private static final String TAG = CustomMapTileProvider.class.getSimpleName();
	private static final int TILE_SIZE = 256;

	private ZipFile zip;
	private float minZoom;
	private float maxZoom;

	/**
	 * The tiles come from the zip only; the assets are not read.
	 */
	public CustomMapTileProvider(AssetManager assets, MapFile mapFile) {
		minZoom = mapFile.getMinzoom();
		maxZoom = mapFile.getMaxzoom();
		try {
			zip = new ZipFile(new File(Environment.getExternalStorageDirectory() + "/pevemaps/" + mapFile.getUrl()));
			if (minZoom < 0 || maxZoom < 0) {
				readZoomRange();
			}
		} catch (IOException e) {
			if (SharedData.isDebug()) Log.e(TAG, "mapa " + mapFile.getUrl() + ": " + e.getLocalizedMessage());
		}
	}

	private void readZoomRange() {
		int min = Integer.MAX_VALUE;
		int max = -1;
		Enumeration<? extends ZipEntry> entries = zip.entries();
		while (entries.hasMoreElements()) {
			String name = entries.nextElement().getName();
			int slash = name.indexOf('/');
			if (slash > 0) {
				try {
					int zoom = Integer.parseInt(name.substring(0, slash));
					min = Math.min(min, zoom);
					max = Math.max(max, zoom);
				} catch (NumberFormatException e) {
					// not a zoom folder
				}
			}
		}
		if (max >= 0) {
			if (minZoom < 0) minZoom = min;
			if (maxZoom < 0) maxZoom = max;
		}
	}

	/**
	 * Null when the zip could not be opened or holds no such tile.
	 */
	@Override
	public Tile getTile(int x, int y, int zoom) {
		if (zip == null) {
			return null;
		}
		ZipEntry entry = zip.getEntry(zoom + "/" + x + "/" + y + ".png");
		if (entry == null) {
			return null;
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			AppUtils.copyStream(zip.getInputStream(entry), out);
			return new Tile(TILE_SIZE, TILE_SIZE, out.toByteArray());
		} catch (IOException e) {
			if (SharedData.isDebug()) Log.e(TAG, "dlazdica " + entry.getName() + ": " + e.getLocalizedMessage());
			return null;
		}
	}

	@Override
	public float getMinZoom() {
		return minZoom;
	}

	@Override
	public float getMaxZoom() {
		return maxZoom;
	}
}
