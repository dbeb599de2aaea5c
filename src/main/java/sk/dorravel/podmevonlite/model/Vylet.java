/*
 * Represents a stored route (table pv_trasa) through ORMLite field annotations, and builds
 * instances from an Android Cursor or from a server JSON object. Summary figures are plain
 * columns. Per-route series such as elevations, trace points and point ids are kept as text, and
 * list getters parse them on demand. The route line is held twice, as a persisted text column and
 * as an unpersisted parsed list; its synchronized setters and the lazy getRouteline keep the two
 * in step. Helper getters turn length, walk time, colour and code into display text or a link.
 */
package sk.dorravel.podmevonlite.model;

import android.database.Cursor;

import com.google.android.gms.maps.model.LatLng;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppUtils;
import unnamed.RouteLineParser;

/**
 * Tato trieda predstavuje trasu (výlet) uloženú v databáze.
 *
 */
@DatabaseTable(tableName = "pv_trasa")
public class Vylet extends Vlastnictvo implements Serializable {
    public static final String FIELD_NAME_DATA_TRACE = "trace";

    public static final String FIELD_NAME_DATA_DISTANCE = "distance";
    public static final String FIELD_NAME_DATA_ELEVATION = "elevation";
    public static final String FIELD_NAME_DATA_SLOPE = "slope";

    public static final String FIELD_NAME_ID = "_id";
    public static final String FIELD_NAME_CODE = "code";
    public static final String FIELD_NAME_TITLE = "title";
    public static final String FIELD_NAME_DESC = "desc";
    public static final String FIELD_NAME_LENGTH = "length";
    public static final String FIELD_NAME_ENERGY = "energy";
    public static final String FIELD_NAME_TYP = "typ";
    public static final String FIELD_NAME_START = "start";
    public static final String FIELD_NAME_END = "end";
    public static final String FIELD_NAME_MAXSLOPE = "maxslope";
    public static final String FIELD_NAME_MAXSLOPEDEG = "maxslopedeg";
    public static final String FIELD_NAME_MINALT = "minalt";
    public static final String FIELD_NAME_MAXALT = "maxalt";
    public static final String FIELD_NAME_UPHILL = "uphill";
    public static final String FIELD_NAME_DOWNHILL = "downhill";
    public static final String FIELD_NAME_DOWNHILLCONT = "downhillcont";
    public static final String FIELD_NAME_DIFF = "diff";
    public static final String FIELD_NAME_RATING = "rating";
    public static final String FIELD_NAME_WALKTIME = "walktime";
    public static final String FIELD_NAME_POINTS = "points";
    public static final String FIELD_NAME_ROUTELINE = "routeline";
    public static final String FIELD_NAME_DIR = "direction";
    public static final String FIELD_NAME_COLOR = "color";
    public static final String FIELD_NAME_ROUTECATEGORY = "kategoriaytrasa";
    public static final String FIELD_NAME_NE_LAT = "ne_lat";
    public static final String FIELD_NAME_NE_LNG = "ne_lng";
    public static final String FIELD_NAME_SW_LAT = "sw_lat";
    public static final String FIELD_NAME_SW_LNG = "sw_lng";
    public static final String FIELD_NAME_START_LAT = "start_lat";
    public static final String FIELD_NAME_START_LNG = "start_lng";
    public static final String FIELD_NAME_FEATURED = "featured";

    public static final int TRASA_TYP_FOOT = 1;
    public static final int TRASA_TYP_HIKING = 2;
    public static final int TRASA_TYP_MOTORCAR = 3;
    /**
     * Keys of the server JSON object read by loadFromJson. Several differ from the matching column
     * names, e.g. minaltitude against minalt and altitudes against elevation, so the two sets of
     * constants can't be swapped.
     */
    private static final String JSON_ROUTES_ID = "id";
    private static final String JSON_ROUTES_TITLE = "title";
    private static final String JSON_ROUTES_DESC = "desc";
    private static final String JSON_ROUTES_CODE = "code";
    private static final String JSON_ROUTES_USER = "user";
    private static final String JSON_ROUTES_VEREJNE = "public";
    private static final String JSON_ROUTES_LENGTH = "length";
    private static final String JSON_ROUTES_ENERGY = "energy";
    private static final String JSON_ROUTES_TYPE = "type";
    private static final String JSON_ROUTES_START = "start";
    private static final String JSON_ROUTES_END = "end";
    private static final String JSON_ROUTES_MAXSLOPE = "maxslope";
    private static final String JSON_ROUTES_MAXSLOPEDEG = "maxslopedeg";
    private static final String JSON_ROUTES_MINALTITUDE = "minaltitude";
    private static final String JSON_ROUTES_MAXALTITUDE = "maxaltitude";
    private static final String JSON_ROUTES_UPHILL = "uphill";
    private static final String JSON_ROUTES_DOWNHILL = "downhill";
    private static final String JSON_ROUTES_UPHILLCONTINUOUS = "uphillcontinuous";
    private static final String JSON_ROUTES_DIFFICULTY = "difficulty";
    private static final String JSON_ROUTES_RATING = "rating";
    private static final String JSON_ROUTES_STVORENE = "created";
    private static final String JSON_ROUTES_ZMENENE = "update";
    private static final String JSON_ROUTES_POINTS = "points";
    private static final String JSON_ROUTES_ROUTEPOINTS = "routepoints";
    private static final String JSON_ROUTES_LINE = "routeline";
    private static final String JSON_ROUTES_ALTITUDES = "altitudes";
    private static final String JSON_ROUTES_COLOR = "color";
    private static final String JSON_ROUTES_WALKTIME = "walktime";
    private static final String JSON_ROUTES_START_LAT = "start_lat";
    private static final String JSON_ROUTES_START_LNG = "start_lng";
    public static final long serialVersionUID = 1L;

