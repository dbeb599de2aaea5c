/*
 * Runs as an AsyncTask that downloads a JSON array of map file descriptions from the url in
 * R.string.maplist_url, saves a copy on external storage and parses it into MapFile objects.
 * onPostExecute runs after the background step. It marks a map finished when a complete local file
 * exists or the DownloadManager reports a successful download of the right size, and in progress
 * when a download is running or pending. It then hands the list, or null after a failure, to the
 * IMapFileDownloader. errorResId and errorMessage are set in the background step and read
 * afterwards to choose the toast.
 */
package unnamed;

import android.app.DownloadManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sk.dorravel.podmevonlite.MapDownloaderActivity;
import sk.dorravel.podmevonlite.R;
import sk.dorravel.podmevonlite.base.IMapFileDownloader;
import sk.dorravel.podmevonlite.model.DownloadInfo;
import sk.dorravel.podmevonlite.model.MapFile;

/**
 * Fetches a list of map files from a server asynchronously.
 */
public class MapListLoader extends AsyncTask<Void, Void, ArrayList<MapFile>> {

    /**
     * Supplies the Context for the url, the toasts and the download lookup, and receives the
     * result in mapfileReady.
     */
    private IMapFileDownloader downloader;

    /** Holds an error resource id, if any. */
    private int errorResId = 0;

    /** Error message. */
    private String errorMessage = "";

    /**
     * Read once from resources in the constructor, so the list url cannot change for this task.
     */
    private final String url;
    /**
     * Collects the parsed maps; doInBackground returns this same list as its result.
     */
    private ArrayList<MapFile> maps;

    /**
     * Creates a new MapListLoader object.
     * 
     * @param downloader
     *            a IMapFileDownloader object to callback when the map files are
     *            ready (or loading failed).
     */
    public MapListLoader(IMapFileDownloader downloader) {
        this.downloader = downloader;
        this.url = downloader.getContext().getString(R.string.maplist_url);
        maps = new ArrayList<MapFile>();
    }

    @Override
    protected ArrayList<MapFile> doInBackground(Void... params) {
        // Stays null on any failure, which onPostExecute takes as the sign to show an error.
        ArrayList<MapFile> maps_return = null;

        try {
            final InputStream inputStream = openStream(url);
            if (inputStream == null) {
                // No stream sets only the resource error; errorMessage stays empty, so this
                // message is the one shown.
                errorResId = R.string.nomaplist;
            } else {
                StringWriter sw = new StringWriter();
                StreamUtils.copy(inputStream, sw, "UTF-8");
                String body = sw.toString();
                // The raw body is saved before parsing, so a reply that is not valid JSON is still
                // written to maplist.json. If saving throws IOException, the list is not parsed at
                // all and that exception's message is reported.
                saveListToFile (body);
                if (body != null) {
                    JSONArray a = new JSONArray(body);
                    for (int i = 0; i < a.length (); i++)
                    {   MapFile mf = null;
                        JSONObject ob = a.getJSONObject (i);
                        mf = parseMapFile (ob);
                        // parseMapFile throws on any missing key, which abandons the whole list
                        // instead of skipping one entry.
                        maps.add(mf);
                    }
                    
                }
                maps_return = maps;
            }          
        } catch (IOException e) {
            errorMessage = e.getLocalizedMessage();
        } catch (JSONException e) {
            errorMessage = e.getLocalizedMessage();
        }

        return maps_return;
    }
    
    /**
     * Writes the body to pevemaps/maplist.json under external storage, creating the folder first
     * when the file does not exist yet.
     */
    private void saveListToFile(String body) throws IOException {
        String fname = Environment.getExternalStorageDirectory() + "/pevemaps/maplist.json";
        File f = new File (fname);
        if (!f.exists())
        {
            File parent = new File (f.getParent());
            parent.mkdirs();
        }
        FileUtils.writeStringToFile(new File (fname), body);
        
    }
    
