// Stand-in for the Scribe OAuth library's OAuthException (unchecked).
package unnamed;

public class OAuthException extends RuntimeException {

	public OAuthException(String message) {
		super(message);
	}
}
