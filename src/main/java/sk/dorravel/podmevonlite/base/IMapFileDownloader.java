/*
 * Receives the map files a download produced and supplies the context the downloader uses.
 */
package sk.dorravel.podmevonlite.base;

import android.content.Context;

import sk.dorravel.podmevonlite.model.MapFile;
import java.util.ArrayList;

public abstract interface IMapFileDownloader {

	public void mapfileReady(ArrayList<MapFile> files);

	public Context getContext();

}
