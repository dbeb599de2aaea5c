/*
 * Start and finish callbacks for a background task; downloadData registers one.
 */
package sk.dorravel.podmevonlite.base;

public interface ITaskNotify {

	public void onTaskStart();
	public void onTaskFinish();
}
