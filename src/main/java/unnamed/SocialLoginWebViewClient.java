/*
 * WebView client for the social login screen that catches OAuth redirects and turns them into an
 * activity result. Redirects beginning with "oauth" carry a verifier. That verifier is exchanged
 * with the activity's request token, and the host picks the Twitter or Google verify call.
 * Redirects to the portal's callback prefix carry a code, which is exchanged with the token
 * request before the Facebook verify call. A 200 response returns its body as "social_return" with
 * a "social_typ" number. Every other outcome sets RESULT_CANCELED. The activity finishes after
 * each handled redirect. Other URLs go to the default WebView handling.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import sk.dorravel.podmevonlite.R;
import sk.dorravel.podmevonlite.SocialLoginWebActivity;

public class SocialLoginWebViewClient extends WebViewClient {

    final SocialLoginWebActivity activity;

    public SocialLoginWebViewClient(SocialLoginWebActivity socialLoginWebActivity) {
        activity  = socialLoginWebActivity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Prefix check on the whole URL string. The host of the parsed Uri then selects the
        // provider branch.
        if (url.startsWith("oauth")) {
            Uri uri = Uri.parse(url);
            String authzVerifier = uri.getQueryParameter("oauth_verifier");

            // Without a verifier, the login is cancelled at once, before any token exchange.
            if (authzVerifier == null || authzVerifier.isEmpty()) {
                activity.setResult(Activity.RESULT_CANCELED);
                activity.finish();
                return true;
            }

            Verifier verifier = new Verifier(authzVerifier);
            OAuthAccessToken accessToken = null;

            try {
                // The access token comes from the activity's provider and stored request token.
                // Both a null token and any exception end the login as cancelled.
                accessToken = SocialLoginWebActivity.getOauthProvider(activity).getAccessToken(SocialLoginWebActivity.getRequestToken(activity), verifier);
                if (accessToken == null) {
                    activity.setResult(Activity.RESULT_CANCELED);
                    activity.finish();
                    return true;
                }
            } catch (Exception e) { // alternatíva na catch na null
                activity.setResult(Activity.RESULT_CANCELED);
                activity.finish();
                return true;
            }

            // An "oauth" URL whose host is neither twitter nor googleplus has its token exchanged,
            // but then falls through to the default handling at the end. No result is set and the
            // activity is not finished.
            if (uri.getHost().equals("twitter")) {
                String status = "this is sparta! *";
                OAuthRequest request = new OAuthRequest(Verb.GET, activity.getString(R.string.social_url_verify_twitter));
                SocialLoginWebActivity.getOauthProvider(activity).signRequest(accessToken, request);
                request.addBodyParameter("status", status);
                try {
                    Response response = request.send();
                    if (response.getCode() == 200) {
                        Intent returnIntent = new Intent();
                        returnIntent.putExtra("social_return", response.getBody());
                        // Type 2 marks the Twitter and Google verify results. The Facebook branch
                        // below uses 1.
                        returnIntent.putExtra("social_typ", 2);
                        activity.setResult(Activity.RESULT_OK, returnIntent);
                    } else {
                        activity.setResult(Activity.RESULT_CANCELED);
                    }
                } catch (OAuthException e) {
                    activity.setResult(Activity.RESULT_CANCELED);
                }
                // The activity finishes whether or not verification succeeded. Any result other
                // than HTTP 200, or a failed request, is reported as cancelled.
                activity.finish();
                return true;
            } else if (uri.getHost().equals("googleplus")) {
                OAuthRequest request = new OAuthRequest(Verb.GET, activity.getString(R.string.social_url_verify_google));
                SocialLoginWebActivity.getOauthProvider(activity).signRequest(accessToken, request);
                request.addHeader("GData-Version", "3.0");
                try {
                    Response response = request.send();
                    if (response.getCode() == 200) {
                        Intent returnIntent = new Intent();
                        returnIntent.putExtra("social_return", response.getBody());
                        returnIntent.putExtra("social_typ", 2);
                        activity.setResult(Activity.RESULT_OK, returnIntent);
                    } else {
                        activity.setResult(Activity.RESULT_CANCELED);
                    }
                } catch (OAuthException e) {
                    activity.setResult(Activity.RESULT_CANCELED);
                }

                activity.finish();
                return true;
            }
        } else if (url.startsWith("http://www.trail-portal.example/")) {
            // Portal callback: the authorization code is read from the "code" query parameter.
            Uri uri = Uri.parse(url);
            String authzCode = uri.getQueryParameter("code");

            // With no code, returning false lets the WebView load this page itself, and the login
            // stays open.
            if (authzCode == null || authzCode.isEmpty()) {
                return false;
            }

            Verifier verifier = new Verifier(authzCode);
            // Token exchange, signing and the verify request share one try. An OAuthException
            // anywhere in them ends the login as cancelled.
            try {
                OAuthAccessToken accessToken = SocialLoginWebActivity.getOauthProvider(activity).getAccessToken(SocialLoginWebActivity.getTokenRequest(activity), verifier);
                OAuthRequest request = new OAuthRequest(Verb.GET, activity.getString(R.string.social_url_verify_facebook));
                SocialLoginWebActivity.getOauthProvider(activity).signRequest(accessToken, request);
                Response response = request.send();

                if (response.getCode() == 200) {
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("social_return", response.getBody());
                    // Type 1 marks the Facebook verify result for the caller.
                    returnIntent.putExtra("social_typ", 1);
                    activity.setResult(Activity.RESULT_OK, returnIntent);
                } else {
                    activity.setResult(Activity.RESULT_CANCELED);
                }
            } catch (OAuthException e) {
                // a failed network call or a rejected code cancels the login
                activity.setResult(Activity.RESULT_CANCELED);
            }

            activity.finish();
            return true;
        }

        // Returning true above means the redirect was consumed and the WebView does not load it.
        // Unmatched URLs get the default WebViewClient decision.
        return super.shouldOverrideUrlLoading(view, url);
    }
}
