package unnamed;

import android.view.View;
import android.view.View.OnClickListener;

import sk.dorravel.podmevonlite.LoginActivity;

/**
 * Sign-in button: runs the activity's email and password login (action 1).
 */
public class LoginClickListener implements OnClickListener {

    final LoginActivity activity;

    public LoginClickListener(LoginActivity loginActivity) {
        activity = loginActivity;
    }

    @Override
    public void onClick(View v) {
        activity.performLoginAction(1);
    }
}
