// Stand-in for the Scribe OAuth library's GooglePlusApi: names the provider Google+ (the callback carries oauth_verifier).
package unnamed;

public class GooglePlusApi {
}
