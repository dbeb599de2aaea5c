/*
 * Lets the user pick map archives from a list fragment and queue them with the system
 * DownloadManager into the pevemaps folder on external storage, or goes straight to MapaActivity
 * when finished local maps already exist. onCreate chooses between the list and the map screen.
 * onResume shows a progress bar until the list data arrives through mapfileReady, and registers a
 * completion receiver that onPause unregisters. Downloads are written with a ".part" suffix, and
 * listLocalMaps renames a part file once its length matches the size recorded in maplist.json,
 * merging local files with that JSON metadata. Static accessors let helper listeners reach the
 * fragment and start the queued downloads.
 */
package sk.dorravel.podmevonlite;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sk.dorravel.podmevonlite.base.IMapFileDownloader;
import sk.dorravel.podmevonlite.model.MapFile;
import sk.dorravel.podmevonlite.model.SharedData;

import unnamed.AboutDialogFragment;
import unnamed.AppUtils;
import unnamed.CloseActivityListener;
import unnamed.DownloadCompleteReceiver;
import unnamed.DownloadErrorListener;
import unnamed.ActivityTracker;
import unnamed.FileUtils;
import unnamed.FinishActivityListener;
import unnamed.MapFileListFragment;
import unnamed.MapListLoader;
import unnamed.ZipFileFilter;

public class MapDownloaderActivity extends FragmentActivity implements IMapFileDownloader
{
    /**
     * Intent extra key. Only its presence is checked, never its value, and it forces the map list
     * to be shown even when local maps exist; MapaActivity sets it to 1.
     */
    public static String directExtraKey="MAPDOWNLOADER_DIRECT";
    private static final String TAG = MapDownloaderActivity.class.getSimpleName();



    /**
     * Fetched in onResume; downloadChecked needs it to be set before it enqueues anything.
     */
    public DownloadManager downloadManager;

    /**
     * Stays null when onCreate forwards to MapaActivity; otherwise it is the fragment that
     * showMapListFragment added into android.R.id.content.
     */
    private MapFileListFragment mapListFragment;

    /**
     * Static accessor for helpers outside the class that hold only an activity reference.
     */
    public static MapFileListFragment getMapListFragment(MapDownloaderActivity activity)
    {
        return activity.mapListFragment;
    }

    /**
     * Returns the wrapped base context, not the activity itself.
     */
    @Override
    public Context getContext()
    {
        return getBaseContext();
    }

    /**
     * Receives the loaded list of remote map files: it hides the progress bar shown in onResume,
     * reveals the list and hands the entries to the adapter.
     */
    @Override
    public void mapfileReady(ArrayList result)
    {
        ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressBar);
        if (progressBar != null)
        {
            progressBar.setVisibility(View.GONE);
        }


