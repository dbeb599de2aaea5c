package unnamed;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;

import sk.dorravel.podmevonlite.model.CategoryPoiAdapter;

/**
 * Checkbox of a POI category row: adds the category id to the adapter's selection when checked,
 * removes it when unchecked.
 */
public class CategoryPoiCheckListener implements OnClickListener {

    final CategoryPoiAdapter adapter;
    private final Integer id;
    private final CategoryPoiAdapter.FilterKategoriaHolder holder;

    public CategoryPoiCheckListener(CategoryPoiAdapter adapter, Integer id, CategoryPoiAdapter.FilterKategoriaHolder holder) {
        this.adapter = adapter;
        this.id = id;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        boolean checked = ((CheckBox) v).isChecked();
        holder.setChecked(checked);
        if (checked) adapter.getSelected().add(id);
        else adapter.getSelected().remove(id);
    }
}
