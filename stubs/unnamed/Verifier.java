// Stand-in for the Scribe OAuth library's Verifier: the code the provider hands back after the user agrees.
package unnamed;

public class Verifier {

	final String value;

	public Verifier(String value) {
		this.value = value;
	}
}
