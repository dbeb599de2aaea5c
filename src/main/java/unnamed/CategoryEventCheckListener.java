package unnamed;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;

import sk.dorravel.podmevonlite.model.CategoryEventAdapter;

/**
 * Checkbox of an event category row: adds the category id to the adapter's selection when checked,
 * removes it when unchecked.
 */
public class CategoryEventCheckListener implements OnClickListener {

    final CategoryEventAdapter adapter;
    private final Integer id;
    private final CategoryEventAdapter.CategoryEventHolder holder;

    public CategoryEventCheckListener(CategoryEventAdapter adapter, Integer id, CategoryEventAdapter.CategoryEventHolder holder) {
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
