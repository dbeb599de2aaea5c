package unnamed;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import sk.dorravel.podmevonlite.LoginActivity;

/**
 * IME action on the password field (Done, or Enter): runs the same login as the sign-in button.
 */
public class EditorActionHandler implements OnEditorActionListener {

    final LoginActivity activity;

    public EditorActionHandler(LoginActivity loginActivity) {
        activity = loginActivity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL) {
            activity.performLoginAction(1);
            return true;
        }
        return false;
    }
}
