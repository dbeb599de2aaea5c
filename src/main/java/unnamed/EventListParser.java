/*
 * Parses event replies and builds event request urls. parseEvents adds ids from "delevents" to the
 * inherited secondList and Event objects built by Event.loadFromJson to firstList, then returns
 * getFirstList(). buildEventsUrl sends a start/end window taken from the day in SharedData and the
 * forward-days preference, and buildEventDetailUrl asks for a single event by id. buildBaseUrl
 * gives the events path that both url builders start from.
 */
package unnamed;

import android.util.Log;

import com.google.android.gms.maps.model.LatLngBounds;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import sk.dorravel.podmevonlite.base.DbHelper;
import sk.dorravel.podmevonlite.model.Event;
import sk.dorravel.podmevonlite.model.SharedData;

public class EventListParser extends ListDataLoader {
    
    
    private final static String TAG = EventListParser.class.getSimpleName ();
  

   
    public EventListParser(DbHelper dbhelper) {
        super(dbhelper);
    }
    
    @Override
    public String buildBaseUrl(String url, String locale) {

        return String.format("%s/%s/events/?", url, locale);
    }

    
    /**
     * Returns getFirstList() once the reply parses, and null for null or empty input or when the
     * outer parse fails; entries added before a failure stay in the lists.
     */
    public List parseEvents(String json) {
        List parsedEvents = null;
        if (json == null || json.length() < 1) {
            return null;
        }
        try {
            JSONObject featureCollection = new JSONObject(json);
            if (featureCollection.has("delevents")) {
                String del_evnts = featureCollection.getString("delevents");
                if (del_evnts!=null && !del_evnts.isEmpty())
                {
                    // "12,40" removes ids 12 and 40; any token that is not a plain number makes
                    // Long.parseLong throw, and the whole call then returns null.
                    String[] events = del_evnts.split("\\,");
                    for (String event : events) { 
                         Long listid = Long.parseLong(event);
                         secondList.add(listid);
                    }
                }
            }
            if (featureCollection.has("events")) {
                JSONArray features = new JSONArray(featureCollection.getString("events"));
                for (int i = 0; i < features.length(); i++) {
                 
                    // getJSONObject sits outside the inner try, so a non-object entry ends the
                    // whole parse through the outer catch and the method returns null. A failure
                    // inside Event.loadFromJson only skips that one entry.
                    JSONObject feature = features.getJSONObject(i);
                    try {

                        Event e = Event.loadFromJson(feature, dbHelper);
                        
                        // A null from loadFromJson is dropped instead of being added to firstList.
                        if (e != null)
                            firstList.add(e);
                    } catch (Exception e) {
                        // Bad entries are logged only in debug builds; otherwise they are skipped
                        // without trace.
                        if (SharedData.isDebug())
                            Log.e(TAG, "event z json:"+e.getLocalizedMessage()+feature.toString());
                    }
                }
            }
            parsedEvents = getFirstList();
        } catch (Exception | OutOfMemoryError e) {
      
        }

        return parsedEvents;
    }
    
    /**
     * Builds the events list url from the caller's parameters plus start, end and lite=2, and the
     * bounds when bbox is given. The window starts on the day chosen in SharedData, or today if
     * none is set.
     */
    public String buildEventsUrl (List<NameValuePair>   requestParams, LatLngBounds bbox) {
   
        List<NameValuePair> params = new LinkedList<NameValuePair>();
        if(requestParams != null) {
            params.addAll(requestParams);
        }
        Date date = SharedData.getInstance().getDateEvent();
        if (date == null) date = new Date ();
        Calendar cs = new GregorianCalendar();
        cs.setTime(date);
        // The calendar is truncated to midnight, so start and end are counted from the start of
        // the day.
        cs.set(Calendar.HOUR_OF_DAY, 0);
        cs.set(Calendar.MINUTE, 0);
        cs.set(Calendar.SECOND, 0);
        cs.set(Calendar.MILLISECOND, 0);
        // Locale.US keeps the digits and separators in the fixed yyyy-MM-dd HH:mm:ss form whatever
        // the device locale is.
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss", Locale.US);
        String sdtart = dateFormat.format(cs.getTime());
        // The preference counts days and is turned into hours: with 3 days, a start at 00:00:00
        // gives an end 72 hours later, at 00:00:00 three days on.
        int hoursforward = SharedData.getPrefsEventForward(DbHelper.getContext())*24;
        cs.add(Calendar.HOUR, hoursforward);
        String sdend = dateFormat.format(cs.getTime());
        params.add(new BasicNameValuePair("start", sdtart));
        params.add(new BasicNameValuePair("end", sdend));
        params.add(new BasicNameValuePair("lite", "2"));
        // Bounds are added after the window, so they come last in the parameter list.
        if(bbox != null) 
            params = addBoundsParam(params, bbox);
        return buildRequestUrl(params);
      
        
    }
    
    /**
     * Builds the REST request url to fetch detailed information for an event.  
     */
    public String buildEventDetailUrl(List<NameValuePair>   requestParams, Long id) {
        // The caller's parameters come first, then locale and id; a null id makes id.toString()
        // throw NullPointerException.
        List<NameValuePair> params = new LinkedList<NameValuePair>();
        if(requestParams != null) {
            params.addAll(requestParams);
        }
        params.add(new BasicNameValuePair("locale", Locale.getDefault().getLanguage()));
        params.add(new BasicNameValuePair("id", id.toString()));

        return buildRequestUrl(params);

      
    }

}
