/*
 * Shows point rows from a cursor in a list. Each row view is inflated from the poi_list_item
 * layout once, then refilled for each cursor position by building a point from the current row.
 * The icon, title and description are taken from that point.
 */
package sk.dorravel.podmevonlite.model;

import android.content.Context;
import android.database.Cursor;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.sql.SQLException;
import java.text.ParseException;

import sk.dorravel.podmevonlite.R;
import sk.dorravel.podmevonlite.base.DbHelper;

import android.support.v4.widget.CursorAdapter;

public class PoiAdapter extends CursorAdapter {
    private DbHelper dbHelper;

    public PoiAdapter(Context context, Cursor c) {
        // Requests automatic requery, as does the helper constructor; only the helper constructor
        // sets dbHelper.
        super(context, c, true);
    }

    public PoiAdapter(Context context, Cursor c, boolean autoRequery) {
        super(context, c, autoRequery);
    }

    public PoiAdapter(Context context, Cursor c, DbHelper dbHelper) {
        super(context, c, true);
        this.dbHelper = dbHelper;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ImageView ivIcon = (ImageView) view.findViewById(R.id.icon);
        TextView tvNazov = (TextView) view.findViewById(R.id.tvNazov);
        TextView tvSub = (TextView) view.findViewById(R.id.tvSub);

        try {
            Poi item = Poi.loadFromCursor(cursor, dbHelper);
            ivIcon.setImageDrawable(item.getIconDrawable(mContext));

            tvNazov.setText(item.getTitle());
            // The description is parsed as HTML, so tags in it are rendered rather than shown as
            // text.
            tvSub.setText(Html.fromHtml(item.getPopis()));
        } catch (SQLException e) {
        } catch (ParseException e) {
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // when the view will be created for first time,
        // we need to tell the adapters, how each item will look
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Inflating without a parent means the layout's root parameters are not applied here; the
        // list view lays the row out later.
        View retView = inflater.inflate(R.layout.poi_list_item, null);
        return retView;
    }
}