    // Bunky ulozene priamo v tomto zázname
    /**
     * ID v databáze SQLite
     */
    @DatabaseField(allowGeneratedIdInsert = true, generatedId = true, columnName = FIELD_NAME_ID)
    long _id;

    /**
     * Code
     */
    @DatabaseField(canBeNull = true, columnName = FIELD_NAME_CODE)
    String code;

    /**
     * description
     */
    @DatabaseField(canBeNull = true, columnName = FIELD_NAME_DESC)
    String popis;

    /**
     * Názov trasy
     */
    @DatabaseField(canBeNull = false, columnName = FIELD_NAME_TITLE)
    String nazov;

    /**
     * Typ
     */
    @DatabaseField(canBeNull = false, columnName = FIELD_NAME_TYP)
    TypTrasy typ;

    /**
     * Dľžka
     */
    @DatabaseField(canBeNull = true, columnName = FIELD_NAME_LENGTH)
    double dlzka;

    /**
     * Featured
     */
    @DatabaseField(canBeNull = true, columnName = FIELD_NAME_FEATURED)
    double featured;

    /**
     * Energia
     */
    @DatabaseField(canBeNull = true, columnName = FIELD_NAME_ENERGY)
    double energy;

    /**
     * Popis štartu
     */
    @DatabaseField(canBeNull = true, columnName = FIELD_NAME_START)
    protected String start;
    /**
     * Popis konca
     */
    @DatabaseField(canBeNull = true, columnName = FIELD_NAME_END)
    protected String end;
    /**
     * Čas chôdze
     */
    @DatabaseField(canBeNull = true, columnName = FIELD_NAME_WALKTIME)
    protected String walktime;
    /**
     * Altitudes as comma-separated numbers, e.g. "210.5,212,215.2". getElevationDataList parses
     * them into Doubles.
     */
    @DatabaseField(canBeNull = true, columnName = FIELD_NAME_DATA_ELEVATION)
    protected String elevationData;
    /**
     * Trace points as comma-separated "lat lng" pairs with one space inside each pair.
     * getTraceDataList turns them into LatLng values.
     */
    @Deprecated
    @DatabaseField(canBeNull = true, columnName = FIELD_NAME_DATA_TRACE)
    protected String traceData;
    /**
     * Stored and returned only as raw text; nothing here parses it.
     */
    @DatabaseField(canBeNull = true, columnName = FIELD_NAME_DATA_DISTANCE)
    protected String distanceData;
    @DatabaseField(canBeNull = true, columnName = FIELD_NAME_DATA_SLOPE)
    protected String slopeData;
    @DatabaseField(canBeNull = true, columnName = FIELD_NAME_MAXSLOPE)
    double maxslope;
    @DatabaseField(canBeNull = true, columnName = FIELD_NAME_MAXSLOPEDEG)
    double maxslopedeg;
    @DatabaseField(canBeNull = true, columnName = FIELD_NAME_MINALT)
    double minaltitude;
    @DatabaseField(canBeNull = true, columnName = FIELD_NAME_MAXALT)
    double maxaltitude;
    @DatabaseField(canBeNull = true, columnName = FIELD_NAME_UPHILL)
    double uphill;
    @DatabaseField(canBeNull = true, columnName = FIELD_NAME_DOWNHILL)
    double downhill;
    /**
     * This value lives in the downhillcont column but is filled from the JSON key uphillcontinuous
     * and reached through get/setUphillcontinuous.
     */
    @DatabaseField(canBeNull = true, columnName = FIELD_NAME_DOWNHILLCONT)
    double uphillcontinuous;
    /**
     * getDifficultyStr shows this as a plain decimal number.
     */
    @DatabaseField(canBeNull = true, columnName = FIELD_NAME_DIFF)
    int difficulty;
    @DatabaseField(canBeNull = true, columnName = FIELD_NAME_RATING)
    int rating;
    @DatabaseField(canBeNull = true, columnName = FIELD_NAME_DIR)
    protected String direction;
    @DatabaseField(canBeNull = true, columnName = FIELD_NAME_COLOR)
    protected String color;
    @DatabaseField(canBeNull = true, columnName = FIELD_NAME_ROUTECATEGORY)
    protected KategoriaTrasy kategoria;

