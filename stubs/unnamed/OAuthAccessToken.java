// Stand-in for the Scribe OAuth library's Token (request or access token).
package unnamed;

public class OAuthAccessToken {

	final String token;
	final String secret;

	public OAuthAccessToken(String token, String secret) {
		this.token = token;
		this.secret = secret;
	}
}
