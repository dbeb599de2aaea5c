/*
 * Runs progress dialog updates sent from background work as Message codes. Each code edits the
 * static dialog held by DataTransferThread.dataProgessDialog, which the handler does not create or
 * own. Codes set a status text, reset progress, set a maximum from msg.arg1, or step progress by
 * one. Texts come from the static DbHelper context.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import sk.dorravel.podmevonlite.R;
import sk.dorravel.podmevonlite.base.DataTransferThread;
import sk.dorravel.podmevonlite.base.DbHelper;

public class ProgressMessageHandler extends Handler {

    @Override
    public void handleMessage(Message msg) {
        // The context is used only to resolve string resources for the status message.
        Context context = DbHelper.getContext();
        switch (msg.what) {
            // Codes 1 to 31 only swap the dialog's message text. Progress and maximum stay as they
            // were.
            case 1:
                DataTransferThread.dataProgessDialog.setMessage(context
                        .getString(R.string.db_create_tables));
                break;
            case 2:
                DataTransferThread.dataProgessDialog.setMessage(context
                        .getString(R.string.db_change_version));
                break;
            case 3:
                DataTransferThread.dataProgessDialog.setMessage(context
                        .getString(R.string.db_clear_data));
                break;
            case 4:
                DataTransferThread.dataProgessDialog.setMessage(context
                        .getString(R.string.data_loading));
                break;
            case 11:
                DataTransferThread.dataProgessDialog.setMessage(context
                        .getString(R.string.user_login_data));
                break;
            case 12:
                DataTransferThread.dataProgessDialog.setMessage(context
                        .getString(R.string.user_logout_data));
                break;
            case 13:
                DataTransferThread.dataProgessDialog.setMessage(context
                        .getString(R.string.user_registration_data));
                break;
            case 14:
                // Only codes 14, 17, 100, 200 and the default check for a missing dialog. Every other
                // code expects the dialog to be set.
                if (DataTransferThread.dataProgessDialog != null) {
                    DataTransferThread.dataProgessDialog.setMessage(context
                            .getString(R.string.user_checklogin_data));
                }
                break;
            case 15:
                DataTransferThread.dataProgessDialog.setMessage(context
                        .getString(R.string.location_load_title));
                break;
            case 16:
                DataTransferThread.dataProgessDialog.setMessage(context
                        .getString(R.string.location_save_title));
                break;
            case 17:
                if (DataTransferThread.dataProgessDialog != null) {
                    DataTransferThread.dataProgessDialog.setMessage(context
                            .getString(R.string.routes_download_title));
                }
                break;
            case 21:
                DataTransferThread.dataProgessDialog.setMessage(context
                        .getString(R.string.route_load_details));
                break;
            case 31:
                DataTransferThread.dataProgessDialog.setMessage(context
                        .getString(R.string.db_clear_data_timestamp));
                break;
            // Code 200 falls through to 100. The dialog ends up determinate with progress 0, the
            // same final state as code 100, and the maximum is left unchanged.
            case 200: // progress status
                if (DataTransferThread.dataProgessDialog != null) {
                    DataTransferThread.dataProgessDialog.setIndeterminate(true);
                }
                // pokracuje do case 100
            case 100: // progress status
                if (DataTransferThread.dataProgessDialog == null) break;
                DataTransferThread.dataProgessDialog.setIndeterminate(false);
                DataTransferThread.dataProgessDialog.setProgress(0);
                break;
            // Unlike 100, code 101 also takes the new maximum from arg1. For example, arg1 = 40
            // gives progress 0 of 40.
            case 101: // progress max
                DataTransferThread.dataProgessDialog.setIndeterminate(false);
                DataTransferThread.dataProgessDialog.setProgress(0);
                DataTransferThread.dataProgessDialog.setMax(msg.arg1);
                break;
            case 131:
                DataTransferThread.dataProgessDialog.setMessage(context
                        .getString(R.string.db_load_data_timestamp));
                break;
            case 132:
                DataTransferThread.dataProgessDialog.setMessage(context
                        .getString(R.string.db_copy_data_timestamp));
                break;
            // Code 1000 sets the category wait text and then falls into 1001. For example, what =
            // 1000 with arg1 = 25 shows that text at progress 0 of 25. Code 1001 alone only resets
            // progress and the maximum.
            case 1000:
                DataTransferThread.dataProgessDialog.setMessage(context
                        .getString(R.string.wait_for_category));
                // pokracuje do case 1001
            case 1001:
                DataTransferThread.dataProgessDialog.setIndeterminate(false);
                DataTransferThread.dataProgessDialog.setProgress(0);
                DataTransferThread.dataProgessDialog.setMax(msg.arg1);
                break;
            // Same pattern as 1000/1001, with the loading wait text.
            case 1002:
                DataTransferThread.dataProgessDialog.setMessage(context
                        .getString(R.string.wait_for_loading));
                // pokracuje do case 1003
            case 1003:
                DataTransferThread.dataProgessDialog.setIndeterminate(false);
                DataTransferThread.dataProgessDialog.setProgress(0);
                DataTransferThread.dataProgessDialog.setMax(msg.arg1);
                break;
            // Any code not listed counts as one step of work. It shows the dialog if it is hidden,
            // then adds 1 to the progress. For example, after code 101 with arg1 = 40, forty such
            // messages fill the bar.
            default:
                if (DataTransferThread.dataProgessDialog != null) {
                    if (!DataTransferThread.dataProgessDialog.isShowing()) {
                        DataTransferThread.dataProgessDialog.show();
                    }
                    DataTransferThread.dataProgessDialog.incrementProgressBy(1);
                }
                break;
        }
    }
}
