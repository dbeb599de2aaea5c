/*
 * Shows a list of Poi items. The list arrives either as a Serializable in the arguments or through
 * setPois. Each time it is set, refreshCursor copies the items into a MatrixCursor for PoiAdapter
 * and switches from the progress bar to the list. A row tap loads the item's full category from
 * the database and opens PoiDetailDialog. Instance retention is turned on, so the fragment
 * survives configuration changes.
 */
package unnamed;

import android.database.MatrixCursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import sk.dorravel.podmevonlite.R;
import sk.dorravel.podmevonlite.base.OrmLiteFragment;
import sk.dorravel.podmevonlite.dialogs.PoiDetailDialog;
import sk.dorravel.podmevonlite.model.CategoryPoi;
import sk.dorravel.podmevonlite.model.Poi;
import sk.dorravel.podmevonlite.model.PoiAdapter;
import sk.dorravel.podmevonlite.model.SharedData;
import sk.dorravel.podmevonlite.model.Vylet;

/**
 * Fragment zobrazujuci zoznam bodov zaujmu trasy
 * alebo vysledky vyhladavania
 */
public class PoiListFragment extends OrmLiteFragment {

    private static final String TAG = PoiListFragment.class.getSimpleName();

    private ProgressBar progressBar;

    private static final String body_trasy_key = "body_trasy";

    private ListView listView;

    private TextView emptyView;

    /**
     * Adapter populating the list.
     */
    private PoiAdapter adapter;

    /**
     * Read and written only through the synchronized getter and setter, which lock the fragment.
     */
    private List pois;

    public final synchronized List getPois() {
        return pois;
    }

    /**
     * Setting the list always rebuilds the cursor, so setPois needs the adapter and views from
     * onCreateView to exist first.
     */
    public final synchronized void setPois(List p) {
        pois = p;
        refreshCursor();
    }

    private String searchBody = null;

    /**
     * Factory metoda pre vytvorenie fragmentu pre dany vylet.
     */
    public static PoiListFragment newInstance(Vylet vylet, ArrayList body) {
        PoiListFragment fragment = new PoiListFragment();
        if (body != null) {
            Bundle args = new Bundle();
            args.putSerializable(body_trasy_key, body);
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.poi_list_fragment, container, false);

        listView = (ListView) rootView.findViewById(R.id.poi_list_view);
        adapter = new PoiAdapter(getActivity(), null, getDbHelper());
        listView.setAdapter(adapter);

        progressBar = (ProgressBar) rootView.findViewById(R.id.pois_progress_bar);
        // The progress bar stays visible until refreshCursor calls showList.
        showProgress();

        Bundle args = getArguments();
        if (args != null) {
            searchBody = args.getString("search_body");
            if (args.containsKey(body_trasy_key)) {
                setPois((ArrayList) args.getSerializable(body_trasy_key));
            }
        }

        // Keeps the fragment instance, including pois, across activity re-creation. onCreateView
        // still runs again and rebuilds the adapter from the arguments.
        setRetainInstance(true);

        return rootView;
    }

    private void showProgress() {
        listView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }

    private void showList() {
        progressBar.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        listView.setEmptyView(emptyView);
        // The click listener is attached only once the list is shown, so taps cannot reach
        // showPoiDetail before pois has been set.
        listView.setOnItemClickListener(itemClickListener);
    }

    private AdapterView.OnItemClickListener itemClickListener = new PoiItemClickListener(this);

    void showPoiDetail(int position, long id) {
        // position indexes pois directly, and the cast expects each element to be a Poi.
        Poi bodZaujmu = (Poi) getPois().get(position);
        if (bodZaujmu != null) {
            // The item's category may carry little more than its id, so it is replaced by the full
            // row from the category DAO before the dialog opens. A SQLException ends the method
            // without showing a dialog.
            try {
                // musime donacitat kategoriu bodu
                if (bodZaujmu.getKategoria() != null)
                    bodZaujmu.setKategoria((CategoryPoi) getDbHelper().getCategoryPoiDao().queryForId(bodZaujmu.getKategoria().getId()));

                PoiDetailDialog.newInstance(bodZaujmu).show(getFragmentManager(), "bodDialog");
            } catch (SQLException e) {
                return;
            }
        }
    }

    /**
     * Pretvori this.body na cursor a inicializuje adapter
     */
    protected void refreshCursor() {
        // The _id column is filled from get_Id, and kategoria_id is 0 when the item has no
        // category.
        String columns[] = {"_id", "title", "desc", "kategoria_id", "icon"};
        MatrixCursor cursor = new MatrixCursor(columns);
        if (getPois() != null)
        {

            for (Poi bodTrasy : (List<Poi>) getPois()) {
                // Null entries are logged in debug builds and get no row.
                if (bodTrasy == null) {
                    if (SharedData.isDebug()) {
                        Log.w(TAG, "Bod trasy je null!");
                    }
                } else {
                    long kat_id = 0;
                    if (bodTrasy.getKategoria() != null) {
                        kat_id = bodTrasy.getKategoria().getId();
                    }

                    MatrixCursor.RowBuilder builder = cursor.newRow();
                    builder.add(bodTrasy.get_Id());
                    builder.add(bodTrasy.getTitle());
                    builder.add(bodTrasy.getPopis());
                    builder.add(kat_id);
                    builder.add(bodTrasy.getIcon());
                }

            }
        }

        // Swaps in the new cursor and shows the list, even when pois is null and the cursor has no
        // rows.
        adapter.swapCursor(cursor);
        showList();
    }
}
