/*
 * Opens a date picker preset to the dialog's current selectedDate and hands the picked date to the
 * listener passed in.
 */
package unnamed;

import android.app.DatePickerDialog;
import android.view.View;
import android.view.View.OnClickListener;

import java.util.Calendar;

final class DatePickerClickListener implements OnClickListener {
    final EventCategoryDialogFragment dialog;
    private final Calendar cal;
    private final DatePickerDialog.OnDateSetListener dateSetListener;

    DatePickerClickListener(final EventCategoryDialogFragment dialog, final Calendar cal, final DatePickerDialog.OnDateSetListener dateSetListener) {
        this.dialog = dialog;
        this.cal = cal;
        this.dateSetListener = dateSetListener;
    }

    @Override
    public void onClick(View v) {
        // Reuses the Calendar shared with EventDateSetListener, so the picker starts from the last
        // chosen day. Calendar.MONTH is zero-based, which is the form DatePickerDialog takes.
        cal.setTime(dialog.selectedDate);
        new DatePickerDialog(dialog.getActivity(), dateSetListener, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE)).show();
    }
}
