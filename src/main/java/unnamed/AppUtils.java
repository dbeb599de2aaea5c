package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.Date;

import sk.dorravel.podmevonlite.R;
import sk.dorravel.podmevonlite.base.DbHelper;
import sk.dorravel.podmevonlite.base.OrmLiteFragmentActivity;
import sk.dorravel.podmevonlite.model.Poi;
import sk.dorravel.podmevonlite.model.SharedData;
import sk.dorravel.podmevonlite.model.Vylet;

/**
 * Static helpers of the app: formatting, storage and network state, data download start, icons.
 */
public class AppUtils {

    private static final int TRACK_ICON_DP = 48;
    private static final int TRACK_ICON_SMALL_DP = 24;

    // --- dates

    public static Date addOneSecond(Date date) {
        return new Date(date.getTime() + 1000);
    }

    /**
     * Midnight at the start of the day of date; null for null.
     */
    public static Date startOfDay(Date date) {
        if (date == null) {
            return null;
        }
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTime();
    }

    // --- formatting

    /**
     * Metres as "850 m", or from 1 km on as "12.4 km".
     */
    public static String formatDistance(double metres) {
        if (metres < 1000) {
            return String.format("%.0f m", metres);
        }
        return String.format("%.1f km", metres / 1000);
    }

    public static String formatAltitude(double metres) {
        return String.format("%.0f m", metres);
    }

    public static String formatDegrees(double degrees) {
        return String.format("%.0f°", degrees);
    }

    /**
     * kcal, e.g. "350 kcal"; the long form (shortForm false) adds kJ: "350 kcal / 1464 kJ".
     */
    public static String formatEnergy(double kcal, boolean shortForm) {
        if (shortForm) {
            return String.format("%.0f kcal", kcal);
        }
        return String.format("%.0f kcal / %.0f kJ", kcal, kcal * 4.184);
    }

    // --- icons

    /**
     * The icon of a trail type, square, 24 dp when small else 48 dp.
     */
    public static Drawable getTrackIcon(Context context, Vylet.TypTrasy type, boolean small) {
        int resId;
        if (type == null) {
            resId = R.drawable.default_80x80;
        } else {
            switch (type) {
                case FOOT:
                case TURISTIKA:
                    resId = R.drawable.track_foot;
                    break;
                case BICYCLE:
                case CYKLOTRASA:
                    resId = R.drawable.track_bicycle;
                    break;
                case LYZIARSKATRASA:
                    resId = R.drawable.track_ski;
                    break;
                case DRIVING:
                    resId = R.drawable.track_driving;
                    break;
                default:
                    resId = R.drawable.default_80x80;
                    break;
            }
        }
        Resources res = context.getResources();
        int size = (int) ((small ? TRACK_ICON_SMALL_DP : TRACK_ICON_DP) * res.getDisplayMetrics().density);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Drawable icon = res.getDrawable(resId);
        icon.setBounds(0, 0, size, size);
        icon.draw(new Canvas(bitmap));
        return new BitmapDrawable(res, bitmap);
    }

