package unnamed;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import sk.dorravel.podmevonlite.LoginActivity;
import sk.dorravel.podmevonlite.R;

/**
 * Dialog button handler that checks the name and password fields, then starts a LoginTask to
 * register and log in.
 */
public class RegisterClickListener implements DialogInterface.OnClickListener {

    final LoginActivity activity;

    private final EditText menoText, hesloText;

    public RegisterClickListener(LoginActivity loginActivity, EditText meno, EditText heslo) {
        activity = loginActivity;
        menoText = meno;
        hesloText = heslo;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        boolean hasError = false;
        View focus = null;
        String username = "";
        String heslo = "";

        // Only the first empty field gets an error; the password is checked only once the name is
        // filled in.
        if (TextUtils.isEmpty(menoText.getText())) {
            menoText.setError(activity.getString(R.string.error_field_required));
            focus = menoText;
            hasError = true;
        } else if (TextUtils.isEmpty(hesloText.getText())) {
            hesloText.setError(activity.getString(R.string.error_field_required));
            focus = hesloText;
            hasError = true;
        }

        if (hasError) {
            focus.requestFocus();
        } else {
            username = menoText.getText().toString();
            heslo = hesloText.getText().toString();

            if (username.isEmpty() || heslo.isEmpty()) {
                LoginActivity.getStatusText(activity).setText(R.string.status_login_data);
            }

            LoginActivity.setProgressVisible(activity, true);
            // A new LoginTask is stored on the activity first, because execute is then called on
            // the stored task.
            LoginActivity.setLoginTask(activity, activity.new LoginTask());

            // Task arguments are positional: the operation tag, the activity's stored password and
            // email, then the new name and password.
            String[] fields = new String[5];

            fields[0] = "op_register";
            fields[1] = LoginActivity.getPassword(activity);
            fields[2] = LoginActivity.getEmail(activity);
            fields[3] = username;
            fields[4] = heslo;

            LoginActivity.getLoginTask(activity).execute(fields);
        }
    }
}
