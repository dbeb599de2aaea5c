// Stand-in for the Scribe OAuth library's OAuthService, with no network: the user agrees at once and the account is derived from the app's key.
package unnamed;

import android.net.Uri;

public class OAuthProvider {

	final Class<?> api;
	private final String apiKey;
	private final String apiSecret;
	private final String callback;
	private final String scope;
	/** The code handed out by the last authorization URL. */
	private String granted;

	OAuthProvider(Class<?> api, String apiKey, String apiSecret, String callback, String scope) {
		this.api = api;
		this.apiKey = apiKey;
		this.apiSecret = apiSecret;
		this.callback = callback;
		this.scope = scope;
	}

	public OAuthAccessToken getRequestToken() {
		return new OAuthAccessToken("request-" + apiKey, apiSecret);
	}

	/** No sign-in page: the URL is the callback itself, as when the user has agreed. */
	public String getAuthorizationUrl(OAuthAccessToken requestToken) {
		granted = String.valueOf(Math.abs(apiKey.hashCode()));
		if (api == FacebookApi.class) {
			return Uri.parse(callback).buildUpon().appendQueryParameter("code", granted).build().toString();
		}
		return Uri.parse(callback).buildUpon().appendQueryParameter("oauth_token", requestToken.token)
				.appendQueryParameter("oauth_verifier", granted).build().toString();
	}

	public OAuthAccessToken getAccessToken(OAuthAccessToken requestToken, Verifier verifier) {
		if (!verifier.value.equals(granted)) {
			throw new OAuthException("verifier was not granted: " + verifier.value);
		}
		return new OAuthAccessToken(verifier.value, apiSecret);
	}

	public void signRequest(OAuthAccessToken accessToken, OAuthRequest request) {
		request.sign(api, accessToken);
	}
}
