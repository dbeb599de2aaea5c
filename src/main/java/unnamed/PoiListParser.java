/*
 * Parses POI replies and builds POI request urls. parsePois adds ids from "delpoints" to the
 * inherited secondList and Poi objects from "points" to firstList, marking each with the caller's
 * detailLoaded flag, then returns getFirstList(). buildPoisUrl asks for a limited list within
 * optional bounds, and buildPoiDetailUrl asks for one POI by id under the points base from
 * buildBaseUrl.
 */
package unnamed;

import android.util.Log;

import com.google.android.gms.maps.model.LatLngBounds;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import sk.dorravel.podmevonlite.base.DbHelper;
import sk.dorravel.podmevonlite.model.Poi;
import sk.dorravel.podmevonlite.model.SharedData;

public class PoiListParser extends ListDataLoader {
    
    
    private final static String TAG = PoiListParser.class.getSimpleName ();
  

    public PoiListParser() {
    }
   
    public PoiListParser(DbHelper dbhelper) {
        super(dbhelper);
    }
    
    @Override
    public String buildBaseUrl(String url, String locale) {

        return String.format("%s/%s/points/?", url, locale);
    }

    
    /**
     * Parses a JSON string and creates a List of Poi objects. 
     * @param json The JSON string.
     * @return The List of Poi objects, or null if the data could not be parsed due to invalid format. 
     */
    public List parsePois(String json, boolean detailLoaded) {
        // Stays null unless the outer parse completes; null or empty input returns null at once.
        List parsedPois = null;
        if (json == null || json.length() < 1) {
            return null;
        }
        try {
            JSONObject featureCollection = new JSONObject(json);
            if (featureCollection.has("delpoints")) {
                String del_seznam = featureCollection.getString("delpoints");
                if (del_seznam!=null && !del_seznam.isEmpty())
                {
                    // "8,15" adds ids 8 and 15 to secondList; a non-numeric token makes the whole
                    // call return null.
                    String[] list = del_seznam.split("\\,");
                    for (String del : list) { 
                        Long listid = Long.parseLong(del);
                         secondList.add(listid);
                    }
                }
            }
            if (featureCollection.has("points")) {
                JSONArray features = new JSONArray(featureCollection.getString("points"));
                for (int i = 0; i < features.length(); i++) {
                    
                    try {
                        JSONObject feature = features.getJSONObject(i);
                        // If loadFromJson returns null, the next line throws NullPointerException,
                        // and the catch turns that into a skipped entry.
                        Poi p=Poi.loadFromJson(feature);
                        
                        // Every POI from one reply gets the same flag, so the caller decides
                        // whether this reply counts as detail data.
                        p.setDetailLoaded (detailLoaded); 
                       
                        firstList.add(p);
                                               
                    } catch (Exception e) {
                        // Per-entry failures are logged only in debug builds.
                        if (SharedData.isDebug())
                            Log.e(TAG, e.getMessage());
                    }
                }
            }
            parsedPois = getFirstList();
        } catch (Exception | OutOfMemoryError e) {
      
        }

        return parsedPois;
    }
    
    /**
     * Sends locale, lite=2 and a limit taken from the preferences, after the caller's parameters;
     * bounds, when given, are added last.
     */
    public String buildPoisUrl (List<NameValuePair>   requestParams, LatLngBounds bbox) {
   
        String maxpoints = String.valueOf(SharedData.getPrefsLimit(DbHelper.getContext()));
      
        List<NameValuePair> params = new LinkedList<NameValuePair>();
        if(requestParams != null) {
            params.addAll(requestParams);
        }
        params.add(new BasicNameValuePair("locale", Locale.getDefault().getLanguage()));
        
        params.add(new BasicNameValuePair("lite", "2"));
        params.add(new BasicNameValuePair("limit", maxpoints));
        
        
        if(bbox != null) 
            params = addBoundsParam(params, bbox);
        return buildRequestUrl(params);
      
        
    }
    
    /**
     * Builds the REST request url to fetch detailed location information for a POI.  
     */
    public String buildPoiDetailUrl(List<NameValuePair>   requestParams, Long id) {
        // The caller's parameters come first, then locale and id; a null id makes id.toString()
        // throw.
        List<NameValuePair> params = new LinkedList<NameValuePair>();
        if(requestParams != null) {
            params.addAll(requestParams);
        }
        params.add(new BasicNameValuePair("locale", Locale.getDefault().getLanguage()));
        params.add(new BasicNameValuePair("id", id.toString()));

        return buildRequestUrl(params);

      
    }

}
