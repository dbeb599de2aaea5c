/*
 * Maps one event row of the ORMLite table pv_podujatie and builds events from JSON result objects.
 * loadFromJson copies each key that is present into the fields through the setters, parses start
 * and end with one fixed pattern, and resolves the category either through a DbHelper DAO or as a
 * bare CategoryEvent holding only its id. getIconDrawable and getBitmap both turn the category's
 * icon bytes into an image of a requested size. The first falls back to a bundled drawable; the
 * second returns null. Every getter and setter is synchronized on the instance.
 */
package sk.dorravel.podmevonlite.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import sk.dorravel.podmevonlite.R;
import sk.dorravel.podmevonlite.base.DbHelper;

import unnamed.IconBitmap;
import unnamed.IconBitmapFactory;

@DatabaseTable(tableName = "pv_podujatie")
public class Event implements Serializable {
	/**
	 * Drawable resource id that getIconDrawable returns whenever no icon could be built from the
	 * category bytes.
	 */
	public static final int DEFAULT_ICON_NAME =  R.drawable.default_80x80;
	public static final String FIELD_NAME_ID = "_id";
	public static final String FIELD_NAME_POI = "poi";
	public static final String FIELD_NAME_CITY = "city";
	public static final String FIELD_NAME_CATEG = "kategoria";
	public static final String FIELD_NAME_PLACE = "place";
	public static final String FIELD_NAME_TITLE = "nazov";
	public static final String FIELD_NAME_DESC = "desc";
	public static final String FIELD_NAME_LAT = "center_lat";
	public static final String FIELD_NAME_LNG = "center_lon";
	public static final String FIELD_NAME_START = "start";
	public static final String FIELD_NAME_END = "end";
	public static final String FIELD_NAME_TAGS = "tags";
	public static final String FIELD_NAME_URL = "url";
	public static final String FIELD_NAME_TEXT = "text";		
	private static final long serialVersionUID = 1L;
	/**
	 * Keys read by loadFromJson, several of which differ from their column names: "lat" and "lng"
	 * fill center_lat and center_lon, and "category" selects kategoria.
	 */
	private static final String JSON_EVENTS_ID = "id";
	private static final String JSON_EVENTS_CITY = "city";
	private static final String JSON_EVENTS_TITLE = "title";
	private static final String JSON_EVENTS_START = "start";
	private static final String JSON_EVENTS_END = "end";
	private static final String JSON_EVENTS_DESC = "desc";
	private static final String JSON_EVENTS_POI = "poi";
	private static final String JSON_EVENTS_CATEGORY = "category";
	private static final String JSON_EVENTS_PLACE = "place";
	private static final String JSON_EVENTS_LAT = "lat";
	private static final String JSON_EVENTS_LNG = "lng";
	private static final String JSON_EVENTS_TAGS = "tags";		
	private static final String JSON_EVENTS_URL = "url";
	private static final String JSON_EVENTS_TEXT = "text";		
	private static final String TAG = Event.class.getSimpleName();
	/**
	 * Category id that loadFromJson uses when the JSON object has no category key.
	 */
	private static final int DEFAULT_CATEGORYEVENT = 10;

	/**
	 * With allowGeneratedIdInsert, ORMLite inserts the id taken from the JSON instead of
	 * generating one, and generates one only when the id is left at 0.
	 */
	@DatabaseField(generatedId = true, columnName = FIELD_NAME_ID, allowGeneratedIdInsert = true)
	long _id;
	@DatabaseField(columnName = FIELD_NAME_POI)
	long poi;
	@DatabaseField(columnName = FIELD_NAME_CITY, canBeNull = true)
	String city;
	/**
	 * The column keeps only the category id. foreignAutoRefresh makes ORMLite load the full
	 * CategoryEvent whenever an event is read, which the icon methods need for getIkona().
	 * canBeNull=false means an event cannot be stored without a category.
	 */
	@DatabaseField(columnName = FIELD_NAME_CATEG, foreign = true, foreignAutoRefresh =  true, canBeNull = false)
	CategoryEvent kategoria;
	@DatabaseField(columnName = FIELD_NAME_PLACE)
	String place;
	@DatabaseField(columnName = FIELD_NAME_TITLE, canBeNull = false)
	String title;
	@DatabaseField(columnName = FIELD_NAME_DESC)
	String desc;
	@DatabaseField(columnName = FIELD_NAME_LAT)
	Double center_lat;
	@DatabaseField(columnName = FIELD_NAME_LNG)
	Double center_lon;
	@DatabaseField(columnName = FIELD_NAME_START, dataType = DataType.DATE_STRING)
	Date start;
	@DatabaseField(columnName = FIELD_NAME_END, dataType = DataType.DATE_STRING)
	Date end;
	@DatabaseField(columnName = FIELD_NAME_TAGS)
	String tags;
	@DatabaseField(columnName = FIELD_NAME_URL)
	String url;
	@DatabaseField(columnName = FIELD_NAME_TEXT)
	String text;	
	
