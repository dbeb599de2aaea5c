/*
 * Shows a dialog for choosing event categories and a date. On view creation it reads the stored
 * event date from SharedData, or uses today if none is stored. It loads categories through the
 * ORMLite DAO into a multi-choice list and wires the date text to a picker whose listener writes
 * back into selectedDate. OK saves the selection and date into SharedData, clears the event
 * download timestamp and notifies the host activity, which onAttach requires to implement
 * IEventCategoryListener. Cancel only dismisses.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.j256.ormlite.android.AndroidDatabaseResults;
import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import sk.dorravel.podmevonlite.R;
import sk.dorravel.podmevonlite.base.DbHelper;
import sk.dorravel.podmevonlite.base.IEventCategoryListener;
import sk.dorravel.podmevonlite.base.OrmLiteDialogFragment;
import sk.dorravel.podmevonlite.model.CategoryEventAdapter;
import sk.dorravel.podmevonlite.model.SharedData;

public class EventCategoryDialogFragment extends OrmLiteDialogFragment implements OnClickListener {
    private static final String TAG = EventCategoryDialogFragment.class.getSimpleName();

    /**
     * Active callback listener
     */
    private IEventCategoryListener listener;


    /**
     * Adapter populating the list.
     */
    private CategoryEventAdapter adapter;

    /**
     * List view element.
     */
    private ListView listView;

    /**
     * @pre parent has to implement IEventCategoryListener
     */
    public static EventCategoryDialogFragment newInstance() {
        EventCategoryDialogFragment instance = new EventCategoryDialogFragment();
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().setTitle(R.string.event_category_dialog_name);

        @SuppressLint("InflateParams") View rootView = getActivity().getLayoutInflater().inflate(R.layout.event_category_dialog, null);
        Button buttonCancel = (Button) rootView.findViewById(R.id.category_cancel_button);
        Button buttonOk = (Button) rootView.findViewById(R.id.category_ok_button);

        TextView emptyListTextView = (TextView) rootView.findViewById(R.id.eventCategory_list_empty_textView);

        listView = (ListView) rootView.findViewById(R.id.eventCategory_listView);

        // nastavme datum pri nacitavani kategorii podla cache eventov
        final TextView dateText = (TextView) rootView.findViewById(R.id.eventCategory_date_textView);
        final SimpleDateFormat df = new SimpleDateFormat("dd.MM.yyyy");
        // selectedDate and initialDate come from the same stored value. When nothing was stored,
        // initialDate stays null even after selectedDate falls back to today, and confirmSelection
        // treats a null initialDate as a changed date.
        selectedDate = AppUtils.startOfDay(SharedData.getInstance().getDateEvent());
        initialDate = AppUtils.startOfDay(selectedDate);
        if (selectedDate == null) {
            selectedDate = AppUtils.startOfDay(new Date());
        }

        dateText.setText(df.format(selectedDate));

        // datepicker zapisuje do vybraneho datumu novy cas

        final Calendar cal = Calendar.getInstance();

        // The same Calendar cal goes to both the picker opener and this date-set listener. The
        // opener loads selectedDate into it, and the listener overwrites its fields with the
        // chosen day.
        final DatePickerDialog.OnDateSetListener dateSetListener = new EventDateSetListener(this, cal, dateText, df);

        // rtunime zobrazovanie datepickeru
        dateText.setOnClickListener(new DatePickerClickListener(this, cal, dateSetListener));

        // musime si nastavit listeners na OK a Cancel operacie
        buttonCancel.setOnClickListener(this);
        buttonOk.setOnClickListener(this);

        // nacitame vsetky kategorie eventov a vlozime ich do zoznamu
        Cursor c = null;
        try {
            // Selects _id, nazov and ikona ordered by idx, then takes the raw Android cursor out
            // of the ORMLite iterator so the adapter reads rows straight from the query result.
            // When rows exist, the cursor is handed to the adapter and not closed here.
            RuntimeExceptionDao dao = getDbHelper().getCategoryEventDao();
            QueryBuilder query = dao.queryBuilder();
            query.selectColumns("_id", "nazov", "ikona");
            query.orderBy("idx", true);
            CloseableIterator iterator = dao.iterator(query.prepare());
            if (iterator != null) {
                // The cast relies on the DAO running on ORMLite's Android backend, whose raw
                // results are AndroidDatabaseResults.
                AndroidDatabaseResults raw = (AndroidDatabaseResults) iterator.getRawResults();
                c = raw.getRawCursor();
            }
        } catch (SQLException e) {
            // An SQLException leaves c null, which the check below handles as an empty list.
            if (SharedData.isDebug()) {
                Log.e(TAG, "EventList " + e.getLocalizedMessage());
            }
        }

        // With no cursor or zero rows, the cursor is closed and the main layout, list and OK
        // button are hidden. The empty-list text stays visible, so Cancel is the only way out.
        if (c == null || c.getCount() < 0 || c.getCount() < 1) {
            if (c != null) c.close();
            LinearLayout linearMain = (LinearLayout) rootView.findViewById(R.id.eventCategory_main_layout);
            if (linearMain != null) {
                linearMain.setVisibility(View.GONE);
            }
            listView.setVisibility(View.GONE);
            buttonOk.setVisibility(View.GONE);

        } else {
            // With rows, the empty text is hidden and the list lets several categories be checked
            // at once.
            emptyListTextView.setVisibility(View.GONE);
            adapter = new CategoryEventAdapter(getActivity(), getDbHelper(), c);
            listView.setAdapter(adapter);
            listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        }


        return rootView;
    }

    @Override
    public void onClick(View v) {
        // Both buttons share this fragment as their listener, so the view id decides the action.
        // Any other id is ignored.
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
            // The cast fails at attach time if the host does not implement the interface, instead
            // of failing later in confirmSelection.
            listener = (IEventCategoryListener) parent;
        } catch (ClassCastException e) {
            throw new ClassCastException(parent.toString() + " must implement IEventCategoryListener");
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // listener is null after detach, so confirmSelection may only run while the fragment is
        // attached.
        listener = null;
    }

    private void dismissDialog() {
        dismiss();
    }

    private void confirmSelection() {
        // The OK button is hidden whenever the adapter was not created, so this path runs with a
        // non-null adapter.
        SharedData.getInstance().setCategoryEvent(adapter.getSelected());
        SharedData.getInstance().setDateEvent(selectedDate);

        // Passes null for the lastDataDownloadEvent entry, resetting the stored last-update value
        // for event data.
        SharedData.setDataLastUpdate(DbHelper.getContext(), "lastDataDownloadEvent", null);
        // The second argument is true when no date was stored at open time or when the chosen date
        // differs from it. Because compareTo also compares the time, both dates must be at the
        // same time of day to count as equal.
        listener.onEventCategoryChanged(adapter.getSelected(), initialDate == null || selectedDate.compareTo(initialDate) != 0);
        dismiss();
    }

    /**
     * Package-private so that EventDateSetListener and DatePickerClickListener can read and write
     * it.
     */
    Date selectedDate;

    /**
     * The date stored in SharedData when the dialog opened, or null if none was stored.
     */
    private Date initialDate;


}
