// Stand-in for the Scribe OAuth library's OAuthRequest, with no network: a signed request answers with the profile of the token's account.
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class OAuthRequest {

	final Verb verb;
	final String url;
	final Map<String, String> headers = new HashMap<String, String>();
	final Map<String, String> bodyParams = new HashMap<String, String>();
	private Class<?> api;
	private OAuthAccessToken token;

	public OAuthRequest(Verb verb, String url) {
		this.verb = verb;
		this.url = url;
	}

	public void addHeader(String name, String value) {
		headers.put(name, value);
	}

	public void addBodyParameter(String name, String value) {
		bodyParams.put(name, value);
	}

	void sign(Class<?> api, OAuthAccessToken token) {
		this.api = api;
		this.token = token;
	}

	/** 401 without a token; otherwise 200 and the account's profile with the fields that provider sends. */
	public Response send() {
		if (token == null) {
			return new Response(401, "");
		}
		String id = token.token;
		try {
			JSONObject profile = new JSONObject().put("id", id);
			if (api == TwitterApi.class) {
				profile.put("name", "User " + id).put("screen_name", "user" + id);
			} else if (api == GooglePlusApi.class) {
				profile.put("given_name", "User").put("family_name", id).put("email", "user" + id + "@gmail.example");
			} else {
				profile.put("first_name", "User").put("last_name", id).put("email", "user" + id + "@facebook.example");
			}
			return new Response(200, profile.toString());
		} catch (JSONException e) {
			throw new OAuthException(e.getMessage());
		}
	}
}
