/*
 * Broadcast receiver bound to the map downloader activity that reacts to two DownloadManager
 * broadcasts. A click on a download notification opens the system downloads screen. On completion,
 * it queries the download by id through the activity's downloadManager. A successful file loses
 * its ".part" suffix. The matching MapFile in the map list adapter is then marked finished with
 * the resulting status, and the list is refreshed.
 */
package unnamed;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import java.io.File;

import sk.dorravel.podmevonlite.MapDownloaderActivity;
import sk.dorravel.podmevonlite.model.MapFile;
import sk.dorravel.podmevonlite.model.MapFileAdapter;

public class DownloadCompleteReceiver extends BroadcastReceiver {

    final MapDownloaderActivity activity;

    public DownloadCompleteReceiver(MapDownloaderActivity mapDownloaderActivity) {
        activity = mapDownloaderActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (DownloadManager.ACTION_NOTIFICATION_CLICKED.equals(action)) {
            Intent viewDownloadIntent = new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS);
            // The receiver's context may not be an activity, and starting an activity from a
            // non-activity context requires FLAG_ACTIVITY_NEW_TASK.
            viewDownloadIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(viewDownloadIntent);
        } else if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
            // A broadcast without an id yields 0. Status stays STATUS_FAILED unless the query
            // returns a row, so an unknown download is reported as failed.
            long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
            int status = DownloadManager.STATUS_FAILED;

            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadId);
            Cursor c = activity.downloadManager.query(query);
            if (c.moveToFirst()) {
                status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                if (DownloadManager.STATUS_SUCCESSFUL == status) {
                    String mUri = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));

                    // stiahnuty subor sa premenuje bez pripony .part
                    File mFile = new File(Uri.parse(mUri).getPath());
                    // String.replace removes every ".part" occurrence in the name, not only a
                    // trailing one. For example, "map.zip.part" is renamed to "map.zip" in the
                    // same directory.
                    if ((mFile != null) && mFile.exists()) {
                        String mStr = mFile.getName().replace(".part", "");
                        File mFileDes = new File(mFile.getParent() + File.separator + mStr);
                        mFile.renameTo(mFileDes);
                    }
                }
            }
            c.close();

            // The adapter is scanned linearly and only the first MapFile whose enqueue id matches
            // is updated. If none matches, only the refresh below happens.
            MapFileAdapter adapter = MapDownloaderActivity.getMapListFragment(activity).getAdapter();
            MapFile mapFile;
            for (int i = 0, count = adapter.getCount(); i < count; i++) {
                mapFile = (MapFile)adapter.getItem(i);
                if (mapFile.getEnqueId() == downloadId) {
                    mapFile.setInprogress(false);
                    mapFile.setDownloadStatus(status);
                    mapFile.setFinished(true);
                    break;
                }
            }

            MapDownloaderActivity.getMapListFragment(activity).getAdapter().notifyDataSetChanged();
        }
    }
}
