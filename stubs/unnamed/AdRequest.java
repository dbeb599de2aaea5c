// Stand-in for the Google Mobile Ads AdRequest and its Builder: an empty request object.
package unnamed;

public class AdRequest {

	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
