/*
 * Shows a dialog for choosing POI categories. It runs a raw SQL query over the CategoryTyp table
 * and feeds the cursor to CategoryPoiAdapter in a multi-choice list. On OK it stores the adapter's
 * selection in SharedData and passes it to the host activity, which onAttach requires to implement
 * IPoiCategoryListener. Cancel only dismisses.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import sk.dorravel.podmevonlite.R;
import sk.dorravel.podmevonlite.base.IPoiCategoryListener;
import sk.dorravel.podmevonlite.base.OrmLiteDialogFragment;
import sk.dorravel.podmevonlite.model.CategoryPoiAdapter;
import sk.dorravel.podmevonlite.model.CategoryTyp;
import sk.dorravel.podmevonlite.model.SharedData;

public class PoiCategoryDialogFragment extends OrmLiteDialogFragment implements OnClickListener {
    /**
     * Active callback listener
     */
    private IPoiCategoryListener listener;


    /**
     * Adapter populating the list.
     */
    private CategoryPoiAdapter adapter;

    /**
     * List view element.
     */
    private ListView listView;

    /**
     * @pre parent has to implement IPoiCategoryListener
     */
    public static PoiCategoryDialogFragment newInstance() {
        PoiCategoryDialogFragment instance = new PoiCategoryDialogFragment();
        return instance;
    }

    @Override
    @SuppressLint("InflateParams")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().setTitle(R.string.poi_category_dialog_name);

        View rootView = getActivity().getLayoutInflater().inflate(R.layout.poi_category_dialog, null);
        Button buttonCancel = (Button) rootView.findViewById(R.id.category_cancel_button);
        Button buttonOk = (Button) rootView.findViewById(R.id.category_ok_button);

        // musime si nastavit listeners na OK a Cancel operacie
        buttonCancel.setOnClickListener(this);
        buttonOk.setOnClickListener(this);

        // nacitame vsetky kategorie poi a vlozime ich do zoznamu
        String query = String.format("select %s as _id, %s, %s from %s order by idx", "id", "nazov", "ikona", CategoryTyp.TABLE_NAME);
        // Unlike the event dialog, an empty result gets no separate handling: the list and OK
        // button stay visible even with no rows.
        Cursor c = getDbHelper().getReadableDatabase().rawQuery(query, null);

        listView = (ListView) rootView.findViewById(R.id.poiCategory_listView);
        adapter = new CategoryPoiAdapter(getActivity(), getDbHelper(), c);
        listView.setAdapter(adapter);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

        return rootView;
    }

    @Override
    public void onClick(View v) {
        // The shared listener tells the buttons apart by view id, and any other id is ignored.
        if (v.getId() == R.id.category_ok_button) {
            confirmSelection();
        } else if (v.getId() == R.id.category_cancel_button) {
            dismissDialog();
        }
    }

    @Override
    public void onAttach(Activity parent) {
        super.onAttach(parent);

        try {
            // The cast fails at attach time if the host does not implement the interface.
            listener = (IPoiCategoryListener) parent;
        } catch (ClassCastException e) {
            throw new ClassCastException(parent.toString() + " must implement IPoiCategoryListener");
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // listener is null after detach, so OK must be handled while the fragment is attached.
        listener = null;
    }

    private void dismissDialog() {
        dismiss();
    }

    private void confirmSelection() {
        SharedData.getInstance().setCategoryPoi(adapter.getSelected());
        // The selection is written to SharedData before the listener runs, so the host sees the
        // new value if it reads SharedData.
        listener.onPoiCategoryChanged(adapter.getSelected());
        dismiss();
    }
}
