package sk.dorravel.podmevonlite.base;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;

/**
 * Gets the map files once ready; getContext supplies the caller's Context.
 */
public abstract interface IMapFileDownloader {

	public void mapfileReady(ArrayList<File> files);

	public Context getContext();

}
