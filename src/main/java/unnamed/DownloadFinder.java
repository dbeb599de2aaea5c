/*
 * Walks every row the system DownloadManager holds, since the query has no filter, and fills a
 * DownloadInfo with the id, status and local path of rows whose URI equals url.
 */
package unnamed;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import sk.dorravel.podmevonlite.model.DownloadInfo;

public class DownloadFinder {

    /**
     * The DownloadManager's entry for url (the last one if there are several), or null when there
     * is none.
     */
    public static DownloadInfo findDownload(Context context, String url) {
        DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadInfo info = null;
        Cursor c = dm.query(new DownloadManager.Query());
        try {
            while (c.moveToNext()) {
                // url must not be null; a row with a null URI simply fails this comparison.
                if (url.equals(c.getString(c.getColumnIndex(DownloadManager.COLUMN_URI)))) {
                    info = new DownloadInfo();
                    info.setUrl(url);
                    info.setEnqueId(c.getLong(c.getColumnIndex(DownloadManager.COLUMN_ID)));
                    info.setStatus(c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS)));
                    String localUri = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                    if (localUri != null) {
                        info.setLocalFile(Uri.parse(localUri).getPath());
                    }
                }
            }
        } finally {
            // The finally block closes the cursor even when a column lookup throws.
            c.close();
        }
        return info;
    }
}
