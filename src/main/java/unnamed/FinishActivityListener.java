package unnamed;

import android.content.DialogInterface;

import sk.dorravel.podmevonlite.MapDownloaderActivity;

/**
 * Dialog button whose only action is to finish the map downloader activity.
 */
public class FinishActivityListener implements DialogInterface.OnClickListener {

    final MapDownloaderActivity activity;

    public FinishActivityListener(MapDownloaderActivity mapDownloaderActivity) {
        activity = mapDownloaderActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
