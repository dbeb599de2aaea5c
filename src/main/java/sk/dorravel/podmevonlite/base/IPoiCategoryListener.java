/*
 * Notified with the selected POI category ids when the selection changes.
 */
package sk.dorravel.podmevonlite.base;

import java.util.List;

public interface IPoiCategoryListener {

	void onPoiCategoryChanged(List<Integer> idecka);

}