    /**
     * The bounding box and start coordinates are boxed Doubles so a missing value stays null and
     * is not read as 0.0. loadFromCursor keeps that null for NULL columns.
     */
    @DatabaseField(canBeNull = true, columnName = FIELD_NAME_NE_LAT)
    protected Double ne_lat;
    @DatabaseField(canBeNull = true, columnName = FIELD_NAME_NE_LNG)
    protected Double ne_lng;
    @DatabaseField(canBeNull = true, columnName = FIELD_NAME_SW_LAT)
    protected Double sw_lat;
    @DatabaseField(canBeNull = true, columnName = FIELD_NAME_SW_LNG)
    protected Double sw_lng;
    @DatabaseField(canBeNull = true, columnName = FIELD_NAME_START_LAT)
    protected Double start_lat;
    @DatabaseField(canBeNull = true, columnName = FIELD_NAME_START_LNG)
    protected Double start_lng;
    /**
     * Textový záznam línie trasy
     */
    @DatabaseField(canBeNull = true, columnName = FIELD_NAME_ROUTELINE)
    protected String stringRouteline;
    /**
     * Parsovaná forma #stringRouteline
     */
    protected List routeline;


    /**
     * Point ids as JSON array text. Entries added by addPoint are JSON strings, e.g. ["3","15"],
     * while the server list is stored as it arrives; getBodyTrasyIdList reads both forms as longs.
     */
    @DatabaseField(canBeNull = true, columnName = FIELD_NAME_POINTS)
    protected String bodyTrasyId;

    public final double getDlzka() {
        return dlzka;
    }

    public final void setDlzka(double dlzka) {
        this.dlzka = dlzka;
    }

    /**
     * Stored as a double even though its accessors use it like a flag or weight; the value is kept
     * exactly as set.
     */
    public final double getFeatured() {
        return featured;
    }

    public final void setFeatured(double featured) {
        this.featured = featured;
    }

    /**
     * Both loaders use this no-arg constructor, and ORMLite needs one as well. It leaves typ null
     * even though that column is declared non-null.
     */
    public Vylet() {
    }

    @Override
    public String toString(){
        // Only the id is shown, e.g. 42 gives "42", and an unsaved instance gives "0".
        return String.valueOf(get_Id());
    }

    /**
     * Konštruktor pre trasu so všetkými atribútmi
     *
     * @param id
     * @param nazov
     * @param trasaTyp
     */
    public Vylet(long id, String nazov, TypTrasy trasaTyp) {
        // The id is set directly here, which works because the id column allows a generated id to
        // be inserted explicitly.
        this._id = id;
        this.nazov = nazov;
        this.typ = trasaTyp;
    }

    /**
     * Konštruktor pre trasu bez ID v DB
     *
     * @param nazov
     */
    public Vylet(String nazov) {
        // typ defaults to FOOT so the non-null typ column always has a value for routes built from
        // a name alone.
        this.nazov = nazov;
        this.typ = TypTrasy.FOOT;
    }


    /**
     * Konštruktor pre trasu bez ID v DB a spočítanou dĺžkou
     *
     * @param nazov
     * @param dlzka
     */
    public Vylet(String nazov, double dlzka) {
        this.nazov = nazov;
        this.dlzka = dlzka;
        // Same FOOT default as the name-only constructor; the length is taken as given and not
        // computed here.
        this.typ = TypTrasy.FOOT;
    }


    public String getNazov() {
        return nazov;
    }

    public void setNazov(String nazov) {
        this.nazov = nazov;
    }

    public long get_Id() {
        return _id;
    }

    public void set_Id(long _id) {
        this._id = _id;
    }

    /**
     * @return the code
     */
    public final String getCode() {
        return code;
    }

    /**
     * @param code the code to set
     */
    public final void setCode(String code) {
        this.code = code;
    }

    /**
     * @return the popis
     */
    public final String getPopis() {
        return popis;
    }

    /**
     * @param popis the popis to set
     */
    public final void setPopis(String popis) {
        this.popis = popis;
    }

    /**
     * @return the energy
     */
    public final double getEnergy() {
        return energy;
    }

    /**
     * @param energy the energy to set
     */
    public final void setEnergy(double energy) {
        this.energy = energy;
    }

    /**
     * @return the typ
     */
    public final TypTrasy getType() {
        return typ;
    }

    /**
     * Vráti reťazcovú reprezentáciu typu trasy
     * @param typTrasy
     * @return
     */
    public static String getTypeStr(TypTrasy typTrasy) {
        // Maps a route type to routing text: TURISTIKA gives "foot", BICYCLE gives "bicycle",
        // DRIVING gives "driving". A null argument throws NullPointerException from the switch.
        // setType(String) does not invert this: "foot" maps back to FOOT, not TURISTIKA.
        String result;
        switch (typTrasy) {
            case TURISTIKA:
                result = "foot";
                break;
            case BICYCLE:
                result = "bicycle";
                break;
            case DRIVING:
                result = "driving";
                break;
            default:
                // Other constants return their enum name unchanged, in upper case, e.g. FOOT gives
                // "FOOT" and DIRECT gives "DIRECT".
                result = typTrasy.toString();
                break;
        }
        return result;
    }

    /**
     * Vráti reťazcovú reprezentáciu typu cesty
     * @param typTrasy
     * @return
     */
    public static String getPathTypeStr(TypTrasy typTrasy) {
        // Each explicit case yields the lowercase enum name, and the default branch does the same
        // with a fixed locale. The result is therefore the lowercase name for every constant, e.g.
        // CYKLOTRASA gives "cyklotrasa" and NONE gives "none".
        String result;
        switch (typTrasy) {
            case TURISTIKA:
                result = "turistika";
                break;
            case CYKLOTRASA:
                result = "cyklotrasa";
                break;
            case LYZIARSKATRASA:
                result = "lyziarskatrasa";
                break;
            default:
                result = typTrasy.toString().toLowerCase(Locale.US);
                break;
        }
        return result;
    }


