/*
 * Save handler for a trail's description dialog. It checks that the description field is not
 * empty. If it is, it marks the field with an error and focuses it. Otherwise it hands the trail
 * and the field to a SaveDescriptionTask, which does the network save and reports the result.
 */
package unnamed;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import sk.dorravel.podmevonlite.R;
import sk.dorravel.podmevonlite.TrasaActivity;
import sk.dorravel.podmevonlite.model.Vylet;

/**
 * Ukladanie popisu trasy
 */
public class DescriptionSaveListener implements DialogInterface.OnClickListener {

    final TrasaActivity activity;
    private final EditText popisText;
    private final Vylet vylet;

    public DescriptionSaveListener(TrasaActivity trasaActivity, EditText popis, Vylet trasa) {
        activity = trasaActivity;
        popisText = popis;
        vylet = trasa;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        boolean hasError = false;
        View focus = null;

        // Text made only of spaces passes this check. SaveDescriptionTask.onPreExecute then trims
        // it, so it is saved as an empty description.
        if (TextUtils.isEmpty(popisText.getText())) {
            popisText.setError(activity.getString(R.string.error_field_required));
            focus = popisText;
            hasError = true;
        }

        if (hasError) {
            focus.requestFocus();
        } else {
            new SaveDescriptionTask(this, vylet, popisText).execute(new Vylet[] {vylet});
        }
    }
}
