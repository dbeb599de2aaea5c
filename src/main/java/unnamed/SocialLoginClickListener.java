package unnamed;

import android.view.View;
import android.view.View.OnClickListener;

import sk.dorravel.podmevonlite.LoginActivity;

/**
 * Facebook button: runs the activity's Facebook login (action 2), which opens
 * SocialLoginWebActivity with social_typ 1.
 */
public class SocialLoginClickListener implements OnClickListener {

    final LoginActivity activity;

    public SocialLoginClickListener(LoginActivity loginActivity) {
        activity = loginActivity;
    }

    @Override
    public void onClick(View v) {
        activity.performLoginAction(2);
    }
}