    /**
     * @param typ the typ to set
     */
    public final void setType(TypTrasy typ) {
        this.typ = typ;
    }


    public void setType(String typ) {
        // Text is matched to a constant by upper-cased name, e.g. "foot" or "Foot" gives FOOT.
        // Text matching no constant throws IllegalArgumentException, and null throws
        // NullPointerException. Both loaders call this with stored or received text.
        this.typ = TypTrasy.valueOf(typ.toUpperCase(Locale.US));
    }

    /**
     * @return the maxslope
     */
    public final double getMaxslope() {
        return maxslope;
    }

    /**
     * @param maxslope the maxslope to set
     */
    public final void setMaxslope(double maxslope) {
        this.maxslope = maxslope;
    }

    /**
     * @return the maxslopedeg
     */
    public final double getMaxslopedeg() {
        return maxslopedeg;
    }

    /**
     * @param maxslopedeg the maxslopedeg to set
     */
    public final void setMaxslopedeg(double maxslopedeg) {
        this.maxslopedeg = maxslopedeg;
    }

    /**
     * @return the minaltitude
     */
    public final double getMinaltitude() {
        return minaltitude;
    }

    /**
     * @param minaltitude the minaltitude to set
     */
    public final void setMinaltitude(double minaltitude) {
        this.minaltitude = minaltitude;
    }

    /**
     * @return the maxaltitude
     */
    public final double getMaxaltitude() {
        return maxaltitude;
    }

    /**
     * @param maxaltitude the maxaltitude to set
     */
    public final void setMaxaltitude(double maxaltitude) {
        this.maxaltitude = maxaltitude;
    }

    /**
     * @return the uphill
     */
    public final double getUphill() {
        return uphill;
    }

    /**
     * @param uphill the uphill to set
     */
    public final void setUphill(double uphill) {
        this.uphill = uphill;
    }

    /**
     * @return the downhill
     */
    public final double getDownhill() {
        return downhill;
    }

    /**
     * @param downhill the downhill to set
     */
    public final void setDownhill(double downhill) {
        this.downhill = downhill;
    }

    /**
     * @return the uphillcontinuous
     */
    public final double getUphillcontinuous() {
        return uphillcontinuous;
    }

    /**
     * @param uphillcontinuous the uphillcontinuous to set
     */
    public final void setUphillcontinuous(double uphillcontinuous) {
        this.uphillcontinuous = uphillcontinuous;
    }

    /**
     * @return the difficulty
     */
    public final int getDifficulty() {
        return difficulty;
    }

    /**
     * @param difficulty the difficulty to set
     */
    public final void setDifficulty(final int difficulty) {
        this.difficulty = difficulty;
    }

    /**
     * @return the rating
     */
    public final int getRating() {
        return rating;
    }

    /**
     * @param rating the rating to set
     */
    public final void setRating(int rating) {
        this.rating = rating;
    }

    /**
     * Nastaví body trasy ako text
     */
    public void setTraceData(final String traceData) {
        this.traceData = traceData;
    }

    public void setDistanceData(final String distanceData) {
        this.distanceData = distanceData;
    }

    public void setSlopeData(final String slopeData) {
        this.slopeData = slopeData;
    }

    /**
     * @return the elevationData
     */
    public final String getElevationData() {
        return elevationData;
    }

    /**
     * @param elevationData the elevationData to set
     */
    public final void setElevationData(final String elevationData) {
        this.elevationData = elevationData;
    }

    /**
     * @return the traceData
     */
    @Deprecated
    public final String getTraceData() {
        return traceData;
    }

    public final String getDistanceData() {
        return distanceData;
    }

    public final String getSlopeData() {
        return slopeData;
    }

    public void setBodyTrasyId(final String bodyTrasyId) {
        this.bodyTrasyId = bodyTrasyId;
    }

    public String getBodyTrasyId() {
        return bodyTrasyId;
    }

    /**
     * Vráti zoznam ID bodov trasy uložených ako JSON pole
     *
     * @return
     */
    public ArrayList getBodyTrasyIdList() {
        // Returns null when no text is stored, when the text is not a JSON array, or when the
        // array is empty; otherwise it returns a new list of Longs. If an entry can't be read as a
        // long, the JSONException is caught and the ids read before it are returned.
        ArrayList body = null;
        try {
            if (bodyTrasyId != null) {
                JSONArray arr = new JSONArray(bodyTrasyId);
                if (arr != null && arr.length() > 0) {
                    body = new ArrayList(arr.length());
                    for (int i = 0; i < arr.length(); i++) {
                        // getLong also converts numeric strings, so the string entries written by
                        // addPoint, e.g. "15", come back as 15L.
                        body.add(arr.getLong(i));
                    }
                }
            }
        } catch (JSONException e) {
            // no-op
        }
        return body;
    }

