/*
 * Cancel handler for the registration dialog: it only shows a fixed long toast saying registration
 * and login were cancelled.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.Toast;

import sk.dorravel.podmevonlite.LoginActivity;

public class RegisterCancelListener implements DialogInterface.OnClickListener {

    final LoginActivity activity;

    public RegisterCancelListener(LoginActivity loginActivity) {
        activity = loginActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Toast.makeText(activity, "Registrácia a prihlásenie zrušené", Toast.LENGTH_LONG).show();
    }
}
