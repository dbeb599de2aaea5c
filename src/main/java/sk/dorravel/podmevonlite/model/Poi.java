/*
 * Maps one row of the pv_bod table to a point with a title, description, coordinates, altitude,
 * link and a category, and builds such points either from an Android cursor row or from a JSON
 * object. Both loaders start from an empty instance and fill fields through the setters. Optional
 * cursor columns and JSON keys are read only when present, so a point built from partial data
 * keeps default values for the rest. The category supplies the icon name. Display code turns that
 * name into a drawable, falling back to the built-in unknown icon.
 */
package sk.dorravel.podmevonlite.model;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.sql.SQLException;
import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

import sk.dorravel.podmevonlite.base.DbHelper;

import unnamed.AppUtils;
import sk.dorravel.podmevonlite.R;

// pv_bod
@DatabaseTable(tableName = "pv_bod")
public class Poi extends Vlastnictvo implements Serializable {

    private static final long serialVersionUID = 1L;

    public final static String FIELD_NAME_ID = "_id";

    public final static String FIELD_NAME_TITLE = "title";

    public final static String FIELD_NAME_DESC = "desc";

    public final static String FIELD_NAME_LAT = "lat";

    public final static String FIELD_NAME_LNG = "lng";

    public final static String FIELD_NAME_ALT = "alt";

    public final static String FIELD_NAME_IDX = "idx";

    public final static String FIELD_NAME_ICON = "icon";

    public final static String FIELD_NAME_KATEGORY = "kategoria_id";

    public final static String FIELD_NAME_URL = "url";

    public final static String FIELD_NAME_CODE = "code";

    /**
     * Upper bound on snippet length: a 250-character description yields its first 100 characters,
     * and a 40-character one is returned whole.
     */
    private final static int MAX_BOD_SNIPPET = 100;

    public final static int DEFAULT_ICON_NAME = R.drawable.custom_unknown;

    private final static String JSON_POINT_ID = "id";

    private final static String JSON_POINT_TITLE = "title";

    private final static String JSON_POINT_CODE = "code";

    private final static String JSON_POINT_DESC = "desc";

    private final static String JSON_POINT_LAT = "lat";

    private final static String JSON_POINT_LNG = "lng";

    private final static String JSON_POINT_TYPE = "type";

    private final static String JSON_POINT_URL = "url";

    /**
     * The altitude arrives under a different JSON key from the database column name, so the JSON
     * and column constants are kept separate.
     */
    private final static String JSON_POINT_ALT = "nmvyska";

    private final static String JSON_POINT_UPDATE = "update";

