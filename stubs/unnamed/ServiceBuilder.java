// Stand-in for the Scribe OAuth library's ServiceBuilder: collects the settings of one provider service.
package unnamed;

/**
 * Builds an OAuthProvider from the chained settings; debug() here does nothing, unlike Scribe's,
 * which turns on logging.
 */
public class ServiceBuilder {

	private Class<?> api;
	private String apiKey;
	private String apiSecret;
	private String callback;
	private String scope;

	public ServiceBuilder provider(Class<?> api) {
		this.api = api;
		return this;
	}

	public ServiceBuilder apiKey(String apiKey) {
		this.apiKey = apiKey;
		return this;
	}

	public ServiceBuilder apiSecret(String apiSecret) {
		this.apiSecret = apiSecret;
		return this;
	}

	public ServiceBuilder callback(String callback) {
		this.callback = callback;
		return this;
	}

	public ServiceBuilder scope(String scope) {
		this.scope = scope;
		return this;
	}

	public ServiceBuilder debug() {
		return this;
	}

	public OAuthProvider build() {
		return new OAuthProvider(api, apiKey, apiSecret, callback, scope);
	}
}
