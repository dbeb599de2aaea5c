/*
 * Cursor adapter that shows trail rows in the trails_item layout. For each bound row it builds a
 * Vylet from the cursor's current position and fills the title, difficulty badge, track icon,
 * distance, walking time and energy. The title joins the name with the start and end places where
 * they are non-empty. The badge's red background grows more opaque as difficulty nears
 * MAX_DIFFICULTY.
 */
package sk.dorravel.podmevonlite.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import sk.dorravel.podmevonlite.R;

import unnamed.AppUtils;
import android.support.v4.widget.CursorAdapter;

public class VyletAdapter extends CursorAdapter {
    final private static String TAG = VyletAdapter.class.getSimpleName();
    public static final float MAX_DIFFICULTY = 10f;

    public VyletAdapter(Context context, Cursor c) {
        // The true flag turns on the adapter's auto-requery, so the list refreshes when the
        // cursor's data changes.
        super(context, c, true);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Inflating with a null parent means layout parameters on the XML root are not applied by
        // this call.
        final View view = inflater.inflate(R.layout.trails_item, null);
        return view;
    }

    @SuppressLint("NewApi")
    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        TextView energy = (TextView)view.findViewById(R.id.traillist_energy);
        TextView txtView = (TextView)view.findViewById(R.id.trail_name);
        TextView txtDistView = (TextView)view.findViewById(R.id.traillist_distance);
        TextView tRunView = (TextView)view.findViewById(R.id.trailist_walktime);
        TextView difficulty = (TextView)view.findViewById(R.id.traillist_difficulty);

        Vylet vylet = Vylet.loadFromCursor(cursor);

        // name together with start and end where they are known
        if (vylet.getStart() != null && vylet.getStart().length() > 0 && vylet.getEnd() != null && vylet.getEnd().length() > 0) {
            // Example: name "Okruh", start "A", end "B" shows "Okruh z A do B"; a missing start or
            // end drops its part, and with neither only the name is shown.
            txtView.setText(String.format("%s z %s do %s", vylet.getNazov(), vylet.getStart(), vylet.getEnd()));
        } else if (vylet.getStart() != null && vylet.getStart().length() > 0) {
            txtView.setText(String.format("%s z %s", vylet.getNazov(), vylet.getStart()));
        } else if (vylet.getEnd() != null && vylet.getEnd().length() > 0) {
            txtView.setText(String.format("%s do %s", vylet.getNazov(), vylet.getEnd()));
        } else {
            txtView.setText(vylet.getNazov());
        }
        // red background, opacity grows with difficulty
        difficulty.setBackgroundColor(Color.argb((int) (Math.min(MAX_DIFFICULTY, vylet.getDifficulty())/MAX_DIFFICULTY * 255f), 179, 31, 29));
        // Shown as value over the maximum, e.g. "4/10".
        difficulty.setText(String.format("%d/%d", vylet.getDifficulty(), (int)MAX_DIFFICULTY));
        // The track-type icon sits above the difficulty text; the other three drawable slots stay
        // empty.
        difficulty.setCompoundDrawablesWithIntrinsicBounds(null, AppUtils.getTrackIcon(context, vylet.getType(), true), null, null);
        txtDistView.setText(vylet.getDlzkaStr());
        tRunView.setText(vylet.getWalktime());
        energy.setText(AppUtils.formatEnergy(vylet.getEnergy(), true));
    }

}
