/*
 * Builds the contents of a map marker's info window. A single marker shows its own title and
 * snippet. A cluster shows a pluralised marker count, up to ten member titles in comparator order,
 * and a count of those left out. getInfoWindow returns null, so getInfoContents does all the work.
 */
package sk.dorravel.podmevonlite.model;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.text.Collator;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import sk.dorravel.podmevonlite.R;

import unnamed.ClusterManager;
import unnamed.MapMarker;
import unnamed.NameComparator;

public class AlertDetailInfoWindowAdapter implements ClusterManager.InfoWindowAdapter {

	private static final int ITEMS_LIMIT = 10;

	LayoutInflater inflater = null;
	public Collator collator = Collator.getInstance();
	private Comparator comparator;

	public AlertDetailInfoWindowAdapter(LayoutInflater inflater) {
		comparator = new NameComparator(this);
		this.inflater = inflater;
	}

	@Override
	public View getInfoWindow(MapMarker cl) {
		return null;
	}

	@Override
	public View getInfoContents(MapMarker cl) {
		View v = inflater.inflate(R.layout.map_info_window, null);

		if (cl != null) {
			TextView tvTitle = ((TextView) v.findViewById(R.id.title));
			TextView tvSnippet = ((TextView) v.findViewById(R.id.snippet));

			if (cl.isCluster()) {
				// get list of clusterItems
				List<MapMarker> tmpLst = cl.getMarkers();
				String out = "";

				tvTitle.setText(inflater.getContext().getResources()
						.getQuantityString(R.plurals.markers_title, tmpLst.size(), tmpLst.size()));

				// Each pass takes the smallest remaining marker by the comparator and removes it
				// from the list getMarkers returned. With 14 markers, 10 titles are listed and the
				// remaining-items text counts 4. A null title stops the listing early.
				for (int i = 0; i < ITEMS_LIMIT && tmpLst.size() > 0; i++) {
					MapMarker cli = Collections.min(tmpLst, comparator);

					String s = cli.getTitle();
					if (s == null)
						break;

					out += s + "\n";
					tmpLst.remove(cli);
				}
				// If no title was collected, a fixed label is used. If every marker was listed,
				// the trailing newline is cut off.
				if (out.length() == 0) {
					out += "Udalosti ";
				} else if (tmpLst.size() > 0) {

					out += inflater.getContext().getResources().getQuantityString(R.plurals.remaining_items_format,
							tmpLst.size(), tmpLst.size());
				} else {
					out = out.substring(0, out.length() - 1);
				}

				tvSnippet.setText(out);

			} else {
				tvTitle.setText(cl.getTitle());
				tvSnippet.setText(cl.getSnippet());
			}
		}
		return v;
	}

}
