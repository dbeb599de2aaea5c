// Stand-in for the Scribe OAuth library's TwitterApi: names the provider Twitter (OAuth 1: the callback carries oauth_verifier).
package unnamed;

public class TwitterApi {
}
