package unnamed;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import sk.dorravel.podmevonlite.LoginActivity;
import sk.dorravel.podmevonlite.R;

/**
 * Dialog button handler that checks the name and surname fields, then starts a LoginTask to
 * register and log in.
 */
public class RegisterClickListener implements DialogInterface.OnClickListener {

    final LoginActivity activity;

    private final EditText menoText, priezviskoText;

    public RegisterClickListener(LoginActivity loginActivity, EditText meno, EditText priezvisko) {
        activity = loginActivity;
        menoText = meno;
        priezviskoText = priezvisko;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        boolean hasError = false;
        View focus = null;
        String meno = "";
        String priezvisko = "";

        // Only the first empty field gets an error; the surname is checked only once the name is
        // filled in.
        if (TextUtils.isEmpty(menoText.getText())) {
            menoText.setError(activity.getString(R.string.error_field_required));
            focus = menoText;
            hasError = true;
        } else if (TextUtils.isEmpty(priezviskoText.getText())) {
            priezviskoText.setError(activity.getString(R.string.error_field_required));
            focus = priezviskoText;
            hasError = true;
        }

        if (hasError) {
            focus.requestFocus();
        } else {
            meno = menoText.getText().toString();
            priezvisko = priezviskoText.getText().toString();

            if (meno.isEmpty() || priezvisko.isEmpty()) {
                LoginActivity.getStatusText(activity).setText(R.string.status_login_data);
            }

            LoginActivity.setProgressVisible(activity, true);
            // A new LoginTask is stored on the activity first, because execute is then called on
            // the stored task.
            LoginActivity.setLoginTask(activity, activity.new LoginTask());

            // Task arguments are positional: the operation tag, the activity's stored password and
            // email, then the new name and surname.
            String[] fields = new String[5];

            fields[0] = "op_register";
            fields[1] = LoginActivity.getPassword(activity);
            fields[2] = LoginActivity.getEmail(activity);
            fields[3] = meno;
            fields[4] = priezvisko;

            LoginActivity.getLoginTask(activity).execute(fields);
        }
    }
}