    /**
     * Vráti body trasy (LatLng) parsované z traceData
     *
     * @return
     */
    @Deprecated
    public List getTraceDataList() {
        // Returns null for null or empty text. Otherwise it returns a new list, which may be
        // empty.
        if (traceData != null && traceData.length() >= 1) {
            List body = new ArrayList();
            String bod[] = traceData.split("\\,");
            try {
                for (int i = 0; i < bod.length; i++) {
                    // A pair must split on single spaces into exactly two parts, or it is skipped.
                    // "48.1 17.1" becomes one point, but " 48.2 17.2", with a space after the
                    // comma, splits into three parts and is dropped.
                    String bodyTmp[] = bod[i].split(" ");
                    if (bodyTmp != null && bodyTmp.length == 2 && bodyTmp[0] != null && bodyTmp[1] != null) {
                        body.add(new LatLng(Double.parseDouble(bodyTmp[0]), Double.parseDouble(bodyTmp[1])));
                    }
                }
            } catch (NumberFormatException e) {
                // Nedelame nic.
            }

            // The first number that fails to parse ends the loop. The list then holds only the
            // points before it, e.g. "48.1 17.1,x 17.2,48.3 17.3" yields one point.
            return body;
        }
        return null;
    }

    public List getElevationDataList() {
        if (elevationData == null) {
            // Null text gives null, while empty text gives an empty list, because parsing the
            // single empty piece throws at once.
            return null;
        }
        List body = new ArrayList();
        // Parsing stops at the first bad value and keeps the earlier ones, e.g. "210,abc,215"
        // yields only 210.0.
        String bod[] = elevationData.split("\\,");
        try {
            for (int i = 0; i < bod.length; i++) {
                if (bod[i] != null) {
                    body.add(Double.parseDouble(bod[i]));
                }
            }
        } catch (NumberFormatException e) {
            // Nedelame nic.
        }
        return body;
    }

    /**
     * Vytvori objekt tejto triedy z dat, ktore si nacita z
     * Cursor-a.
     *
     * @param cursor
     * @return
     */
    public static Vylet loadFromCursor(final Cursor cursor) {
        // A null cursor gives null instead of an empty route.
        if (cursor == null) {
            return null;
        }
        Vylet vylet = new Vylet();
        int index;
        // getColumnIndex returns -1 for a column absent from the query, so a cursor carrying only
        // some columns, such as id and title, fills only those fields and leaves the rest at their
        // defaults.
        if ((index = cursor.getColumnIndex(FIELD_NAME_ID)) != -1)
            vylet.set_Id(cursor.getLong(index));
        if ((index = cursor.getColumnIndex(FIELD_NAME_CODE)) != -1)
            vylet.setCode(cursor.getString(index));
        if ((index = cursor.getColumnIndex(FIELD_NAME_DIFF)) != -1)
            vylet.setDifficulty(cursor.getInt(index));
        // Energy is read with getFloat and then widened to double, so it carries only float
        // precision.
        if ((index = cursor.getColumnIndex(FIELD_NAME_ENERGY)) != -1)
            vylet.setEnergy(cursor.getFloat(index));
        if ((index = cursor.getColumnIndex(FIELD_NAME_TITLE)) != -1)
            vylet.setNazov(cursor.getString(index));
        if ((index = cursor.getColumnIndex(FIELD_NAME_DESC)) != -1)
            vylet.setPopis(cursor.getString(index));
        if ((index = cursor.getColumnIndex(FIELD_NAME_RATING)) != -1)
            vylet.setRating(cursor.getInt(index));
        if ((index = cursor.getColumnIndex(FIELD_NAME_LENGTH)) != -1)
            vylet.setDlzka(cursor.getDouble(index));
        // Reads the stored type name through setType(String), so a value in the typ column that
        // matches no constant throws here.
        if ((index = cursor.getColumnIndex(FIELD_NAME_TYP)) != -1)
            vylet.setType(cursor.getString(index));
        if ((index = cursor.getColumnIndex(FIELD_NAME_WALKTIME)) != -1)
            vylet.setWalktime(cursor.getString(index));
        if ((index = cursor.getColumnIndex(FIELD_NAME_DIR)) != -1)
            vylet.setDirection(cursor.getString(index));
        if ((index = cursor.getColumnIndex(FIELD_NAME_COLOR)) != -1)
            vylet.setColor(cursor.getString(index));

        // A NULL routeline column passes null to setStringRouteline, which then leaves both route
        // line fields unchanged.
        if ((index = cursor.getColumnIndex(FIELD_NAME_ROUTELINE)) != -1)
            vylet.setStringRouteline(cursor.getString(index));

        if ((index = cursor.getColumnIndex(FIELD_NAME_START)) != -1)
            vylet.setStart(cursor.getString(index));
        if ((index = cursor.getColumnIndex(FIELD_NAME_END)) != -1)
            vylet.setEnd(cursor.getString(index));

        // A NULL column stays null: getDouble would give 0.0, a false point at 0,0.
        if ((index = cursor.getColumnIndex(FIELD_NAME_NE_LAT)) != -1)
            vylet.setNe_lat(cursor.isNull(index) ? null : cursor.getDouble(index));
        if ((index = cursor.getColumnIndex(FIELD_NAME_NE_LNG)) != -1)
            vylet.setNe_lng(cursor.isNull(index) ? null : cursor.getDouble(index));
        if ((index = cursor.getColumnIndex(FIELD_NAME_SW_LAT)) != -1)
            vylet.setSw_lat(cursor.isNull(index) ? null : cursor.getDouble(index));
        if ((index = cursor.getColumnIndex(FIELD_NAME_SW_LNG)) != -1)
            vylet.setSw_lng(cursor.isNull(index) ? null : cursor.getDouble(index));

        if ((index = cursor.getColumnIndex(FIELD_NAME_START_LAT)) != -1)
            vylet.setStart_lat(cursor.isNull(index) ? null : cursor.getDouble(index));
        if ((index = cursor.getColumnIndex(FIELD_NAME_START_LNG)) != -1)
            vylet.setStart_lng(cursor.isNull(index) ? null : cursor.getDouble(index));

        // Only the columns checked above are read. Others, such as maxslope, the altitude figures,
        // featured, kategoria and the text series, keep their default values on this path.
        return vylet;
    }

