/*
 * Tile source that also reports the zoom range it supports.
 */
package sk.dorravel.podmevonlite.base;

import unnamed.TileSource;

public interface TileProviderExt extends TileSource {
	public float getMinZoom();
	public float getMaxZoom();
}
