/*
 * Mutable record of one download: its status code, the id it was enqueued under, the source URL
 * and the local file path. Every getter and setter is synchronized on the instance, and toString
 * lists all four fields.
 */
package sk.dorravel.podmevonlite.model;

public class DownloadInfo {

	int status;
	long enqueId;
	String url;
	String localFile;

	@Override
	public String toString() {
		return "DownloadInfo [status=" + status + ", enqueId=" + enqueId
				+ ", url=" + url + ", localFile=" + localFile + "]";
	}

	public final synchronized int getStatus() {
		return status;
	}

	public final synchronized void setStatus(int status) {
		this.status = status;
	}

	public final synchronized long getEnqueId() {
		return enqueId;
	}

	public final synchronized void setEnqueId(long enqueId) {
		this.enqueId = enqueId;
	}

	public final synchronized String getUrl() {
		return url;
	}

	public final synchronized void setUrl(String url) {
		this.url = url;
	}

	public final synchronized String getLocalFile() {
		return localFile;
	}

	public final synchronized void setLocalFile(String localFile) {
		this.localFile = localFile;
	}

}
