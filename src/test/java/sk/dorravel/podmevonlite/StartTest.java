package sk.dorravel.podmevonlite;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import sk.dorravel.podmevonlite.base.DbHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTestCase {

    @Test
    public void firstRunCopiesDatabaseDownloadsCategoriesAndOpensMap() throws Exception {
        ActivityController<InicializationActivity> c = Robolectric.buildActivity(InicializationActivity.class).setup();
        InicializationActivity activity = c.get();
        waitFor(() -> shadowOf(activity).getNextStartedActivity() != null || activity.isFinishing());
        System.out.println("finishing " + activity.isFinishing());
        assertTrue(DbHelper.isDbExists());
        assertEquals(8, activity.getDbHelper().getReadableDatabase().getVersion());
        assertEquals(3, activity.getDbHelper().getKategoriaTypDao().countOf());
    }
}
