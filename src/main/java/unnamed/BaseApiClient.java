package unnamed;

import android.content.Context;

import com.google.android.gms.maps.model.LatLngBounds;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

import sk.dorravel.podmevonlite.base.DbHelper;
import sk.dorravel.podmevonlite.model.SharedData;

/**
 * Base of the REST requests: a subclass names its endpoint in buildBaseUrl, and buildRequestUrl puts
 * the server address, api key, locale and query parameters around it.
 */
public abstract class BaseApiClient {

    protected DbHelper dbHelper;

    public BaseApiClient() {
    }

    public BaseApiClient(DbHelper dbHelper) {
        this.dbHelper = dbHelper;
    }

    /**
     * Endpoint of the request, e.g. "<url>/<locale>/points/?", where url is "<server>/<key>".
     */
    public abstract String buildBaseUrl(String url, String locale);

    public String buildRequestUrl(List<NameValuePair> params) {
        Context c = DbHelper.getContext();
        String url = String.format("%s/%s", SharedData.getPrefsServerAddress(c), SharedData.getDataApiKey(c));
        return buildBaseUrl(url, Locale.getDefault().getLanguage()) + URLEncodedUtils.format(params, "utf-8");
    }

    /**
     * Adds the corners of bbox as ne_lat, ne_lng, sw_lat and sw_lng.
     */
    public List<NameValuePair> addBoundsParam(List<NameValuePair> params, LatLngBounds bbox) {
        params.add(new BasicNameValuePair("ne_lat", String.valueOf(bbox.northeast.latitude)));
        params.add(new BasicNameValuePair("ne_lng", String.valueOf(bbox.northeast.longitude)));
        params.add(new BasicNameValuePair("sw_lat", String.valueOf(bbox.southwest.latitude)));
        params.add(new BasicNameValuePair("sw_lng", String.valueOf(bbox.southwest.longitude)));
        return params;
    }

    /**
     * HTTP GET of url; the body as UTF-8 text, or null when the request fails.
     */
    public static String downloadString(String url) {
        try {
            HttpResponse response = new DefaultHttpClient().execute(new HttpGet(url));
            return EntityUtils.toString(response.getEntity(), "UTF-8");
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * HTTP POST of params to url as a form; the body as UTF-8 text, or null when the request fails.
     */
    public static String postString(String url, List<NameValuePair> params) {
        try {
            HttpPost post = new HttpPost(url);
            post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
            HttpResponse response = new DefaultHttpClient().execute(post);
            return EntityUtils.toString(response.getEntity(), "UTF-8");
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * HTTP GET of url; the body bytes, or null when the request fails.
     */
    public static byte[] downloadBytes(String url) {
        try {
            HttpResponse response = new DefaultHttpClient().execute(new HttpGet(url));
            return EntityUtils.toByteArray(response.getEntity());
        } catch (IOException e) {
            return null;
        }
    }
}
