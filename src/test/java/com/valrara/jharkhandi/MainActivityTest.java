/*
 * Launches MainActivity under Robolectric and waits for its asynchronous calls to settle before
 * checking what Util stored. One test runs with a VideoBackend bound to the port from base_url, so
 * the app's own client reaches it. The other runs with no server, so every call fails.
 */
package com.valrara.jharkhandi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.valrara.jharkhandi.util.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URI;
import java.util.concurrent.Callable;

import backend.VideoBackend;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Application context = RuntimeEnvironment.getApplication();

    /** Retrofit's callbacks run on OkHttp's thread here, so wait for them with a bound. */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        // Polls at most 100 times, 50 ms apart (about five seconds), draining the main looper each
        // round. The final assert fails the test if the condition never held.
        for (int i = 0; i < 100 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(done.call());
    }

    @Test
    public void savesUserIdAndSettings() throws Exception {
        VideoBackend backend = new VideoBackend(URI.create(context.getString(R.string.base_url)).getPort());
        try {
            Robolectric.setupActivity(MainActivity.class);
            // The API key is saved last, so waiting on it also covers the id step. The backend
            // numbers devices from 1, giving "1" to this first one.
            waitFor(() -> "server-key".equals(Util.getYoutubeApiKey(context)));
            assertEquals("1", Util.getUserId(context));
            assertEquals(1, Util.getAppOpenCount(context));
        } finally {
            backend.stop();
        }
    }

    @Test
    public void countsOpenWithoutServer() throws Exception {
        Util.updateAppOpenCount(context);
        Util.updateAppOpenCount(context);
        Robolectric.setupActivity(MainActivity.class);
        // Two updates here plus one from the failed settings call (the id call fails first, then
        // falls through to it) should read back as 3.
        waitFor(() -> Util.getAppOpenCount(context) == 3);
    }
}