    /**
     * Zo zadaného JSONu vráti tento vlastný objekt
     *
     * @return
     */
    public static Vylet loadFromJson(final JSONObject jObj) throws JSONException, ParseException {
        // id and title are required: getLong and getString throw JSONException if either is
        // absent. Further required keys are read below.
        final Vylet vylet = new Vylet();

        vylet.set_Id(jObj.getLong(JSON_ROUTES_ID));
        vylet.setNazov(jObj.getString(JSON_ROUTES_TITLE));

        // An optional field is set only when its key is present and its text is not "null" in any
        // letter case. This skips JSON nulls, which getString returns as "null", and is also how a
        // field keeps its default.
        if (jObj.has(JSON_ROUTES_CODE) && jObj.getString(JSON_ROUTES_CODE).compareToIgnoreCase("null") != 0)
            vylet.setCode(jObj.getString(JSON_ROUTES_CODE));
        if (jObj.has(JSON_ROUTES_DESC) && jObj.getString(JSON_ROUTES_DESC).compareToIgnoreCase("null") != 0)
            vylet.setPopis(jObj.getString(JSON_ROUTES_DESC));

        // The numeric values are read with getDouble, so a fraction such as a length of 12.7 stays.
        if (jObj.has(JSON_ROUTES_LENGTH) && jObj.getString(JSON_ROUTES_LENGTH).compareToIgnoreCase("null") != 0)
            vylet.setDlzka(jObj.getDouble(JSON_ROUTES_LENGTH));
        if (jObj.has(JSON_ROUTES_ENERGY) && jObj.getString(JSON_ROUTES_ENERGY).compareToIgnoreCase("null") != 0)
            vylet.setEnergy(jObj.getDouble(JSON_ROUTES_ENERGY));

        if (jObj.has(JSON_ROUTES_TYPE) && jObj.getString(JSON_ROUTES_TYPE).compareToIgnoreCase("null") != 0)
            vylet.setType(jObj.getString(JSON_ROUTES_TYPE));

        if (jObj.has(JSON_ROUTES_START) && jObj.getString(JSON_ROUTES_START).compareToIgnoreCase("null") != 0)
            vylet.setStart(jObj.getString(JSON_ROUTES_START));
        if (jObj.has(JSON_ROUTES_END) && jObj.getString(JSON_ROUTES_END).compareToIgnoreCase("null") != 0)
            vylet.setEnd(jObj.getString(JSON_ROUTES_END));

        if (jObj.has(JSON_ROUTES_MAXSLOPE) && jObj.getString(JSON_ROUTES_MAXSLOPE).compareToIgnoreCase("null") != 0)
            vylet.setMaxslope(jObj.getDouble(JSON_ROUTES_MAXSLOPE));
        if (jObj.has(JSON_ROUTES_MAXSLOPEDEG) && jObj.getString(JSON_ROUTES_MAXSLOPEDEG).compareToIgnoreCase("null") != 0)
            vylet.setMaxslopedeg(jObj.getDouble(JSON_ROUTES_MAXSLOPEDEG));
        if (jObj.has(JSON_ROUTES_MINALTITUDE) && jObj.getString(JSON_ROUTES_MINALTITUDE).compareToIgnoreCase("null") != 0)
            vylet.setMinaltitude(jObj.getDouble(JSON_ROUTES_MINALTITUDE));
        if (jObj.has(JSON_ROUTES_MAXALTITUDE) && jObj.getString(JSON_ROUTES_MAXALTITUDE).compareToIgnoreCase("null") != 0)
            vylet.setMaxaltitude(jObj.getDouble(JSON_ROUTES_MAXALTITUDE));
        if (jObj.has(JSON_ROUTES_UPHILL) && jObj.getString(JSON_ROUTES_UPHILL).compareToIgnoreCase("null") != 0)
            vylet.setUphill(jObj.getDouble(JSON_ROUTES_UPHILL));
        if (jObj.has(JSON_ROUTES_UPHILLCONTINUOUS) && jObj.getString(JSON_ROUTES_UPHILLCONTINUOUS).compareToIgnoreCase("null") != 0)
            vylet.setUphillcontinuous(jObj.getDouble(JSON_ROUTES_UPHILLCONTINUOUS));
        if (jObj.has(JSON_ROUTES_DOWNHILL) && jObj.getString(JSON_ROUTES_DOWNHILL).compareToIgnoreCase("null") != 0)
            vylet.setDownhill(jObj.getDouble(JSON_ROUTES_DOWNHILL));
        if (jObj.has(JSON_ROUTES_DIFFICULTY) && jObj.getString(JSON_ROUTES_DIFFICULTY).compareToIgnoreCase("null") != 0)
            vylet.setDifficulty(jObj.getInt(JSON_ROUTES_DIFFICULTY));
        if (jObj.has(JSON_ROUTES_RATING) && jObj.getString(JSON_ROUTES_RATING).compareToIgnoreCase("null") != 0)
            vylet.setRating(jObj.getInt(JSON_ROUTES_RATING));

        // Owner, public flag, created and update are read without a has check, so an object
        // missing any of them throws JSONException and no route is returned.
        vylet.setOwner(jObj.getInt(JSON_ROUTES_USER));

        vylet.setVerejne(jObj.getInt(JSON_ROUTES_VEREJNE));
        vylet.setStvorene(jObj.getString(JSON_ROUTES_STVORENE));
        vylet.setZmenene(jObj.getString(JSON_ROUTES_ZMENENE));

        if (jObj.has(JSON_ROUTES_WALKTIME) && jObj.getString(JSON_ROUTES_WALKTIME).compareToIgnoreCase("null") != 0)
            vylet.setWalktime(jObj.getString(JSON_ROUTES_WALKTIME));
        // The points value is taken as text and parsed again as a JSON array before being stored.
        // If it isn't a valid array, JSONException propagates and the whole load fails.
        if (jObj.has(JSON_ROUTES_POINTS)) {
            JSONArray arr = new JSONArray(jObj.getString(JSON_ROUTES_POINTS));
            vylet.setBodyTrasyId(arr.toString());
        }
        // Altitudes and routepoints are stored as received text, with no "null" check;
        // getElevationDataList and getTraceDataList parse them later.
        if (jObj.has(JSON_ROUTES_ALTITUDES))
            vylet.setElevationData(jObj.getString(JSON_ROUTES_ALTITUDES));
        if (jObj.has(JSON_ROUTES_ROUTEPOINTS))
            vylet.setTraceData(jObj.getString(JSON_ROUTES_ROUTEPOINTS));
        if (jObj.has(JSON_ROUTES_LINE))
            vylet.setRouteline(RouteLineParser.parseRouteline(jObj.getString(JSON_ROUTES_LINE)));
        if (jObj.has(JSON_ROUTES_COLOR)) vylet.setColor(jObj.getString(JSON_ROUTES_COLOR));
        // Colour and start coordinates depend only on the key being present; unlike the fields
        // above, their text is not compared with "null" first.
        if (jObj.has(JSON_ROUTES_START_LAT)) vylet.setStart_lat(jObj.getDouble(JSON_ROUTES_START_LAT));
        if (jObj.has(JSON_ROUTES_START_LNG)) vylet.setStart_lng(jObj.getDouble(JSON_ROUTES_START_LNG));

        return vylet;
    }

