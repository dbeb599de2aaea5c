/*
 * Reads a whole file into a String and writes a String to a file, both as UTF-8, closing the
 * stream even when the copy or write fails.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;

public class FileUtils {

    public static String readText(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            StringWriter sw = new StringWriter();
            StreamUtils.copy(in, sw, "UTF-8");
            return sw.toString();
        } finally {
            in.close();
        }
    }

    public static void writeStringToFile(File file, String text) throws IOException {
        // FileOutputStream replaces any existing content of file rather than appending to it.
        OutputStream out = new FileOutputStream(file);
        try {
            out.write(text.getBytes("UTF-8"));
        } finally {
            out.close();
        }
    }
}
