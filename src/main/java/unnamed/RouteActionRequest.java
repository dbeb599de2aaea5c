/*
 * Builds request urls for actions on a route under the route base that buildBaseUrl returns.
 * buildRouteSaveUrl sends a route's description with its id and the stored user id. buildRatingUrl
 * sends a rating for a route together with the route id and user id.
 */
package unnamed;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import sk.dorravel.podmevonlite.base.DbHelper;
import sk.dorravel.podmevonlite.model.SharedData;
import sk.dorravel.podmevonlite.model.Vylet;

public class RouteActionRequest extends BaseApiClient {
    
    @Override
    public String buildBaseUrl(String url, String locale) {

        return String.format("%s/%s/route/?", url, locale);
    }
    
    
    /**
     * Builds the REST request url to save the description of a route.  
     */
    public String buildRouteSaveUrl(List<NameValuePair>   requestParams, Vylet v) {
        // Locale comes first and the caller's parameters last, the opposite order to the list url
        // builders.
        List<NameValuePair> params = new LinkedList<NameValuePair>();
        params.add(new BasicNameValuePair("locale", Locale.getDefault().getLanguage()));
      
        // Without a non-empty description, only locale and the caller's parameters are sent; id,
        // user and desc are added together or not at all.
        if (v.getPopis() != null && v.getPopis().length() > 0)
        {   params.add(new BasicNameValuePair("id", String.valueOf(v.get_Id())));
            params.add(new BasicNameValuePair("user", String.valueOf(SharedData.getDataUserId(DbHelper.getContext()))));
        
            params.add(new BasicNameValuePair("desc", v.getPopis()));
        }
       
        if(requestParams != null) {
            params.addAll(requestParams);
        }
        return buildRequestUrl(params);
    }
    
    /**
     * Builds the REST request url to submit a rating of a route.  
     */
    public String buildRatingUrl(List<NameValuePair>   requestParams, Vylet v, int rating) {
        // Locale, id, user and rating are sent in that order; a rating of 4 goes out as the text
        // "4".
        List<NameValuePair> params = new LinkedList<NameValuePair>();
        params.add(new BasicNameValuePair("locale", Locale.getDefault().getLanguage()));
      
        params.add(new BasicNameValuePair("id", String.valueOf(v.get_Id())));
        params.add(new BasicNameValuePair("user", String.valueOf(SharedData.getDataUserId(DbHelper.getContext()))));
        
        params.add(new BasicNameValuePair("rating", String.valueOf(rating)));
       
        return buildRequestUrl(params);
    }
}
