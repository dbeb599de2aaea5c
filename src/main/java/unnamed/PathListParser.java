/*
 * Parses path replies into Vylet objects and builds path request urls. Unlike the list parsers, it
 * extends BaseApiClient directly and keeps its result in its own paths field, with no deletion
 * list. buildPathsUrl sends the path type and optional bounds under the v2 paths base that
 * buildBaseUrl returns.
 */
package unnamed;

import android.util.Log;

import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import sk.dorravel.podmevonlite.base.DbHelper;
import sk.dorravel.podmevonlite.model.Vylet;

public class PathListParser extends BaseApiClient {

    /**
     * Holds the list built by the last parse. It is replaced only when a reply has "paths", so a
     * reply without that key returns the previous call's list, or null on first use.
     */
    private ArrayList paths;
    

    public PathListParser() {
    }
   
    public PathListParser (DbHelper dbhelper) {
        super (dbhelper);
    }
    
    @Override
    public String buildBaseUrl(String url, String locale) {

        // The API version v2 sits between the server url and the locale: url U with locale sk
        // gives U/v2/sk/paths/?.
        return String.format("%s/%s/%s/paths/?", url, "v2", locale);
    }
 
    public List parsePaths(String json) {
        List parsedPaths = null;
        if (json == null || json.length() < 1) {
            return null;
        }
        try {
       
            JSONObject featureCollection = new JSONObject(json);
         
            if (featureCollection.has("paths")) {
                JSONArray features = new JSONArray(featureCollection.getString("paths"));
                paths = new ArrayList ();
                for (int i = 0; i < features.length(); i++) {
                 
                    JSONObject feature = features.getJSONObject(i);
                    try {

                        // id and type are required, while line and color are optional; a failing
                        // entry is logged under the tag PeVe and skipped.
                        Vylet path = new Vylet ();
                        path.set_Id(feature.getInt ("id"));
                        path.setType(feature.getString ("type"));
                        if (feature.has ("line"))
                        {   path.setRouteline(RouteLineParser.parse(feature.getString ("line")));
                          }
                        if (feature.has("color"))
                            path.setColor(feature.getString("color"));
                        paths.add(path);
                    } catch (Exception e) {
                    	Log.e("PeVe", e.getMessage());
                    }
                }
            }
            parsedPaths = paths;
          
        } catch (Exception | OutOfMemoryError e) {
     
        }     
        return parsedPaths;
    }
    
    /**
     * Adds the type as the string Vylet.getPathTypeStr gives for it, after the caller's parameters
     * and before any bounds.
     */
    public String buildPathsUrl (List<NameValuePair>   requestParams, Vylet.TypTrasy type, LatLngBounds bbox) {
   
        List<NameValuePair> params = new LinkedList<NameValuePair>();
        if(requestParams != null) {
            params.addAll(requestParams);
        }
        params.add(new BasicNameValuePair("type", Vylet.getPathTypeStr(type)));
      
        
        if(bbox != null) 
            params = addBoundsParam(params, bbox);
        return buildRequestUrl(params);
        
    }
    
 
}
