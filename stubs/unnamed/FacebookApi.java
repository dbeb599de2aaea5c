// Stand-in for the Scribe OAuth library's FacebookApi: names the provider Facebook (OAuth 2: the callback carries a code).
package unnamed;

public class FacebookApi {
}