    /**
     * Vrati teda retazec vhodny na zobrazenie dlzky trasy
     *
     * @return
     */
    public CharSequence getDlzkaStr() {
        // The length goes to AppUtils.formatDistance, and its display form comes from there.
        return AppUtils.formatDistance(getDlzka());
    }

    /**
     * Vráti reťazec s obtiažnosťou
     *
     * @return
     */
    public CharSequence getDifficultyStr() {
        // The raw number with no label or scale, e.g. 3 gives "3".
        return String.valueOf(difficulty);
    }

    /**
     * @return the kategoria
     */
    public final KategoriaTrasy getKategoria() {
        return kategoria;
    }

    /**
     * @param kategoria the kategoria to set
     */
    public final void setKategoria(KategoriaTrasy kategoria) {
        this.kategoria = kategoria;
    }

    /**
     * Enum values of the route category persisted in the kategoriaytrasa column.
     */
    public enum KategoriaTrasy {
        WELLNESS,
        ADRENALIN;
    }

    /**
     * Text from the database and from JSON is matched to these names by setType(String). Renaming
     * a constant makes text stored under the old name throw when loaded.
     */
    public enum TypTrasy {
        DRIVING,
        FOOT,
        BICYCLE,
        DIRECT,
        TURISTIKA,
        CYKLOTRASA,
        LYZIARSKATRASA,
        NONE
    }


    /**
     * @return the start
     */
    public final String getStart() {
        return start;
    }


    /**
     * @param start the start to set
     */
    public final void setStart(String start) {
        this.start = start;
    }


    /**
     * @return the end
     */
    public final String getEnd() {
        return end;
    }


    /**
     * @param end the end to set
     */
    public final void setEnd(String end) {
        this.end = end;
    }


    /**
     * Vráti URL na túto trasu
     *
     * @return
     */
    public final String getTrasaUrl() {
        // The code is appended as is; a null code yields a link ending in "null", because string
        // concatenation writes null as that text.
        return "http://www.routes.example/vylet/" + this.getCode();
    }


    /**
     * @return the time
     */
    public final String getWalktimeRaw() {
        return this.walktime;
    }

    /**
     * @return the time formatted as h:mm
     */
    public final String getWalktime() {
        // Null or empty text gives "", not "0:00".
        if (this.walktime == null || this.walktime.isEmpty()) return "";
        // The text before the first ':' is read as a total number of minutes and shown as hours
        // and two-digit minutes, e.g. "135:00" gives "2:15" and "45:30" gives "0:45". Anything
        // after the colon is ignored; text without a colon is all minutes, e.g. "90" gives "1:30".
        int colon = this.walktime.indexOf(':');
        // A part before the colon that is not an integer, e.g. "1h", makes Integer.valueOf throw
        // NumberFormatException.
        Integer min = Integer.valueOf(colon < 0 ? this.walktime : this.walktime.substring(0, colon));
        return String.format("%d:%02d", min / 60, min % 60);
    }


