/*
 * Lists map files through MapFileAdapter, loads an ad banner if the layout has one, and starts
 * MapListLoader once the activity exists. The hosting activity is cast to IMapFileDownloader for
 * the loader. Without read-write external storage, it shows an alert whose OK closes the activity.
 */
package unnamed;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.android.gms.ads.AdView;

import sk.dorravel.podmevonlite.R;
import sk.dorravel.podmevonlite.base.IMapFileDownloader;
import sk.dorravel.podmevonlite.model.MapFileAdapter;

public class MapFileListFragment extends ListFragment {

    private MapFileAdapter adapter;


    /**
     * Both synchronized methods lock the fragment instance, so reading the adapter waits for a
     * running downloadMapFiles call.
     */
    public synchronized MapFileAdapter getAdapter() {
        return adapter;
    }

    private MapListLoader downloadTask;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.maps_list_fragment, container, false);

        AdView ad = (AdView) rootView.findViewById(R.id.adView);
        if (ad != null) {
            AdRequest adRequest = new AdRequest.Builder().build();
            ad.loadAd(adRequest);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        adapter = new MapFileAdapter(getActivity());
        setListAdapter(adapter);

        downloadMapFiles();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public synchronized boolean downloadMapFiles() {
        boolean opt = false;
        if (!AppUtils.isExternalStorageReadWrite()) {
            // alertdialog s okom
            new AlertDialog.Builder(getActivity()).setMessage(R.string.no_sdcard_message_append).setTitle(R.string.alert_title_exclamation)
                    .setPositiveButton(android.R.string.ok, new ExitOnClickListener(this)).create().show();

            opt = false;
        } else {
            // An AsyncTask can be executed only once, so a finished task is dropped and replaced.
            // A task that is still pending or running is kept, and no second one starts.
            if (downloadTask != null && downloadTask.getStatus() == AsyncTask.Status.FINISHED)
                downloadTask = null;

            if (downloadTask == null) {
                // The cast throws ClassCastException if the activity does not implement
                // IMapFileDownloader.
                downloadTask = new MapListLoader((IMapFileDownloader) getActivity());
                downloadTask.execute((Void) null);
            }

            // Returns true whenever storage is usable, even when an existing task was left
            // running.
            opt = true;
        }
        return opt;
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
    }
}
