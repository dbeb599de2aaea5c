/*
 * Turns a JSON reply of event categories into CategoryEvent objects held in the inherited lists.
 * Ids listed under "delecategories" go into secondList, parsed categories go into firstList, and
 * parseCategories returns getFirstList(). Each category's icon is fetched with
 * BaseApiClient.downloadBytes while parsing, so one reply can cause many downloads. buildBaseUrl
 * puts the ecategories path under the server url and locale.
 */
package unnamed;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import sk.dorravel.podmevonlite.model.CategoryEvent;

public class EventCategoryParser extends ListDataLoader {

    public List parseCategories(String json) {
        List parsedCategories = null;
        // Null or empty input returns null before either list is touched, the same result a parse
        // failure gives.
        if (json == null || json.length() < 1) {
            return null;
        }
        try {
            JSONObject featureCollection = new JSONObject(json);
            if (featureCollection.has("delecategories")) {
                String del_cats = featureCollection.getString("delecategories");
                if (del_cats!=null && !del_cats.isEmpty())
                {
                    // Ids are comma separated with no spaces: "3,7" adds 3 and 7, but a token such
                    // as " 7" makes Long.parseLong throw. The outer catch then makes the result
                    // null, while ids already added stay in secondList.
                    String[] cats = del_cats.split("\\,");
                    for (String cat : cats) {   
                         Long listid = Long.parseLong(cat);
                         secondList.add(listid);
                    }
                }
            }
            if (featureCollection.has("ecategories")) {
                JSONArray features = new JSONArray(featureCollection.getString("ecategories"));
                for (int i = 0; i < features.length(); i++) {
                    // Each category has its own try, so an entry missing id, title or icon is
                    // skipped silently and the rest still parse.
                    try {
                        JSONObject feature = features.getJSONObject(i);
                          CategoryEvent c = new CategoryEvent ();
                          c.set_id(feature.getLong("id"));
                          
                          c.setNazov(feature.getString("title"));
                          String icon = feature.getString("icon");
                          byte[] dicon = null;
                          // An empty icon string leaves the icon unset; otherwise the bytes are
                          // fetched here, one download per category.
                          if (icon != null && icon.length() > 0)
                          {   dicon = BaseApiClient.downloadBytes(icon);
                              c.setIkona(dicon);
                          }
                          if (feature.has("idx"))
                              c.setIdx(feature.getInt("idx"));
                          
                          firstList.add(c);                          
                    
                    } catch (Exception e) {
                       
                    }
                }
            }
            // Reached only when nothing above threw; any Exception or OutOfMemoryError leaves the
            // result null.
            parsedCategories = getFirstList();
        } catch (Exception | OutOfMemoryError e) {
      
        }

        return parsedCategories;
    }

    @Override
    public String buildBaseUrl(String url, String locale) {
        return String.format("%s/%s/ecategories/?", url, locale);
    }

}