	/**
	 * ORMLite builds rows through this no-argument constructor and then fills the fields.
	 */
	public Event(){
		
	}
	
	public final synchronized long get_id() {
		return _id;
	}
	public final synchronized void set_id(long _id) {
		this._id = _id;
	}
	public final synchronized long getPoi() {
		return poi;
	}
	public final synchronized void setPoi(long poi) {
		this.poi = poi;
	}
	public final synchronized String getCity() {
		return city;
	}
	public final synchronized void setCity(String city) {
		this.city = city;
	}
	public final synchronized CategoryEvent getKategoria() {
		return kategoria;
	}
	public final synchronized void setKategoria(CategoryEvent kategoria) {
		this.kategoria = kategoria;
	}
	public final synchronized String getPlace() {
		return place;
	}
	public final synchronized void setPlace(String place) {
		this.place = place;
	}
	public final synchronized String getTitle() {
		return title;
	}
	public final synchronized void setTitle(String title) {
		this.title = title;
	}
	
	public final synchronized String getTags() {
		return tags;
	}

	public final synchronized void setTags(String tags) {
		this.tags = tags;
	}	
	public final synchronized String getPopis() {
		return desc;
	}
	public final synchronized void setDesc(String desc) {
		this.desc = desc;
	}
	public final synchronized Date getStart() {
		return start;
	}
	public final synchronized void setStart(Date start) {
		this.start = start;
	}
	public final synchronized Date getEnd() {
		return end;
	}
	public final synchronized void setEnd(Date end) {
		this.end = end;
	}
	public final synchronized Double getCenter_lat() {
		return center_lat;
	}
	public final synchronized void setCenter_lat(Double center_lat) {
		this.center_lat = center_lat;
	}
	public final synchronized Double getCenter_lon() {
		return center_lon;
	}
	public final synchronized void setCenter_lon(Double center_lon) {
		this.center_lon = center_lon;
	}
			
	public final synchronized String getUrl() {
		return url;
	}

	public final synchronized void setUrl(String url) {
		this.url = url;
	}
			
	public final synchronized String getText() {
		return text;
	}

