package sk.dorravel.podmevonlite;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.preference.PreferenceManager;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.RestServer;
import sk.dorravel.podmevonlite.model.SharedData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the REST server replacement from stubs/, started on the
 * port that R.string.maplist_url names, with the test's own small data file.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected static RestServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = RestServer.start(8089, new File("src/test/resources/test-data.json"));
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void pointAtServer() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("server_address", "http://127.0.0.1:8089").commit();
    }

    /**
     * The app keeps state in statics; each test starts from a fresh process as a real start would.
     * Background work the test started (a task and the one its result starts) lands before that.
     */
    @After
    public void resetStatics() throws Exception {
        backgroundDone();
        backgroundDone();
        setStatic(OpenHelperManager.class, "helper", null);
        setStatic(OpenHelperManager.class, "instanceCount", 0);
        setStatic(SharedData.class, "instance", null);
        setStatic(InicializationActivity.class, "initTask", null);
    }

    /** The first start: copies the database, downloads the categories, opens the map; gives the map's intent. */
    protected Intent firstStart() {
        InicializationActivity start = Robolectric.buildActivity(InicializationActivity.class).setup().get();
        waitFor(start::isFinishing);
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(MapaActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
        java.lang.reflect.Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** Waits until the background tasks started so far have run (AsyncTask runs them one after another). */
    protected static void backgroundDone() {
        AtomicBoolean done = new AtomicBoolean();
        AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true));
        waitFor(done::get);
    }

    /** Runs the main looper and background work until the condition holds, at most 20 s. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
