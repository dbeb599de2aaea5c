/*
 * Turns a reply of POI category types into CategoryTyp objects in the inherited lists. Ids from
 * "delcategories" go into secondList, and each type, with its icon bytes fetched through
 * BaseApiClient.downloadBytes, goes into firstList. parseCategories returns getFirstList().
 * buildBaseUrl uses the pcategories path without the all=1 flag that PoiCategoryParser adds.
 */
package unnamed;

import android.util.Log;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import sk.dorravel.podmevonlite.model.CategoryTyp;
import sk.dorravel.podmevonlite.model.SharedData;

public class TypeCategoryParser extends ListDataLoader {
    
    protected static final String TAG = TypeCategoryParser.class.getSimpleName();
 
    @Override
    public String buildBaseUrl(String url, String locale) {
        return String.format("%s/%s/pcategories/?", url, locale);
    }
  
    public List parseCategories(String json) {
        List parsedCategories = null;
        if (json == null || json.length() < 1) {
            return null;
        }
        try {
            JSONObject featureCollection = new JSONObject(json);
            // The deletion key is "delcategories", not "delpcategories"; "2,6" adds ids 2 and 6,
            // and a non-numeric token makes the call return null.
            if (featureCollection.has("delcategories")) {
                String del_cats = featureCollection.getString("delcategories");
                if (del_cats!=null && !del_cats.isEmpty())
                {
                    String[] cats = del_cats.split("\\,");
                    for (String cat : cats) {
                        Long listid = Long.parseLong(cat);
                        secondList.add(listid);
                    }
                }
            }
            if (featureCollection.has("pcategories")) {
                JSONArray features = new JSONArray(featureCollection.getString("pcategories"));
                for (int i = 0; i < features.length(); i++) {
                    try {
                        JSONObject feature = features.getJSONObject(i);
                          CategoryTyp c = new CategoryTyp ();
                          c.setId(feature.getLong("id"));
                          c.setNazov(feature.getString("title"));
                          // idx is optional, but icon is required: a missing icon key throws and
                          // skips the entry.
                          if (feature.has("idx"))
                              c.setIdx(feature.getInt("idx"));
                          String icon = feature.getString("icon");
                          // One download per type with a non-empty icon; a download that throws
                          // skips that type.
                          if (icon != null && icon.length() > 0)
                          { byte[] dicon = BaseApiClient.downloadBytes(icon);
                            c.setIkona(dicon);
                          }
                         
                          firstList.add(c);
                           
                     } catch (Exception e) {
                        // Skipped entries are logged only in debug builds.
                        if (SharedData.isDebug())
                            Log.e(TAG, "categorie POI:"+e.getLocalizedMessage());
                    }
                }
            }
            parsedCategories = getFirstList();
        } catch (Exception | OutOfMemoryError e) {
         
        }

        return parsedCategories;
    }

}
