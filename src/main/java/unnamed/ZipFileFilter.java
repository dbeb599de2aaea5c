/*
 * Filename filter that accepts zip archives, and, when not limited to zips, also partly downloaded
 * ".zip.part" files.
 */
package unnamed;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Locale;

public class ZipFileFilter implements FilenameFilter {
    private final boolean zipOnly;

    public ZipFileFilter(boolean zipOnly) {
        this.zipOnly = zipOnly;
    }

    @Override
    public boolean accept(File file, String name) {
        if (zipOnly) {
            // Names are upper-cased with Locale.US so the match ignores case in any device locale.
            // For example, "Map.Zip.Part" becomes "MAP.ZIP.PART", which passes only when zipOnly
            // is false.
            if (name.toUpperCase(Locale.US).endsWith(".ZIP")) {
                return true;
            }
        } else {
            if (name.toUpperCase(Locale.US).endsWith(".ZIP")) {
                return true;
            } else if (name.toUpperCase(Locale.US).endsWith(".ZIP" + ".part".toUpperCase(Locale.US))) {
                return true;
            }
        }
        return false;
    }
}
