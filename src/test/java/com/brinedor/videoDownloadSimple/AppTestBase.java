package com.brinedor.videoDownloadSimple;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import apiserver.ApiServer;

/**
 * Runs a test in the app as Robolectric starts it, against the API server stand-in, with the
 * app's singletons new for each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected ApiServer server;

    @Before
    public void resetApp() throws Exception {
        server = AppStart.server();
        for (String name : new String[] { "unnamed.MusicDatabase", "unnamed.DownloadManager", "unnamed.AdManager",
                "unnamed.DownloadQueue" }) {
            java.lang.reflect.Field field = Class.forName(name).getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    protected String page(String site) throws Exception {
        return server.baseUrl() + "www/" + site + "/index.html";
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }
}
