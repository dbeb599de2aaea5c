/*
 * Holds one downloadable map file with its download state and zoom range, and converts it to and
 * from a single pipe-separated line. toString writes eight fields in a fixed order and
 * createFromString reads them back by position, so the two must change together. enqueId is not
 * part of the line and is 0 after reading.
 */
package sk.dorravel.podmevonlite.model;

import android.app.DownloadManager;

import java.util.Locale;

public class MapFile {
	String url;
	boolean inprogress;
	String title;
	long size;
	long enqueId;
	boolean finished;
	int downloadStatus;
	int minzoom;
	int maxzoom;

	/**
	 * Both constructors share this setup. The three-argument constructor runs it after its fields
	 * are set, so every new file starts as pending, unfinished, not in progress, with both zooms
	 * at -1.
	 */
	private void init(){
		finished = false;
		inprogress = false;
		downloadStatus = DownloadManager.STATUS_PENDING;
		minzoom = -1;
		maxzoom = -1;
	}
	
	public MapFile(){
		init();
	}
	
	public MapFile(String title, String url, long size){
		super();
		this.title = title;
		this.url = url;
		this.size = size;
		init();
	}
	
	public String toString(){
		// Booleans are written as 1 or 0. For example, title "A", url "u" and size 5 on a new file
		// give "A|u|5|1|-1|-1|0|0", where 1 is DownloadManager.STATUS_PENDING.
		return String.format(Locale.US, "%s|%s|%d|%d|%d|%d|%d|%d", title, url, size, downloadStatus, minzoom, maxzoom, inprogress ? 1 : 0, finished ? 1 : 0);
	}

	
	public static MapFile createFromString(String data){
		MapFile out = null;
		if (data != null && !data.isEmpty()){
			String[] value = data.split("\\|");
			// Any count other than eight, such as from a title or url containing '|', yields null.
			// A non-numeric number field throws NumberFormatException.
			if (value.length == 8){
				out = new MapFile(value[0], value[1], Long.parseLong(value[2]));
				out.setDownloadStatus(Integer.parseInt(value[3]));
				out.setMinzoom(Integer.parseInt(value[4]));
				out.setMaxzoom(Integer.parseInt(value[5]));
				out.setInprogress(value[6].equals("1"));
				out.setFinished(value[7].equals("1"));
			}
		}
		return out;
	}
	
	
	
	public synchronized String getUrl() {
		return url;
	}
	public synchronized void setUrl(String url) {
		this.url = url;
	}
	public synchronized String getTitle() {
		return title;
	}
	public synchronized void setTitle(String title) {
		this.title = title;
	}
	public synchronized long getSize() {
		return size;
	}
	public synchronized void setSize(long size) {
		this.size = size;
	}
	public synchronized long getEnqueId() {
		return enqueId;
	}
	public synchronized void setEnqueId(long enqueId) {
		this.enqueId = enqueId;
	}

	public synchronized boolean isInprogress() {
		return inprogress;
	}

	public synchronized void setInprogress(boolean inprogress) {
		this.inprogress = inprogress;
	}

	public synchronized boolean isFinished() {
		return finished;
	}

	public synchronized void setFinished(boolean finished) {
		this.finished = finished;
	}

	public int getDownloadStatus() {
		return downloadStatus;
	}

	public void setDownloadStatus(int downloadStatus) {
		this.downloadStatus = downloadStatus;
	}

	public final synchronized int getMinzoom() {
		return minzoom;
	}

	public final synchronized void setMinzoom(int minzoom) {
		this.minzoom = minzoom;
	}

	public final synchronized int getMaxzoom() {
		return maxzoom;
	}

	public final synchronized void setMaxzoom(int maxzoom) {
		this.maxzoom = maxzoom;
	}



}
