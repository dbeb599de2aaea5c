/*
 * Receives the day chosen in the picker and writes it into the shared Calendar with the time
 * fields set to zero. It stores the result in the dialog's selectedDate and shows it in the date
 * text using the dialog's dd.MM.yyyy format.
 */
package unnamed;

import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

final class EventDateSetListener implements DatePickerDialog.OnDateSetListener {
    final EventCategoryDialogFragment dialog;
    private final Calendar cal;
    private final TextView dateText;
    private final SimpleDateFormat df;

    EventDateSetListener(final EventCategoryDialogFragment dialog, final Calendar cal, final TextView dateText, final SimpleDateFormat df) {
        this.dialog = dialog;
        this.cal = cal;
        this.dateText = dateText;
        this.df = df;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // musime zabezpecit, aby sa datum ulozil na 00:00:00.000
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, monthOfYear);
        cal.set(Calendar.DATE, dayOfMonth);
        // Zeroing the time fields matters because confirmSelection compares selectedDate with
        // initialDate using compareTo, which also compares time.
        cal.set(Calendar.HOUR, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        dialog.selectedDate = cal.getTime();
        dateText.setText(df.format(dialog.selectedDate));
    }
}
