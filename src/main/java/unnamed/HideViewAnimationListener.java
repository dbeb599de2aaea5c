/*
 * Animator callback for the login screen that shows or hides the login form only when its
 * animation ends, depending on the flag given at construction.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import sk.dorravel.podmevonlite.LoginActivity;

public class HideViewAnimationListener extends AnimatorListenerAdapter {

    final LoginActivity activity;
    private final boolean hidden;

    public HideViewAnimationListener(LoginActivity loginActivity, boolean hide) {
        activity = loginActivity;
        hidden = hide;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // hidden true gives GONE, false gives VISIBLE. Until the animation ends, the form keeps
        // its previous visibility.
        LoginActivity.getLoginForm(activity).setVisibility(hidden ? View.GONE : View.VISIBLE);
    }
}