    /**
     * Requires title, url, size, minzoom and maxzoom and throws JSONException if any is missing.
     * size is later compared with File.length(), so it is meant as a byte count.
     */
    public static MapFile parseMapFile (JSONObject ob) throws JSONException
    {
        String title = ob.getString("title");
        String turl = ob.getString("url");
        long size = ob.getLong("size");
        int minzoom = ob.getInt("minzoom");
        int maxzoom = ob.getInt("maxzoom");

        MapFile mf = new MapFile (title, turl, size);
        mf.setMinzoom(minzoom);
        mf.setMaxzoom(maxzoom);
  
        return mf;
        
    }

    /**
     * Returns the response body stream whatever the status code. After an IOException it aborts
     * the request and returns null, which doInBackground reports as nomaplist.
     */
    private InputStream openStream(String url) {

        final HttpGet get = new HttpGet(url);
        InputStream inputStream = null;

        try {            
            BasicHttpParams httpParameters = new BasicHttpParams();
            // Timeout in milliseconds until a connection is established.
            int timeoutConnection = 3000;
            HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
            // Socket timeout in milliseconds while waiting for data.
            int timeoutSocket = 5000;
            HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

            DefaultHttpClient client = new DefaultHttpClient(httpParameters);
            final HttpResponse response = client.execute(get);
            final HttpEntity entity = response.getEntity();
            inputStream = entity.getContent();
        } catch (IOException e) {
            get.abort();
            inputStream = null;
        }

        return inputStream;
    }

    @Override
    protected void onPostExecute(ArrayList<MapFile> mapFiles) {
        // errorMessage wins over errorResId; if both are empty, no toast is shown, but the
        // callback below still runs.
        if (mapFiles == null) {
            if (errorMessage != null && !errorMessage.isEmpty()) {
                Toast.makeText(downloader.getContext(), errorMessage, Toast.LENGTH_LONG).show();
            } else if (errorResId != 0){
                Toast.makeText(downloader.getContext(), errorResId, Toast.LENGTH_LONG).show();
            }
        } else {
            MapDownloaderActivity.listLocalMaps(false);
            for (int i = 0; i < mapFiles.size(); i++) {
                MapFile mapFile = mapFiles.get(i);
                Uri uri = Uri.parse (mapFile.getUrl ());
                // The local name is the last path segment of the map url, so a url ending in
                // /maps/area.map is looked for as pevemaps/area.map.
                File mapFileLocal = new File(Environment.getExternalStorageDirectory() + "/pevemaps/" + uri.getLastPathSegment());
                // The lengths must match exactly, so a partly written file is not marked finished.
                if (mapFileLocal.exists() && mapFileLocal.length() == mapFile.getSize()) {
                    mapFile.setFinished(true);
                    mapFile.setDownloadStatus(DownloadManager.STATUS_SUCCESSFUL);
                }
                DownloadInfo dInfo = DownloadFinder.findDownload(downloader.getContext(), mapFile.getUrl());
                if (dInfo != null) {
                    // A running or pending download marks the map in progress even when the local
                    // check above already marked it finished.
                    if (dInfo.getStatus() == DownloadManager.STATUS_RUNNING
                        || dInfo.getStatus() == DownloadManager.STATUS_PENDING) {
                        
                        mapFile.setEnqueId(dInfo.getEnqueId());
                        mapFile.setInprogress(true);
                    } else if (dInfo.getStatus() == DownloadManager.STATUS_SUCCESSFUL){
                        // A successful download is trusted only if its own local file exists and
                        // has the declared size.
                        File dfile = new File (dInfo.getLocalFile());
                        if (dfile.exists() && dfile.length() == mapFile.getSize()) {
                            mapFile.setFinished(true);
                            mapFile.setDownloadStatus(DownloadManager.STATUS_SUCCESSFUL);                           
                        }
                    }
                }
            }
        }
        // If no network connectivity or parsing of data failed, mapFiles will be null.
        downloader.mapfileReady(mapFiles);
    }

}
