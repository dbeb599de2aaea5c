/*
 * Plain holder for one map link: its link, title, description, size and update date, each behind a
 * getter and setter synchronized on the instance. size is a Long rather than a long, so it may be
 * null.
 */
package sk.dorravel.podmevonlite.model;

import java.util.Date;

public class MapLink {
	String link;
	String title;
	String desc;
	Long size;
	Date update;
	
	public final synchronized String getLink() {
		return link;
	}
	public final synchronized void setLink(String link) {
		this.link = link;
	}
	public final synchronized String getTitle() {
		return title;
	}
	public final synchronized void setTitle(String title) {
		this.title = title;
	}
	public final synchronized String getDesc() {
		return desc;
	}
	public final synchronized void setDesc(String desc) {
		this.desc = desc;
	}
	public final synchronized Long getSize() {
		return size;
	}
	public final synchronized void setSize(Long size) {
		this.size = size;
	}
	public final synchronized Date getUpdate() {
		return update;
	}
	public final synchronized void setUpdate(Date update) {
		this.update = update;
	}
	
}
