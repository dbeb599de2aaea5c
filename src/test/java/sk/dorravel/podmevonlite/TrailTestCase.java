package sk.dorravel.podmevonlite;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import sk.dorravel.podmevonlite.model.SharedData;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Trail screens as a user reaches them: the app after its first start, the list, a tapped trail. */
public abstract class TrailTestCase extends AppTestCase {

    protected final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void started() {
        firstStart();
    }

    protected void login(long userId) {
        SharedData.setDataUserId(app, userId);
    }

    /** The trails list as the map's menu opens it, over Bratislava. */
    protected TrasyActivity openList(Intent intent) {
        if (intent == null)
            intent = new Intent(app, TrasyActivity.class).putExtra("mapa_bounds", "48.2,17.2,48.1,17.0");
        TrasyActivity list = Robolectric.buildActivity(TrasyActivity.class, intent).setup().get();
        waitFor(() -> list.findViewById(R.id.progress).getVisibility() == View.GONE);
        return list;
    }

    /** The trail names of the list's rows, as shown. */
    protected static List<String> rows(TrasyActivity list) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < listView(list).getCount(); i++)
            names.add(text(row(list, i), R.id.trail_name));
        return names;
    }

    protected static ListView listView(TrasyActivity list) {
        return (ListView) list.findViewById(R.id.list);
    }

    protected static View row(TrasyActivity list, int position) {
        return listView(list).getAdapter().getView(position, null, listView(list));
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    protected TrasaActivity openTrail(String title) {
        return openTrail(openList(null), title);
    }

    /** Taps the trail in the list and opens the screen that the tap starts, once its tabs are set up. */
    protected TrasaActivity openTrail(TrasyActivity list, String title) {
        int position = rows(list).indexOf(title);
        listView(list).performItemClick(row(list, position), position, position);
        Intent started = shadowOf(list).getNextStartedActivity();
        assertNotNull(started);
        TrasaActivity trail = Robolectric.buildActivity(TrasaActivity.class, started).setup().get();
        waitFor(() -> ((ViewPager) trail.findViewById(R.id.pager)).getAdapter() != null);
        return trail;
    }
}
