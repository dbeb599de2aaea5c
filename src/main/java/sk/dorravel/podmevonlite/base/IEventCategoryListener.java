/*
 * Notified with the selected event category ids and whether empty categories show.
 */
package sk.dorravel.podmevonlite.base;

import java.util.List;

public interface IEventCategoryListener {

	void onEventCategoryChanged(List<Integer> idecka, boolean showEmptyCategories);

}