    /**
     * allowGeneratedIdInsert lets ORMLite keep an explicit id, such as one taken from JSON,
     * instead of always generating one.
     */
    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true, columnName = Poi.FIELD_NAME_ID)
    long _id;

    @DatabaseField(columnName = Poi.FIELD_NAME_TITLE, canBeNull = false)
    String title;

    /**
     * Holds the text stored in the desc column; getPopis and getSnippet read it.
     */
    @DatabaseField(columnName = Poi.FIELD_NAME_DESC, canBeNull = true)
    String popis;

    @DatabaseField(columnName = Poi.FIELD_NAME_CODE, canBeNull = true)
    String code;

    @DatabaseField(columnName = Poi.FIELD_NAME_URL, canBeNull = true)
    String url;

    @DatabaseField(columnName = Poi.FIELD_NAME_IDX, canBeNull = true)
    int idx;

    @DatabaseField(columnName = Poi.FIELD_NAME_ALT, canBeNull = true)
    int altitude;

    @DatabaseField(columnName = Poi.FIELD_NAME_LAT, canBeNull = false)
    double lat;

    @DatabaseField(columnName = Poi.FIELD_NAME_LNG, canBeNull = false)
    double lng;


    /**
     * Stored as the category id column; foreignAutoRefresh makes ORMLite load the full category
     * row when a point is queried.
     */
    @DatabaseField(columnName = Poi.FIELD_NAME_KATEGORY, canBeNull = false, foreign = true, foreignAutoRefresh = true)
    CategoryPoi kategoria;

    /**
     * Has no DatabaseField annotation, so this flag is never persisted and is false in every
     * freshly loaded point.
     */
    boolean detailLoaded;

    public Poi() {
        super();
    }

    public Poi(String title) {
        super();
        this.title = title;
    }

    public Poi(String title, double lat, double lng) {
        super();
        this.lat = lat;
        this.lng = lng;
        this.title = title;
    }

    /**
     * The string form is only the numeric id, so a point with id 42 prints as "42".
     */
    @Override
    public String toString() {
        return String.valueOf(get_Id());
    }

    public long get_Id() {
        return _id;
    }

    public void set_Id(long _id) {
        this._id = _id;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    /**
     * Trims before parsing, so " 48.15 " becomes 48.15; non-numeric text throws
     * NumberFormatException, which loadFromJson passes on.
     */
    public void setLat(String lat) {
        setLat(Double.parseDouble(lat.trim()));
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public void setLng(String lng) {
        setLng(Double.parseDouble(lng.trim()));
    }

    /**
     * Blank or whitespace-only titles are replaced by a fixed placeholder, so callers never get
     * null or an empty string here.
     */
    public String getTitle() {
        if ((title == null) || title.trim().isEmpty())
            return "-- Zatiaľ bez názvu --";
        return title;
    }

    public void setTitle(String nazov) {
        this.title = nazov;
    }

    public String getPopis() {
        if ((popis == null) || popis.trim().isEmpty())
            return "";
        return popis;
    }

    public void setPopis(String popis) {
        this.popis = popis;
    }

    /**
     * Unlike getPopis, this returns the raw text cut to MAX_BOD_SNIPPET characters, without
     * trimming.
     */
    public String getSnippet() {
        if ((popis == null) || (popis.length() <= 0))
            return "";
        return popis.substring(0, Math.min(popis.length(), MAX_BOD_SNIPPET));
    }

    /**
     * Without a category the name "custom_unknown" is returned, which matches the resource behind
     * DEFAULT_ICON_NAME.
     */
    public String getIcon() {
        if (getKategoria() != null)
            return getKategoria().getIkona();
        return "custom_unknown";
    }

    public final CategoryPoi getKategoria() {
        return kategoria;
    }

    public final void setKategoria(CategoryPoi kategoria) {
        this.kategoria = kategoria;
    }

    public final int getIdx() {
        return idx;
    }

    public final void setIdx(int idx) {
        this.idx = idx;
    }

    public final String getCode() {
        return code;
    }

    public final void setCode(String code) {
        this.code = code;
    }

    public final synchronized int getAltitude() {
        return altitude;
    }

    public final synchronized void setAltitude(int altitude) {
        this.altitude = altitude;
    }

    public final synchronized String getUrl() {
        return url;
    }

    public final synchronized void setUrl(String url) {
        this.url = url;
    }

    public final synchronized boolean isDetailLoaded() {
        return detailLoaded;
    }

    public final synchronized void setDetailLoaded(boolean detailLoaded) {
        this.detailLoaded = detailLoaded;
    }

    public static Poi loadFromCursor(Cursor cur, DbHelper dbHelper) throws ParseException, SQLException {
        if (cur == null)
            return null;

        Poi poi = new Poi();
        // The id, title, description and category columns are read without checking that they
        // exist, so the cursor must contain them; the remaining columns are optional.
        poi.set_Id(cur.getInt(cur.getColumnIndex(FIELD_NAME_ID)));

        poi.setTitle(cur.getString(cur.getColumnIndex(FIELD_NAME_TITLE)));
        poi.setPopis(cur.getString(cur.getColumnIndex(FIELD_NAME_DESC)));

        // With a null helper no category is loaded, and getIcon then falls back to the unknown
        // icon.
        if (dbHelper != null)
            poi.setKategoria(dbHelper.getCategoryPoiDao().queryForId((long) cur.getInt(cur.getColumnIndex(Poi.FIELD_NAME_KATEGORY))));

        int iColIdx = cur.getColumnIndex(FIELD_NAME_CODE);
        if (iColIdx != -1)
            poi.setCode(cur.getString(iColIdx));

        iColIdx = cur.getColumnIndex(FIELD_NAME_LAT);
        if (iColIdx != -1) {
            poi.setLat(cur.getDouble(iColIdx));
        }

        iColIdx = cur.getColumnIndex(FIELD_NAME_LNG);
        if (iColIdx != -1) {
            poi.setLng(cur.getDouble(iColIdx));
        }

        iColIdx = cur.getColumnIndex(FIELD_NAME_IDX);
        if (iColIdx != -1) {
            poi.setIdx(cur.getInt(iColIdx));
        }

        iColIdx = cur.getColumnIndex(FIELD_NAME_ALT);
        if (iColIdx != -1) {
            poi.setAltitude(cur.getInt(iColIdx));
        }

        iColIdx = cur.getColumnIndex(FIELD_NAME_URL);
        if (iColIdx != -1) {
            poi.setUrl(cur.getString(iColIdx));
        }

        // vlastnictvo
        iColIdx = cur.getColumnIndex("created");
        if (iColIdx != -1) {
            poi.setStvorene(cur.getString(iColIdx));
        }
        iColIdx = cur.getColumnIndex("updated");
        if (iColIdx != -1) {
            poi.setZmenene(cur.getString(iColIdx));
        }
        iColIdx = cur.getColumnIndex("public");
        if (iColIdx != -1) {
            poi.setVerejne(cur.getInt(iColIdx));
        }

        return poi;
    }

    public static Poi loadFromJson(JSONObject json) throws JSONException, ParseException {
        Poi poi = new Poi();

        // Only id and title are required; a missing key makes getLong or getString throw
        // JSONException.
        poi.set_Id(json.getLong(JSON_POINT_ID));
        poi.setTitle(json.getString(JSON_POINT_TITLE));

        if (json.has(JSON_POINT_CODE))
            poi.setCode(json.getString(JSON_POINT_CODE));

        // A description that is the literal text "null" in any letter case is skipped, so popis
        // stays null and getPopis returns "".
        if (json.has(JSON_POINT_DESC))
            if (json.getString(JSON_POINT_DESC).compareToIgnoreCase("null") != 0)
                poi.setPopis(json.getString(JSON_POINT_DESC));

        // Coordinates are read as strings and parsed through the trimming setters.
        if (json.has(JSON_POINT_LAT))
            poi.setLat(json.getString(JSON_POINT_LAT));

        if (json.has(JSON_POINT_LNG))
            poi.setLng(json.getString(JSON_POINT_LNG));

        if (json.has(JSON_POINT_UPDATE))
            if (json.getString(JSON_POINT_UPDATE).compareToIgnoreCase("null") != 0)
                poi.setZmenene(json.getString(JSON_POINT_UPDATE));

        // The category is created only from the numeric type code.
        if (json.has(JSON_POINT_TYPE)) {
            int code = json.getInt(JSON_POINT_TYPE);
            poi.setKategoria(new CategoryPoi(code));
        }

        if (json.has(JSON_POINT_ALT))
            poi.setAltitude(json.getInt(JSON_POINT_ALT));

        if (json.has(JSON_POINT_URL))
            poi.setUrl(json.getString(JSON_POINT_URL));

        // This block reads the same type key as a string and parses it, and its category replaces
        // the one set above.
        if (json.has(JSON_POINT_TYPE)) {
            int code = Integer.parseInt(json.getString(JSON_POINT_TYPE));
            poi.setKategoria(new CategoryPoi(code));
        }

        return poi;
    }

    /**
     * Converts the icon name to a field of R.drawable; a result of -1 is treated as not found and
     * gives a null drawable.
     */
    public Drawable getIconDrawable(Context context) {
        // looks up the drawable resource id by icon name
        int resId = AppUtils.getStaticIntField(getIconResource(), R.drawable.class);

        return (resId != -1) ? context.getResources().getDrawable(resId) : null;
    }

    /**
     * Any exception inside the try, including a null category, leads to the default icon, so this
     * overload returns null only when the context is null.
     */
    public Drawable getIconDrawable(Context context, int width, int hight) {
        if (context == null)
            return null;

        try {
            byte[] bImg = kategoria.getIkona().getBytes();

            if ((bImg != null) && (bImg.length > 0)) {
                Bitmap bm = BitmapFactory.decodeByteArray(bImg, 0, bImg.length);
                bm = Bitmap.createScaledBitmap(bm, width, hight, true);
                if (bm != null)
                    return new BitmapDrawable(context.getResources(), bm);
            }
        } catch (Exception e) {
        }

        // fallback
        return context.getResources().getDrawable(DEFAULT_ICON_NAME);
    }

    // vrati resource name (nie len - string icony bez .png)
    public String getIconResource() {
        // Turns an icon name into a resource name, for example "custom-unknown.png" becomes
        // "custom_unknown".
        return getIcon().replace('-', '_').replace(".png", "");
    }
}
