package com.zalvitor.taxidriver.orderapp;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zalvitor.taxidriver.orderapp.maps.UserPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import dispatch.DispatchServer;

/**
 * Base of the tests: a dispatch stand-in on this machine, and fresh user settings for each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class DispatchTest {
    protected DispatchServer server;

    @Before
    public void startServer() throws Exception {
        server = new DispatchServer(0);
        System.setProperty("dispatch.url", server.url());
        Field prefs = UserPrefs.class.getDeclaredField("instance");
        prefs.setAccessible(true);
        prefs.set(null, null);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Runs the main looper until the condition holds, while Volley's threads talk to the server.
     */
    protected static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
