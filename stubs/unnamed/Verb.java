// Stand-in for the Scribe OAuth library's HTTP verb.
package unnamed;

public enum Verb {
	GET
}
