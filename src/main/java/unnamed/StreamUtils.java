package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Writer;

public class StreamUtils {

    /**
     * Copies the whole of in, read as text in the given encoding, to out. Neither is closed.
     */
    public static void copy(InputStream in, Writer out, String encoding) throws IOException {
        Reader reader = new InputStreamReader(in, encoding);
        char[] buffer = new char[4096];
        int n;
        while ((n = reader.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }
}
