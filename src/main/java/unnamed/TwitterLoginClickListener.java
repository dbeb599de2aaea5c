package unnamed;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import sk.dorravel.podmevonlite.LoginActivity;
import sk.dorravel.podmevonlite.SocialLoginWebActivity;

/**
 * Twitter button: opens SocialLoginWebActivity with social_typ 2; its result comes back to
 * LoginActivity under the Twitter request code.
 */
public class TwitterLoginClickListener implements OnClickListener {

    // LoginActivity.TWITTER_REQUEST, which is private there.
    private static final int TWITTER_REQUEST = 9020;

    final LoginActivity activity;

    public TwitterLoginClickListener(LoginActivity loginActivity) {
        activity = loginActivity;
    }

    @Override
    public void onClick(View v) {
        Intent i = new Intent(activity, SocialLoginWebActivity.class);
        i.putExtra("social_typ", 2);
        activity.startActivityForResult(i, TWITTER_REQUEST);
    }
}
