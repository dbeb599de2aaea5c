/*
 * Dialog click listener that ignores the click, including its dialog and which arguments.
 */
package unnamed;

import android.content.DialogInterface;

public class NoOpClickListener implements DialogInterface.OnClickListener {

    public NoOpClickListener() {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
