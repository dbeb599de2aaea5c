/*
 * Animator callback for the login screen that sets the progress view's visibility only when its
 * animation ends.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import sk.dorravel.podmevonlite.LoginActivity;

public class ShowViewAnimationListener extends AnimatorListenerAdapter {

    final LoginActivity activity;
    private final boolean visible;

    public ShowViewAnimationListener(LoginActivity loginActivity, boolean show) {
        activity = loginActivity;
        visible = show;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // visible true gives VISIBLE, false gives GONE. During the animation, the view keeps its
        // previous state.
        LoginActivity.getProgressView(activity).setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
