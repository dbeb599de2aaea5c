// Stand-in for the Scribe OAuth library's Response: status code and body.
package unnamed;

public class Response {

	private final int code;
	private final String body;

	Response(int code, String body) {
		this.code = code;
		this.body = body;
	}

	public int getCode() {
		return code;
	}

	public String getBody() {
		return body;
	}
}