        // An IllegalStateException from the fragment calls is swallowed. Only debug builds log it
        // together with the result, and the list stays as it was.
        try
        {
            mapListFragment.getListView().setVisibility(View.VISIBLE);
            mapListFragment.getAdapter().update(result);
        }
        catch (IllegalStateException x)
        {
            if (SharedData.isDebug())
                Log.e(TAG, "chyba po nacitani udajov. result = " + result.toString());
        }
    }

    /**
     * Called with the activity is first created.
     */

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The direct extra always shows the list. Otherwise finished local maps send the user
        // straight to the map, and when none exist a dialog is shown over the list.
        if (getIntent().hasExtra(directExtraKey))
        {
            mapListFragment = showMapListFragment();
        }
        else
        {
            List<MapFile> mapFiles = listLocalMaps(true);
            // A null result means the pevemaps folder could not be listed, and it is treated the
            // same as an empty folder.
            if (mapFiles != null && mapFiles.size() > 0)
            {
                openMapa();
            }
            else
            {
                new AlertDialog.Builder(this).setTitle(R.string.dialog_paralysis).setMessage(R.string.text_download_map)
                        .setPositiveButton(android.R.string.ok, null).create().show();
                mapListFragment = showMapListFragment();
            }
        }

    }

    @Override
    protected void onStart()
    {
        super.onStart();

        // Reports visibility to the shared tracker; it is paired with activityStop in onStop.
        ActivityTracker.getInstance(this).activityStart(this);
    }

    @Override
    protected void onStop()
    {
        super.onStop();

        ActivityTracker.getInstance(this).activityStop(this);
    }

    /**
     * Adds a new list fragment over the activity content and passes the launching intent's extras,
     * including the direct key, as the fragment's arguments.
     */
    private MapFileListFragment showMapListFragment()
    {
        MapFileListFragment fragment = new MapFileListFragment();

        fragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        return fragment;
    }

    private void openMapa()
    {
        startActivity(new Intent(this, MapaActivity.class));
        // finish removes the downloader from the back stack, so pressing Back on the map does not
        // return here.
        finish();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        // The first call's return value is discarded; only the second decides whether the continue
        // item stays.
        listLocalMaps(false);
        List<MapFile> mapFiles = listLocalMaps(true);
        // Continue is removed when no local map is listed, so the map can only be opened from this
        // menu once a map exists.
        if (mapFiles == null || mapFiles.size() < 1)
        {
            menu.removeItem(R.id.mapdownloader_continue);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.activity_mapdownloader, menu);
        return true;
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // The progress bar stays visible until mapfileReady hides it, and it is also set as the
        // list's empty view.
        progressBar.setVisibility(View.VISIBLE);

        mapListFragment.getListView().setEmptyView(progressBar);
        mapListFragment.getListView().setVisibility(View.GONE);

        downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);

        // Registered here and unregistered in onPause, so completion broadcasts are handled only
        // while the activity is in the foreground.
        registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        unregisterReceiver(downloadReceiver);

    }

    /**
     * Menu dispatch: handled items return true, and anything else goes to the superclass
     * onOptionsItemSelected.
     */
    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item)
    {
        switch (item.getItemId())
        {
        case R.id.mapdownload_download:
        {
            requestDownload();
            break;
        }
        case R.id.mapdownloader_reload:
        {
            reload();
            break;
        }
        case R.id.mapdownloader_continue:
        {
            // Local maps are checked again when the item is tapped, so it does nothing if no map
            // is found at that moment.
            List<MapFile> mapFiles = listLocalMaps(true);
            if (mapFiles != null && mapFiles.size() > 0)
            {
                openMapa();
            }
            break;
        }
        case R.id.mapa_about:
        {
            AboutDialogFragment dialogFragment = AboutDialogFragment.newInstance();
            dialogFragment.show(getSupportFragmentManager(), "about");
            break;
        }
        default:
        {
            return super.onOptionsItemSelected(item);
        }
        }
        return true;
    }

    /**
     * Receives DownloadManager completion broadcasts. It is built together with the activity but
     * registered only between onResume and onPause.
     */
    BroadcastReceiver downloadReceiver = new DownloadCompleteReceiver(this);

    /**
     * With Wi-Fi the downloads start at once. Without it a dialog asks first: Yes hands off to
     * DownloadErrorListener and No to FinishActivityListener.
     */
    private void requestDownload()
    {
        if (AppUtils.isWifiConnected(this))
        {
            downloadChecked();
        }
        else
        {
            new AlertDialog.Builder(this).setTitle(R.string.dialog_paralysis).setMessage(R.string.dialog_no_wifi)
                    .setPositiveButton(android.R.string.yes, new DownloadErrorListener(this))
                    .setNegativeButton(android.R.string.no, new FinishActivityListener(this))
                    .create().show();
        }
    }

    /**
     * Static entry point that lets listeners holding the activity start the checked downloads
     * without the Wi-Fi check.
     */
    public static void startDownloads(MapDownloaderActivity activity)
    {
        activity.downloadChecked();
    }

    /**
     * For each checked entry, it shows a toast and skips the entry when free space or external
     * storage write access is lacking. Otherwise it enqueues a request writing to pevemaps/<last
     * URL segment>.part, stores the returned id on the MapFile, marks it in progress and refreshes
     * the adapter. Example: a URL ending in sk.zip is saved as pevemaps/sk.zip.part.
     */
    private void downloadChecked()
    {
        // get free space
        double gbAvailableSpace = AppUtils.getAvailableSpace("");

        // lookup to see which files are checked
        ArrayList<MapFile> filesToDownload = mapListFragment.getAdapter().getCheckedEntries();
        if (filesToDownload != null)
        {
            for (int i = 0; i < filesToDownload.size(); i++)
            {
                MapFile tmpMap = filesToDownload.get(i);
                String message = tmpMap.getUrl();
                Uri resource = Uri.parse(message);

                // The toast divides the size by 1024*1024, so 52428800 appears as 50.
                if (gbAvailableSpace < tmpMap.getSize())
                {
                    Toast.makeText(this,
                            String.format(getString(R.string.text_download_storage),
                                    tmpMap.getSize() / (1024 * 1024), gbAvailableSpace), Toast.LENGTH_LONG).show();

                    // continue also skips notifyDataSetChanged for this entry.
                    continue;
                }
                else if (!AppUtils.isExternalStorageReadWrite())
                {
                    Toast.makeText(this, getString(R.string.text_download_no_storage), Toast.LENGTH_LONG).show();

                    continue;
                }

                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(message));

                request.setTitle(getString(R.string.text_stiahnuj_mapu));
                request.setDescription(getString(R.string.title_downloading_map));

                // The ".part" suffix marks an unfinished file; listLocalMaps renames it once its
                // length equals the size from maplist.json.
                request.setDestinationUri(Uri.fromFile(new File(
                        Environment.getExternalStorageDirectory() + "/pevemaps/" + resource.getLastPathSegment()
                                + ".part")));

                // A SecurityException leaves the entry unmarked and shows nothing. An
                // IllegalArgumentException shows the download-manager dialog.
                try
                {
                    long downloadID = downloadManager.enqueue(request);
                    filesToDownload.get(i).setEnqueId(downloadID);
                    filesToDownload.get(i).setInprogress(true);
                }
                catch (SecurityException x)
                {
                }
                catch (IllegalArgumentException x)
                {
                    showErrorDialog();
                }

                mapListFragment.getAdapter().notifyDataSetChanged();
            }
        }
    }

    /**
     * Tells the user a download manager is required; OK is handled by CloseActivityListener.
     */
    protected void showErrorDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.requires_download_manager).setPositiveButton(android.R.string.ok,
                new CloseActivityListener(this));
        builder.create().show();
    }

    /**
     * Restarts the activity with the same intent, then asks the current fragment to fetch the map
     * file list again.
     */
    private void reload()
    {
        finish();
        startActivity(getIntent());
        mapListFragment.downloadMapFiles();
    }

    /**
     * Returns null when the folder cannot be listed. It first maps the maplist.json entries by the
     * last path segment of their URL; an IO or JSON error leaves that map partly filled, and
     * unmatched files get metadata built from their name and length. Example: sk.zip.part with
     * length 1000 and a JSON entry for sk.zip of size 1000 is renamed to sk.zip and returned with
     * the JSON metadata; with length 900 it is left out.
     */
    public static List<MapFile> listLocalMaps(boolean removePart)
    {
        File fileDirectory = new File(Environment.getExternalStorageDirectory() + "/pevemaps/");
        File[] dirFiles = fileDirectory.listFiles(new ZipFileFilter(removePart));
        if (dirFiles == null)
        {
            return null;
        }

        HashMap<String, MapFile> remoteMaps = new HashMap<String, MapFile>();

        // read file json and convert to hashmap
        File inputJson = new File(Environment.getExternalStorageDirectory() + "/pevemaps/" + "maplist.json");
        if (inputJson.exists())
        {

            try
            {
                String rawJson = FileUtils.readText(inputJson);
                JSONArray json = new JSONArray(rawJson);
                for (int i = 0; i < json.length(); i++)
                {
                    JSONObject jsonMapfile = json.getJSONObject(i);
                    MapFile remoteMap = MapListLoader.parseMapFile(jsonMapfile);
                    remoteMaps.put(Uri.parse(remoteMap.getUrl()).getLastPathSegment(), remoteMap);
                }
            }
            catch (IOException x)
            {
            }
            catch (JSONException e)
            {
            }
        }

        // iterate through local files
        List<MapFile> result = new ArrayList<MapFile>();
        for (int i = 0; i < dirFiles.length; i++)
        {
            MapFile resultMap;

            File mapFile = dirFiles[i];
            // The suffix test ignores case by upper-casing both sides with Locale.US.
            if (mapFile.getName().toUpperCase(Locale.US).endsWith(".part".toUpperCase(Locale.US)))
            {
                // skip unfinished downloads, rename finished ones
                String renamedFile = mapFile.getName().replace(".part", "");
                MapFile remoteMap = remoteMaps.get(renamedFile);
                // A part file counts as complete only when the JSON lists it and its byte length
                // equals the listed size.
                if (remoteMap == null || remoteMap.getSize() != mapFile.length())
                {
                    continue;
                }
                File finished = new File(mapFile.getParent() + File.separator + renamedFile);
                mapFile.renameTo(finished);
                // mapFile now points at the final name, so the lookup below finds the JSON entry.
                mapFile = finished;
            }

            if (remoteMaps.containsKey(mapFile.getName()))
            {
                resultMap = remoteMaps.get(mapFile.getName());
            }
            else
            {
                MapFile metaData = new MapFile();
                metaData.setTitle(mapFile.getName());
                metaData.setSize(mapFile.length());

                resultMap = metaData;
            }

            // Every returned entry is marked finished, and its url is replaced by the bare local
            // file name, which also changes the object held in remoteMaps.
            resultMap.setFinished(true);
            resultMap.setUrl(mapFile.getName());
            result.add(resultMap);
        }
        return result;
    }

}
