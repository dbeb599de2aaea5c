/*
 * Dialog button handler for the map downloader screen: whichever button index arrives, it calls
 * finish() on the activity given to the constructor.
 */
package unnamed;

import android.content.DialogInterface;

import sk.dorravel.podmevonlite.MapDownloaderActivity;

public class CloseActivityListener implements DialogInterface.OnClickListener {

    final MapDownloaderActivity activity;

    public CloseActivityListener(MapDownloaderActivity mapDownloaderActivity) {
        activity = mapDownloaderActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
