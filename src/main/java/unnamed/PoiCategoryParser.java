/*
 * Turns a reply of POI categories into CategoryPoi objects in the inherited lists. Ids from
 * "delpcategories" go into secondList, and each category, linked to a CategoryTyp built from its
 * pid, goes into firstList. parseCategories returns getFirstList(). buildBaseUrl asks for all
 * categories through all=1 on the pcategories path.
 */
package unnamed;

import android.util.Log;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import sk.dorravel.podmevonlite.base.DbHelper;
import sk.dorravel.podmevonlite.model.CategoryPoi;
import sk.dorravel.podmevonlite.model.CategoryTyp;
import sk.dorravel.podmevonlite.model.SharedData;

public class PoiCategoryParser extends ListDataLoader {

    public PoiCategoryParser(DbHelper dbhelper) {
        super(dbhelper);
    }
 
    @Override
    public String buildBaseUrl(String url, String locale) {

        // The base already carries all=1 and ends with &, unlike the other bases, which end with
        // ?.
        return String.format("%s/%s/pcategories/?all=1&", url, locale);
    }

    public List parseCategories(String json) {
        List parsedCategories = null;
        if (json == null || json.length() < 1) {
            return null;
        }
        try {
            JSONObject featureCollection = new JSONObject(json);
            if (featureCollection.has("delpcategories")) {
              
                String del_cats = featureCollection.getString("delpcategories");
                if (del_cats!=null && !del_cats.isEmpty())
                {
                    // Comma-separated ids such as "5,9" are added to secondList; a token that does
                    // not parse aborts the call, and it returns null.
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
                          CategoryPoi c = new CategoryPoi ();
                          c.setId(feature.getLong("id"));
                          // A missing pid gives a parent type id of 0, so every parsed category
                          // gets a CategoryTyp.
                          int eid = 0;
                          if (feature.has("pid"))
                              eid = feature.getInt("pid");
                          CategoryTyp typ = new CategoryTyp (eid);
                          c.setTypkategorie(typ);
                          
                          c.setNazov(feature.getString("title"));
                          // The icon is kept as the text from the reply; unlike the event and type
                          // category parsers, nothing is downloaded here.
                          c.setIkona(feature.getString("icon"));
                          
                          firstList.add(c);                       
                     } catch (Exception e) {
                         // A failing entry is skipped and logged only in debug builds.
                         if (SharedData.isDebug())
                            Log.e(tag, "read categories json "+e.getLocalizedMessage());
                    }
                }
            }
            parsedCategories = getFirstList();
        } catch (Exception e) {
            // Exception and OutOfMemoryError are caught separately but handled alike: result stays
            // null, logged only in debug.
            if (SharedData.isDebug())
               Log.e(tag, "read categories json "+e.getLocalizedMessage());
        } catch (OutOfMemoryError e) {
            if (SharedData.isDebug())
               Log.e(tag, "read categories json "+e.getLocalizedMessage());
        }

        return parsedCategories;
    }

}
