// Stand-in for the app's REST server: answers the app's requests from a JSON data file, keeping what requests store in memory.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RestServer {

    private final HttpServer http;
    private final JSONObject data;
    private final Map<String, byte[]> zips = new HashMap<String, byte[]>();
    /** Method and URI of each request, in the order received. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    private RestServer(int port, JSONObject data) throws IOException {
        this.data = data;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts the server on 127.0.0.1; port 0 picks a free port (see getPort). */
    public static RestServer start(int port, File dataFile) throws IOException {
        try {
            return new RestServer(port, new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8)));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        RestServer s = start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("RestServer listening on 127.0.0.1:" + s.getPort());
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String[] seg = ex.getRequestURI().getRawPath().replaceAll("^/+|/+$", "").split("/+");
        String last = seg[seg.length - 1];
        String parent = seg.length > 1 ? seg[seg.length - 2] : "";
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        // a POST's form body adds its parameters to those of the URL
        q.putAll(query(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        requests.add(ex.getRequestMethod() + " " + ex.getRequestURI());
        String host = "http://" + ex.getRequestHeaders().getFirst("Host");
        byte[] body;
        String type = "application/json; charset=utf-8";
        try {
            if (parent.equals("icons")) {
                body = icon(last);
                type = "image/png";
            } else if (parent.equals("maps") && last.equals("maplist.json")) {
                body = mapList(host).toString().getBytes(StandardCharsets.UTF_8);
            } else if (parent.equals("maps")) {
                body = mapZip(last);
                type = "application/zip";
            } else {
                JSONObject out;
                switch (last) {
                    case "user": out = user(q); break;
                    case "pcategories": out = q.containsKey("all") ? categories(q, "poiCategories", "pcategories", "delpcategories", null)
                            : categories(q, "types", "pcategories", "delcategories", host); break;
                    case "ecategories": out = categories(q, "eventCategories", "ecategories", "delecategories", host); break;
                    case "points": out = points(q); break;
                    case "events": out = events(q); break;
                    case "routes": out = routes(q); break;
                    case "paths": out = paths(q); break;
                    case "route": out = routeAction(q); break;
                    default: out = null;
                }
                body = out == null ? null : out.toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        if (body == null) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        OutputStream os = ex.getResponseBody();
        os.write(body);
        os.close();
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> q = new HashMap<String, String>();
        if (raw != null) {
            for (String p : raw.split("&")) {
                if (p.isEmpty()) continue;
                int i = p.indexOf('=');
                q.put(URLDecoder.decode(i < 0 ? p : p.substring(0, i), "UTF-8"), i < 0 ? "" : URLDecoder.decode(p.substring(i + 1), "UTF-8"));
            }
        }
        return q;
    }

    private JSONArray list(String key) throws JSONException {
        if (!data.has(key)) data.put(key, new JSONArray());
        return data.getJSONArray(key);
    }

    private JSONObject find(String key, long id) throws JSONException {
        JSONArray a = list(key);
        for (int i = 0; i < a.length(); i++)
            if (a.getJSONObject(i).getLong("id") == id) return a.getJSONObject(i);
        return null;
    }

    private static JSONObject copy(JSONObject o, String... drop) throws JSONException {
        JSONObject c = new JSONObject(o.toString());
        for (String k : drop) c.remove(k);
        return c;
    }

    private static List<Long> ids(String s) {
        List<Long> r = new ArrayList<Long>();
        if (s != null) for (String p : s.split(",")) if (!p.trim().isEmpty()) r.add(Long.parseLong(p.trim()));
        return r;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    // ---- categories: dfrom = only records modified at or after it; deleted ones go to the del key
    private JSONObject categories(Map<String, String> q, String key, String outKey, String delKey, String host) throws JSONException {
        String dfrom = q.get("dfrom");
        JSONArray out = new JSONArray();
        List<String> del = new ArrayList<String>();
        JSONArray a = list(key);
        for (int i = 0; i < a.length(); i++) {
            JSONObject c = a.getJSONObject(i);
            if (dfrom != null && c.optString("modified", "").compareTo(dfrom) < 0) continue;
            if (c.optBoolean("deleted")) {
                del.add(String.valueOf(c.getLong("id")));
                continue;
            }
            JSONObject o = copy(c, "modified", "deleted");
            if (host != null) o.put("icon", o.optString("icon").isEmpty() ? "" : host + "/icons/" + o.getString("icon") + ".png");
            out.put(o);
        }
        return new JSONObject().put(outKey, out).put(delKey, String.join(",", del));
    }

    // ---- bounds as BaseApiClient.addBoundsParam sends them: sw_lat, sw_lng, ne_lat, ne_lng
    private static double[] bounds(Map<String, String> q) {
        if (!q.containsKey("sw_lat")) return null;
        return new double[] { Double.parseDouble(q.get("sw_lat")), Double.parseDouble(q.get("sw_lng")),
                Double.parseDouble(q.get("ne_lat")), Double.parseDouble(q.get("ne_lng")) };
    }

    private static boolean inside(double[] b, double lat, double lng) {
        return b == null || (lat >= b[0] && lat <= b[2] && lng >= b[1] && lng <= b[3]);
    }

    /** Does the box of the line's points meet the bounds? */
    private static boolean meets(double[] b, JSONArray line) throws JSONException {
        if (b == null) return true;
        if (line == null || line.length() == 0) return false;
        double s = 90, w = 180, n = -90, e = -180;
        for (int i = 0; i < line.length(); i++) {
            JSONArray p = line.getJSONArray(i);
            s = Math.min(s, p.getDouble(0)); n = Math.max(n, p.getDouble(0));
            w = Math.min(w, p.getDouble(1)); e = Math.max(e, p.getDouble(1));
        }
        return s <= b[2] && n >= b[0] && w <= b[3] && e >= b[1];
    }

    /** The app's limit preference sends 0 for "all". */
    private static int limit(Map<String, String> q) {
        int limit = q.containsKey("limit") ? Integer.parseInt(q.get("limit")) : 0;
        return limit > 0 ? limit : Integer.MAX_VALUE;
    }

    // ---- POIs: by id, or by category types (the POI's category's pid), bounds and limit
    private JSONObject points(Map<String, String> q) throws JSONException {
        JSONArray out = new JSONArray();
        List<Long> types = q.containsKey("type") ? ids(q.get("type")) : null;
        double[] b = bounds(q);
        JSONArray a = list("points");
        for (int i = 0; i < a.length() && out.length() < limit(q); i++) {
            JSONObject p = a.getJSONObject(i);
            if (q.containsKey("id")) {
                if (p.getLong("id") != Long.parseLong(q.get("id"))) continue;
            } else {
                JSONObject cat = find("poiCategories", p.optLong("type"));
                if (types != null && (cat == null || !types.contains(cat.optLong("pid")))) continue;
                if (!inside(b, p.getDouble("lat"), p.getDouble("lng"))) continue;
            }
            out.put(copy(p));
        }
        return new JSONObject().put("points", out);
    }

    // ---- events: by id, or by categories, the start..end window (overlap) and bounds
    private JSONObject events(Map<String, String> q) throws JSONException {
        JSONArray out = new JSONArray();
        List<Long> cats = q.containsKey("categ") ? ids(q.get("categ")) : null;
        double[] b = bounds(q);
        JSONArray a = list("events");
        for (int i = 0; i < a.length() && out.length() < limit(q); i++) {
            JSONObject e = a.getJSONObject(i);
            if (q.containsKey("id")) {
                if (e.getLong("id") != Long.parseLong(q.get("id"))) continue;
            } else {
                if (cats != null && !cats.contains(e.optLong("category"))) continue;
                String start = e.optString("start", ""), end = e.optString("end", start);
                if (q.containsKey("end") && start.compareTo(q.get("end")) > 0) continue;
                if (q.containsKey("start") && end.compareTo(q.get("start")) < 0) continue;
                if (!inside(b, e.getDouble("lat"), e.getDouble("lng"))) continue;
            }
            out.put(copy(e));
        }
        return new JSONObject().put("events", out);
    }

    /** A line [[lat,lng],...] as the text RouteLineParser reads: "lat lng,lat lng,...". */
    private static String lineText(JSONArray line) throws JSONException {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; line != null && i < line.length(); i++) {
            if (i > 0) sb.append(',');
            sb.append(line.getJSONArray(i).getDouble(0)).append(' ').append(line.getJSONArray(i).getDouble(1));
        }
        return sb.toString();
    }

    private static JSONObject routeJson(JSONObject r) throws JSONException {
        JSONObject o = copy(r, "line", "ratings", "altitudes");
        JSONArray line = r.optJSONArray("line");
        o.put("routeline", lineText(line));
        if (r.has("altitudes")) o.put("altitudes", r.getJSONArray("altitudes").join(","));
        if (!o.has("start_lat") && line != null && line.length() > 0) {
            o.put("start_lat", line.getJSONArray(0).getDouble(0));
            o.put("start_lng", line.getJSONArray(0).getDouble(1));
        }
        JSONObject ratings = r.optJSONObject("ratings");
        if (ratings != null && ratings.length() > 0) {
            double sum = 0;
            for (java.util.Iterator<String> it = ratings.keys(); it.hasNext();) sum += ratings.getDouble(it.next());
            o.put("rating", Math.round(sum / ratings.length()));
        }
        return o;
    }

    // ---- trails: by id (non-public only for its owner), one owner's (user), or public ones in bounds
    private JSONObject routes(Map<String, String> q) throws JSONException {
        JSONArray out = new JSONArray();
        double[] b = bounds(q);
        long user = q.containsKey("user") ? Long.parseLong(q.get("user")) : -1;
        JSONArray a = list("routes");
        for (int i = 0; i < a.length() && out.length() < limit(q); i++) {
            JSONObject r = a.getJSONObject(i);
            boolean mine = r.getLong("user") == user;
            if (q.containsKey("id")) {
                if (r.getLong("id") != Long.parseLong(q.get("id")) || (r.getInt("public") == 0 && !mine)) continue;
            } else if (user >= 0) {
                if (!mine) continue;
            } else if (r.getInt("public") == 0 || !meets(b, r.optJSONArray("line"))) continue;
            out.put(routeJson(r));
        }
        return new JSONObject().put("routes", out);
    }

    // ---- paths: by type and bounds
    private JSONObject paths(Map<String, String> q) throws JSONException {
        JSONArray out = new JSONArray();
        double[] b = bounds(q);
        JSONArray a = list("paths");
        for (int i = 0; i < a.length() && out.length() < limit(q); i++) {
            JSONObject p = a.getJSONObject(i);
            if (q.containsKey("type") && !p.getString("type").equals(q.get("type"))) continue;
            if (!meets(b, p.optJSONArray("line"))) continue;
            out.put(copy(p, "line").put("line", lineText(p.optJSONArray("line"))));
        }
        return new JSONObject().put("paths", out);
    }

    // ---- users: login by email+password or by social type+type_id; add=1 registers
    private JSONObject user(Map<String, String> q) throws JSONException {
        boolean social = q.containsKey("type") && q.containsKey("type_id");
        String email = q.get("email"), pass = q.get("password");
        JSONArray a = list("users");
        long id = 0, max = 0;
        for (int i = 0; i < a.length(); i++) {
            JSONObject u = a.getJSONObject(i);
            max = Math.max(max, u.getLong("id"));
            if (social ? q.get("type").equals(u.optString("type")) && q.get("type_id").equals(u.optString("type_id"))
                    : email != null && email.equalsIgnoreCase(u.optString("email")) && (q.containsKey("add") || (pass != null && pass.equals(u.optString("password", null)))))
                id = u.getLong("id");
        }
        if (q.containsKey("add")) {
            if (social && id != 0) return new JSONObject().put("user", id);
            if (id != 0 || (!social && (email == null || email.isEmpty() || pass == null || pass.isEmpty())))
                return new JSONObject().put("user", 0);
            id = max + 1;
            JSONObject u = new JSONObject().put("id", id).put("name", q.get("name")).put("surname", q.get("surname"));
            if (email != null) u.put("email", email);
            if (social) u.put("type", q.get("type")).put("type_id", q.get("type_id"));
            else u.put("password", pass);
            a.put(u);
        }
        return new JSONObject().put("user", id);
    }

    // ---- trail actions: rating (one per user), description (owner only)
    private JSONObject routeAction(Map<String, String> q) throws JSONException {
        JSONObject r = q.containsKey("id") ? find("routes", Long.parseLong(q.get("id"))) : null;
        long user = q.containsKey("user") ? Long.parseLong(q.get("user")) : 0;
        if (r == null) return new JSONObject().put("status", "error").put("message", "unknown trail");
        if (user <= 0 || find("users", user) == null) return new JSONObject().put("status", "error").put("message", "unknown user");
        if (q.containsKey("rating")) {
            if (!r.has("ratings")) r.put("ratings", new JSONObject());
            JSONObject ratings = r.getJSONObject("ratings");
            if (ratings.has(String.valueOf(user))) return new JSONObject().put("status", "already rated");
            ratings.put(String.valueOf(user), Integer.parseInt(q.get("rating")));
            return new JSONObject().put("status", "ok").put("rating", routeJson(r).get("rating"));
        }
        if (r.getLong("user") != user || !q.containsKey("desc"))
            return new JSONObject().put("status", "error").put("message", "not saved");
        r.put("desc", q.get("desc")).put("update", now());
        return new JSONObject().put("status", "ok");
    }

    // ---- images: category icons and map tiles, made in code
    private static byte[] png(BufferedImage img) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ImageIO.write(img, "png", bos);
        return bos.toByteArray();
    }

    private static byte[] icon(String name) throws IOException {
        BufferedImage img = new BufferedImage(32, 32, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(name.hashCode() & 0xffffff));
        g.fillOval(2, 2, 28, 28);
        g.dispose();
        return png(img);
    }

    private static byte[] tile(int z) throws IOException {
        BufferedImage img = new BufferedImage(256, 256, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor(z / 20f, 0.3f, 0.95f));
        g.fillRect(0, 0, 256, 256);
        g.setColor(Color.GRAY);
        g.drawRect(0, 0, 255, 255);
        g.dispose();
        return png(img);
    }

    // ---- maps: the list (absolute urls from the Host header) and zips of <z>/<x>/<y>.png tiles over the map's bounds
    private JSONArray mapList(String host) throws JSONException, IOException {
        JSONArray out = new JSONArray();
        JSONArray a = list("maps");
        for (int i = 0; i < a.length(); i++) {
            JSONObject m = a.getJSONObject(i);
            out.put(new JSONObject().put("title", m.getString("title")).put("url", host + "/maps/" + m.getString("file"))
                    .put("size", mapZip(m.getString("file")).length).put("minzoom", m.getInt("minzoom")).put("maxzoom", m.getInt("maxzoom")));
        }
        return out;
    }

    private byte[] mapZip(String file) throws JSONException, IOException {
        if (zips.containsKey(file)) return zips.get(file);
        JSONArray a = list("maps");
        JSONObject m = null;
        for (int i = 0; i < a.length(); i++) if (a.getJSONObject(i).getString("file").equals(file)) m = a.getJSONObject(i);
        if (m == null) return null;
        JSONArray b = m.getJSONArray("bounds");
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bos);
        for (int z = m.getInt("minzoom"); z <= m.getInt("maxzoom"); z++) {
            byte[] png = tile(z);
            for (int x = tileX(b.getDouble(1), z); x <= tileX(b.getDouble(3), z); x++)
                for (int y = tileY(b.getDouble(2), z); y <= tileY(b.getDouble(0), z); y++) {
                    ZipEntry e = new ZipEntry(z + "/" + x + "/" + y + ".png");
                    e.setTime(0);
                    zip.putNextEntry(e);
                    zip.write(png);
                    zip.closeEntry();
                }
        }
        zip.close();
        zips.put(file, bos.toByteArray());
        return zips.get(file);
    }

    private static int tileX(double lng, int z) {
        return (int) Math.floor((lng + 180) / 360 * (1 << z));
    }

    private static int tileY(double lat, int z) {
        double r = Math.toRadians(lat);
        return (int) Math.floor((1 - Math.log(Math.tan(r) + 1 / Math.cos(r)) / Math.PI) / 2 * (1 << z));
    }
}
