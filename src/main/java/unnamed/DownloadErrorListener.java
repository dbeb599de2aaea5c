package unnamed;

import android.content.DialogInterface;
import android.widget.Toast;

import sk.dorravel.podmevonlite.MapDownloaderActivity;
import sk.dorravel.podmevonlite.R;

/**
 * Dialog button that shows the map download error toast and then passes control to
 * MapDownloaderActivity.startDownloads.
 */
public class DownloadErrorListener implements DialogInterface.OnClickListener {

    final MapDownloaderActivity activity;

    public DownloadErrorListener(MapDownloaderActivity mapDownloaderActivity) {
        activity = mapDownloaderActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Toast.makeText(activity, R.string.map_download_error, Toast.LENGTH_LONG).show();
        MapDownloaderActivity.startDownloads(activity);
    }
}