    /**
     * The image in blob scaled to width x height px; null when blob is no image.
     */
    public static Drawable decodeScaledDrawable(Resources res, byte[] blob, int width, int height) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(blob, 0, blob.length);
        if (bitmap == null) {
            return null;
        }
        return new BitmapDrawable(res, Bitmap.createScaledBitmap(bitmap, width, height, true));
    }

    /**
     * The value of the static int field name of cls (e.g. a drawable id of R.drawable), or -1 when
     * there is no such field.
     */
    public static int getStaticIntField(String name, Class cls) {
        try {
            return cls.getField(name).getInt(null);
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Marker icon of a POI category icon code such as "red-pin.png": the drawable of that name, or
     * the default POI icon when there is none.
     */
    public static IconBitmap getTypeByCode(String code) {
        int resId = (code == null) ? -1 : getStaticIntField(code.replace('-', '_').replace(".png", ""), R.drawable.class);
        if (resId == -1) {
            resId = Poi.DEFAULT_ICON_NAME;
        }
        return IconBitmapFactory.create(BitmapFactory.decodeResource(DbHelper.getContext().getResources(), resId));
    }

    // --- location

    public static LatLng toLatLng(Location location) {
        return new LatLng(location.getLatitude(), location.getLongitude());
    }

    /**
     * Last known position from the best enabled provider, or null.
     */
    public static LatLng getCurrentLatLng(Context context) {
        LocationManager lm = SharedData.getInstance().getCurrentLocation(context);
        String provider = SharedData.getInstance().getBestLocationProvider();
        if (lm == null || provider == null) {
            return null;
        }
        Location location = lm.getLastKnownLocation(provider);
        return location == null ? null : toLatLng(location);
    }

    public static boolean isGpsEnabled(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    // --- network

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        return ni != null && ni.isConnected();
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        return ni != null && ni.isConnected() && ni.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * Tells the user when there is no network.
     */
    public static void showConnectionStatus(Activity activity) {
        if (!isNetworkConnected(activity)) {
            Toast.makeText(activity, R.string.no_network, Toast.LENGTH_LONG).show();
        }
    }

    // --- storage

    public static boolean isExternalStorageWritable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean isExternalStorageReadWrite() {
        return isExternalStorageWritable();
    }

    /**
     * Free bytes for this app under the external storage directory plus path.
     */
    public static double getAvailableSpace(String path) {
        return new File(Environment.getExternalStorageDirectory().getPath() + path).getUsableSpace();
    }

    /**
     * Copies in to out and closes both.
     */
    public static void copyStream(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
    }

    public static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }

    // --- data download

    /**
     * Forgets every download time, so the next downloads fetch everything again.
     */
    public static void clearDataLastUpdates() {
        Context c = DbHelper.getContext();
        SharedData.setDataLastUpdate(c, SharedData.keyLastDataDownloadCategoryPoi, null);
        SharedData.setDataLastUpdate(c, SharedData.keyLastDataDownloadEvent, null);
        SharedData.setDataLastUpdate(c, SharedData.keyLastDataDownloadCategoryTypPoi, null);
        SharedData.setDataLastUpdate(c, SharedData.keyLastDataDownloadCategoryEvent, null);
        SharedData.setDataLastUpdate(c, SharedData.keyLastDataDownloadTrasaUser, null);
        SharedData.setDataLastUpdate(c, SharedData.keyLastDataDownloadTrasaPublic, null);
        SharedData.setDataLastUpdate(c, SharedData.keyLastDataDownloadPoiUser, null);
        SharedData.setDataLastUpdate(c, SharedData.keyLastDataDownloadPoiPublic, null);
    }

    /**
     * Starts the background download of the data blocks what (DataTransferThread.SYNCHRO_BLOCK_*)
     * with its progress dialog; the activity hears onTaskStart and onTaskFinish.
     */
    public static void startDataDownload(OrmLiteFragmentActivity activity, int what) {
        activity.getDbHelper().downloadData(activity, what);
    }

    /**
     * Starts the data download of the blocks what when Google Play services are available;
     * otherwise tells the user about the Play services problem and downloads nothing.
     */
    public static void checkGooglePlayServices(Activity activity, int what) {
        int status = LicenseText.getPlayServicesStatus(activity);
        if (LicenseText.isPlayServicesError(status)) {
            Toast.makeText(activity, "Google Play services: " + status, Toast.LENGTH_LONG).show();
        } else {
            startDataDownload((OrmLiteFragmentActivity) activity, what);
        }
    }

    // --- sharing

    /**
     * Offers the trail's name and address to other apps through an ACTION_SEND intent.
     */
    public static void shareTrail(Activity activity, String subject, String text, Vylet trail) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, trail.getNazov() + " " + trail.getTrasaUrl() + "\n" + text);
        activity.startActivity(intent);
    }
}