	public final synchronized void setText(String text) {
		this.text = text;
	}
	
	
	/** Builds an event from one JSON result object.
	 * @param helper used to load the category; when null, a bare category with the id is created
	 * @throws SQLException 
	 * */
	public static Event loadFromJson(JSONObject object, DbHelper helper) throws JSONException, ParseException, SQLException{
		Event event = new Event();
		// The formatter is created fresh on each call because SimpleDateFormat keeps parse state
		// and is not shared between threads. Locale.US keeps parsing independent of the device
		// locale. Text that does not match the pattern from its start throws ParseException out of
		// this method.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		
		// The id is the only required key: getLong throws JSONException when it is missing or not
		// numeric, and then no event is built.
		event.set_id(object.getLong(JSON_EVENTS_ID));
		if (object.has(JSON_EVENTS_TITLE)) event.setTitle(object.getString(JSON_EVENTS_TITLE));		
 		if (object.has(JSON_EVENTS_CITY)) event.setCity(object.getString(JSON_EVENTS_CITY));		
 		if (object.has(JSON_EVENTS_DESC)) event.setDesc(object.getString(JSON_EVENTS_DESC));		
 		// Reading with getString turns a JSON number into text, so both 48.15 and "48.15" give
 		// 48.15. Non-numeric text throws an unchecked NumberFormatException.
 		if (object.has(JSON_EVENTS_LAT)) event.setCenter_lat(Double.parseDouble(object.getString(JSON_EVENTS_LAT)));
 		if (object.has(JSON_EVENTS_LNG)) event.setCenter_lon(Double.parseDouble(object.getString(JSON_EVENTS_LNG)));
 		// Missing coordinates are only logged, and only while SharedData.isDebug() is true; the
 		// event is still returned with a null coordinate.
 		if ((event.getCenter_lat() == null ||  event.getCenter_lon() == null) && (SharedData.isDebug())) Log.e(TAG, "nemam lat/lon - nemam ako zobrazit!!!");
 		if (object.has(JSON_EVENTS_PLACE)) event.setPlace(object.getString(JSON_EVENTS_PLACE));
 		if (object.has(JSON_EVENTS_POI)){
 			String poi = object.getString(JSON_EVENTS_POI);
 			// A JSON null comes back from getString as the text "null". Skipping empty text and
 			// "null" leaves poi at 0 instead of failing in parseLong.
 			if (poi != null &&  poi.length() > 0 && poi.compareTo("null") != 0) event.setPoi(Long.parseLong(poi));
 		}
 		// For both start and end, empty text leaves the date null instead of being parsed.
 		if (object.has(JSON_EVENTS_START)){
			String data = object.getString(JSON_EVENTS_START);
			if (data != null && data.length() > 0) event.setStart(sdf.parse(data));
		}
 		if (object.has(JSON_EVENTS_END)){
 			 String data = object.getString(JSON_EVENTS_END);
 			 if (data != null && data.length() > 0 ) event.setEnd(sdf.parse(data));
 		}
 		
 		if (object.has(JSON_EVENTS_TAGS)) event.setTags(object.getString(JSON_EVENTS_TAGS));		
 		
 		
 		int catid = DEFAULT_CATEGORYEVENT; 
 		// The value is parsed from text, so 3 and "3" both give category 3; without the key the id
 		// stays at 10.
 		if (object.has(JSON_EVENTS_CATEGORY)) catid = Integer.parseInt(object.getString(JSON_EVENTS_CATEGORY));
 		
 		// The int id is widened to long for the DAO lookup. If no category row has that id,
 		// queryForId yields null and kategoria stays null.
 		if (helper != null) event.setKategoria((CategoryEvent) helper.getCategoryEventDao().queryForId((long) catid));
 			else event.setKategoria(new CategoryEvent(catid));
 		
 		if (object.has(JSON_EVENTS_TEXT)) event.setText(object.getString(JSON_EVENTS_TEXT));		
 		if (object.has(JSON_EVENTS_URL)) event.setUrl(object.getString(JSON_EVENTS_URL));		 		
  		
		return event;
	}
	
	
	/**
	 * The sizes are used as pixels here, while getBitmap treats them as dp. A null context returns
	 * null. Otherwise any failure, such as a null kategoria or bytes that do not decode, is
	 * caught, and the default drawable is returned.
	 */
	public Drawable getIconDrawable(Context context,  int width, int height){
		Drawable out = null;
		
		if (context != null)
			try {
					byte[] ikona = kategoria.getIkona();
					
					if (ikona != null && ikona.length > 0)  {
						Bitmap bmt = BitmapFactory.decodeByteArray(ikona, 0, ikona.length);
						// If decodeByteArray returned null, this call throws; the catch then
						// leaves out null, so the fallback below applies.
						bmt = Bitmap.createScaledBitmap(bmt, width, height, true);
						if (bmt != null) out = new BitmapDrawable(context.getResources(), bmt);
					}
			}
			catch(Exception ex){
				
			}
			// fall back to the default icon when the category has no usable icon
			if (out == null && context != null) out = context.getResources().getDrawable(DEFAULT_ICON_NAME);			
			
		return out;
	}	
	
	
	/**
	 * There is no fallback here: a null context, a width or height below 1, missing icon bytes or
	 * any exception all give null. The size check keeps values of zero or below away from
	 * createScaledBitmap.
	 */
	public IconBitmap getBitmap(Context context, int width, int height){
		IconBitmap out = null;
		
		if (context != null && width >= 1 && height >= 1)
			try {
				
					byte[] ikona = kategoria.getIkona();
					
					if (ikona != null && ikona.length > 0)  {
						
						// width and height are given in dp
						float dens = context.getResources().getDisplayMetrics().density;
						// The cast truncates: 25 dp at density 1.5 gives 37.5, which becomes 37
						// pixels.
						int dwidth = (int)( (float)width * dens);
						int dheight = (int)( (float)height  * dens);
											
						Bitmap bmt = BitmapFactory.decodeByteArray(ikona, 0, ikona.length);
						bmt = Bitmap.createScaledBitmap(bmt, dwidth, dheight, true);
						if (bmt != null)
							out  = IconBitmapFactory.create(bmt);
					}
			}
			catch(Exception ex){
				
			}
					
		return out;
	}	

}
