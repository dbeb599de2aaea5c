/*
 * Parses route replies into Vylet objects and builds route request urls. parseRoutes adds ids from
 * "delroutes" to the inherited secondList and routes from Vylet.loadFromJson to firstList, then
 * returns getFirstList(). buildRoutesUrl asks for a limited light list within optional bounds, and
 * buildRouteDetailUrl asks for one route by id. Both use the versioned base from buildBaseUrl.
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
import sk.dorravel.podmevonlite.model.SharedData;
import sk.dorravel.podmevonlite.model.Vylet;

public class RouteListParser extends ListDataLoader {
    
   /**
    * Inserted into every routes url path: with locale sk the base becomes url/v1.1/sk/routes/?.
    */
   private String apiVersion="v1.1";
    
   private static final String TAG = RouteListParser.class.getSimpleName ();
   

    public RouteListParser() {
    }
    
    /**
     * Builds the base url of the routes request.  
     */
    @Override
    public String buildBaseUrl(String url, String locale) {

        return String.format("%s/%s/%s/routes/?", url, apiVersion, locale);
    }

    /**
     * Parses a JSON string and creates a List of Vylet objects. 
     * @param json The JSON string.
     * @return The List of Vylet objects, or null if the data could not be parsed due to invalid format. 
     */
    public List parseRoutes(String json) {
        List parsedRoutes = null;
        if (json == null || json.length() < 1) {
            return null;
        }
        try {
            JSONObject featureCollection = new JSONObject(json);
            if (featureCollection.has("delroutes")) {
                String del_seznam = featureCollection.getString("delroutes");
                if (del_seznam!=null && !del_seznam.isEmpty())
                {
                    // "21,33" adds ids 21 and 33 to secondList; a token that is not a plain number
                    // aborts the call, and it returns null.
                    String[] lst = del_seznam.split("\\,");
                    for (String dl : lst) { 
                       Long listid = Long.parseLong(dl);
                       secondList.add(listid);
                    }
                }
            }
            if (featureCollection.has("routes")) {
                JSONArray features = new JSONArray(featureCollection.getString("routes"));
                for (int i = 0; i < features.length(); i++) {
                 
                    // As in the event parser, getJSONObject is outside the inner try, so a
                    // non-object entry ends the whole parse and the method returns null.
                    JSONObject feature = features.getJSONObject(i);
                    try {

                        Vylet route = Vylet.loadFromJson(feature);
                        
                        // A null from loadFromJson is dropped; an exception skips just this route
                        // and is logged only in debug builds.
                        if (route != null)
                            firstList.add(route);
                    } catch (Exception e) {
                        if (SharedData.isDebug())
                            Log.e(TAG, "vylet z json:"+e.getLocalizedMessage());
                    }
                }
            }
            parsedRoutes = getFirstList();
        } catch (Exception | OutOfMemoryError e) {
     
        }

        return parsedRoutes;
    }
    
    public String buildRoutesUrl (List<NameValuePair>   requestParams, LatLngBounds bbox) {
     
        List<NameValuePair> params = new LinkedList<NameValuePair>();
        if(requestParams != null) {
            params.addAll(requestParams);
        }
        // List requests use lite=1, while the detail url below uses lite=3.
        params.add(new BasicNameValuePair("locale", Locale.getDefault().getLanguage()));
        params.add(new BasicNameValuePair("lite", "1"));
      
        // The limit comes from the same preference the POI list uses.
        String maxpoints = String.valueOf(SharedData.getPrefsLimit(DbHelper.getContext()));
        params.add(new BasicNameValuePair("limit", maxpoints));
        
        
        if(bbox != null) 
            params = addBoundsParam(params, bbox);
        return buildRequestUrl(params);
      
        
    }
    
    /**
     * Builds the REST request url to fetch detailed information for a route.  
     */
    public String buildRouteDetailUrl(List<NameValuePair>   requestParams, Long id) {
        List<NameValuePair> params = new LinkedList<NameValuePair>();
        if(requestParams != null) {
            params.addAll(requestParams);
        }
        params.add(new BasicNameValuePair("locale", Locale.getDefault().getLanguage()));
        params.add(new BasicNameValuePair("lite", "3"));
        // String.valueOf on a null id gives the text "null" instead of throwing, unlike
        // id.toString() in the other detail builders.
        params.add(new BasicNameValuePair("id", String.valueOf(id)));

        return buildRequestUrl(params);
    }

}
