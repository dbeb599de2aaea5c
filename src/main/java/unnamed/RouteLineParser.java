package unnamed;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * The text form of a route line: "lat lng" points separated by commas, e.g.
 * "48.1 17.1,48.2 17.2", the same form as Vylet's trace data.
 */
public class RouteLineParser {

    public static List parse(String text) {
        return parseRouteline(text);
    }

    /**
     * The points of text as LatLng; null for null text.
     */
    public static List parseRouteline(String text) {
        if (text == null) {
            return null;
        }
        List line = new ArrayList();
        for (String point : text.split(",")) {
            String[] latlng = point.trim().split(" ");
            if (latlng.length == 2) {
                line.add(new LatLng(Double.parseDouble(latlng[0]), Double.parseDouble(latlng[1])));
            }
        }
        return line;
    }

    /**
     * The text form of a list of LatLng; null for a null list.
     */
    public static String formatRouteline(List line) {
        if (line == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (Object o : line) {
            LatLng point = (LatLng) o;
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(point.latitude).append(' ').append(point.longitude);
        }
        return sb.toString();
    }
}
