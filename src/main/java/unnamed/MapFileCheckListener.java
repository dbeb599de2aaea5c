package unnamed;

import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

import sk.dorravel.podmevonlite.model.MapFileAdapter;

/**
 * Checkbox of a map file row: stores its state in the adapter's checked array at the row position
 * the checkbox carries as its tag, so the checked maps are the ones downloaded.
 */
public class MapFileCheckListener implements OnCheckedChangeListener {

    final MapFileAdapter adapter;

    public MapFileCheckListener(MapFileAdapter mapFileAdapter) {
        adapter = mapFileAdapter;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        adapter.getChecked()[(Integer) buttonView.getTag()] = isChecked;
    }
}