    /**
     * @param walktime the time to set
     */
    public final void setWalktime(String walktime) {
        this.walktime = walktime;
    }

    /**
     * @return the direction
     */
    public final synchronized String getDirection() {
        return direction;
    }

    /**
     * @param direction the direction to set
     */
    public final synchronized void setDirection(String direction) {
        this.direction = direction;
    }

    /**
     * @return the color
     */
    public final synchronized String getColor() {
        // A stored colour without a leading # gets one, e.g. "ff8800" gives "#ff8800", while
        // "#ff8800" and null come back unchanged. The field itself keeps the text as set.
        return  (color == null || color.startsWith("#") ? color : "#" + color);
    }

    /**
     * @param color the color to set
     */
    public final synchronized void setColor(String color) {
        this.color = color;
    }

    /**
     * Vráti líniu trasy, podľa potreby parsovanú zo #stringRouteline
     */
    public final synchronized List getRouteline() {
        // The parsed list is cached after the first call, so later calls return the same list
        // until a setter replaces it. Without stored text, whatever list is held is returned,
        // which may be null.
        if (this.routeline == null && stringRouteline != null)
            this.routeline = RouteLineParser.parseRouteline(stringRouteline);
        return this.routeline;
    }

    /**
     * Nastavi líniu trasy a jej textový záznam
     */
    public final synchronized void setRouteline(List routeline) {
        // Formatting the list into stringRouteline keeps the persisted column in step with the
        // list, so saving the route writes the new line.
        this.routeline = routeline;
        this.stringRouteline = RouteLineParser.formatRouteline(this.routeline);
    }


    /**
     * Vráti textový záznam línie trasy
     */
    public final synchronized String getStringRouteline() {
        // When text is stored, this returns the parsed list formatted again rather than the stored
        // text, so the formatting can differ from what was read. It returns null while no text is
        // stored. getRouteline parses text that the ORM set without the list.
        return stringRouteline != null ? RouteLineParser.formatRouteline(getRouteline()) : null;
    }

    /**
     * Nastavi textový záznam línie trasy a parsuje ho
     */
    public final synchronized void setStringRouteline(String routeline) {
        // Null is ignored, so the earlier text and list stay. Any other text replaces both and is
        // parsed at once, not lazily.
        if (routeline != null) {
            this.stringRouteline = routeline;
            this.routeline = RouteLineParser.parseRouteline(this.stringRouteline);
        }
    }

    /**
     * @return the ne_lat
     */
    public final synchronized Double getNe_lat() {
        // The coordinate accessors share the object lock with the route line and colour methods,
        // so each get or set of one value is atomic; a pair such as lat and lng is not read
        // together under one lock.
        return ne_lat;
    }

    /**
     * @param ne_lat the ne_lat to set
     */
    public final synchronized void setNe_lat(Double ne_lat) {
        this.ne_lat = ne_lat;
    }

    /**
     * @return the ne_lng
     */
    public final synchronized Double getNe_lng() {
        return ne_lng;
    }

    /**
     * @param ne_lng the ne_lng to set
     */
    public final synchronized void setNe_lng(Double ne_lng) {
        this.ne_lng = ne_lng;
    }

    /**
     * @return the sw_lat
     */
    public final synchronized Double getSw_lat() {
        return sw_lat;
    }

    /**
     * @param sw_lat the sw_lat to set
     */
    public final synchronized void setSw_lat(Double sw_lat) {
        this.sw_lat = sw_lat;
    }

    /**
     * @return the sw_lng
     */
    public final synchronized Double getSw_lng() {
        return sw_lng;
    }

    /**
     * @param sw_lng the sw_lng to set
     */
    public final synchronized void setSw_lng(Double sw_lng) {
        this.sw_lng = sw_lng;
    }

    /**
     * @return the start_lat
     */
    public final synchronized Double getStart_lat() {
        return start_lat;
    }

    /**
     * @param start_lat the start_lat to set
     */
    public final synchronized void setStart_lat(Double start_lat) {
        this.start_lat = start_lat;
    }

    /**
     * @return the start_lng
     */
    public final synchronized Double getStart_lng() {
        return start_lng;
    }

    /**
     * @param start_lng the start_lng to set
     */
    public final synchronized void setStart_lng(Double start_lng) {
        this.start_lng = start_lng;
    }


    /**
     * Appends one point id to the JSON array text in bodyTrasyId. Repeated ids are appended again,
     * with no duplicate check.
     */
    public void addPoint(final long idBod) {
        try {
            // If the stored text is not valid JSON, bodyTrasyId is left unchanged and the id is
            // not added. With no text yet, the id starts a new list.
            JSONArray arr = bodyTrasyId == null ? new JSONArray() : new JSONArray(bodyTrasyId);
            // The id is put as a JSON string, e.g. 15 becomes "15", so after two calls the text
            // reads ["3","15"]; getBodyTrasyIdList converts these back to longs.
            arr.put(String.valueOf(idBod));
            bodyTrasyId = arr.toString();
        } catch (JSONException e) {
            // no-op
        }
    }

}
