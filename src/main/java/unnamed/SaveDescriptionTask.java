/*
 * Saves an edited trail description to the server and reports the outcome. The constructor
 * remembers the current description. onPreExecute writes the trimmed new text into the Vylet, so
 * the save URL built in the background already contains it. The result is a string resource id for
 * success or error. On error, showSaveResult restores the remembered description, and it shows the
 * message in a toast through the listener's activity.
 */
package unnamed;

import android.os.AsyncTask;
import android.widget.EditText;
import android.widget.Toast;

import sk.dorravel.podmevonlite.R;
import sk.dorravel.podmevonlite.model.Vylet;

/**
 * Ukladanie popisu trasy
 */
class SaveDescriptionTask extends AsyncTask {

    final DescriptionSaveListener listener;
    private final Vylet vylet;
    private final EditText popisText;
    String originalPopis;

    SaveDescriptionTask(DescriptionSaveListener descriptionSaveListener, Vylet trasa, EditText popis) {
        listener = descriptionSaveListener;
        vylet = trasa;
        popisText = popis;
        // Read here, before onPreExecute overwrites it, so a failed save can roll back to this
        // value.
        originalPopis = trasa.getPopis();
    }

    @Override
    protected Object doInBackground(Object[] args) {
        return saveDescription((Vylet[]) args);
    }

    @Override
    protected void onPostExecute(Object result) {
        showSaveResult((Integer) result);
    }

    /**
     * Ukado popisu trasy
     */
    protected Integer saveDescription(Vylet... args) {
        Integer returnVal = null;

        Vylet trail = args[0];
        RouteActionRequest request = new RouteActionRequest();
        String adresa = request.buildRouteSaveUrl(null, trail);
        String jsonData = BaseApiClient.downloadString(adresa);

        // Success means a non-empty response with no "error" text anywhere in it. A null response
        // or any body containing "error" maps to the error message.
        if (jsonData != null && !jsonData.isEmpty() && !jsonData.contains("error")) {
            returnVal = R.string.route_description_save_success;
        } else {
            returnVal = R.string.route_description_save_error;
        }

        return returnVal;
    }

    @Override
    protected void onPreExecute() {
        vylet.setPopis(popisText.getText().toString().trim());
    }

    protected void showSaveResult(Integer result) {
        if (result != null) {
            // The Integer is unboxed and compared by value with the resource id. Only a failure
            // restores originalPopis.
            if (result != R.string.route_description_save_success) {
                vylet.setPopis(originalPopis);
            }
            Toast.makeText(listener.activity,
                    listener.activity.getString(result),
                    Toast.LENGTH_LONG).show();
        }
    }
}
