/*
 * Gives each test a new DispatchServer, whose url is published in the dispatch.url property, and
 * clears the UserPrefs and AppDatabase singletons first. launch grants the location permission,
 * sets a GPS fix and runs SplashScreenActivity. It then starts whatever activity the splash
 * launches through start, which records it so stopServer can tear it down before the server stops.
 * await drives the main looper until a condition holds, and shown finds the fragment a navigation
 * host displays.
 */
package com.zalvitor.taxidriver.orderapp;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zalvitor.taxidriver.orderapp.maps.UserPrefs;
import com.zalvitor.taxidriver.orderapp.model.db.AppDatabase;
import com.zalvitor.taxidriver.orderapp.ui.activity.SplashScreenActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import dispatch.DispatchServer;

/**
 * Base of the tests: a dispatch stand-in on this machine, fresh app state for each test, and the
 * app's start as a user makes it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class DispatchTest {
    /**
     * Phone number that launchRegistered gives the user it adds to the server.
     */
    protected static final String PHONE = "+420777123456";
    protected DispatchServer server;
    /** The screens that start() made; a screen left running would go on polling the next test's server. */
    private static final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = new DispatchServer(0);
        System.setProperty("dispatch.url", server.url());
        // the app keeps these for the process; each test is a new install
        reset(UserPrefs.class);
        reset(AppDatabase.class);
    }

    /**
     * Works only for classes with a static field named instance. The null target is accepted
     * because the field is static, and a missing field fails the setup with NoSuchFieldException.
     */
    private static void reset(Class<?> singleton) throws Exception {
        Field instance = singleton.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @After
    public void stopServer() {
        // The list is static, so it must be emptied here, or the next test would tear these
        // controllers down a second time.
        screens.forEach(screen -> screen.pause().stop().destroy());
        screens.clear();
        server.stop();
    }

    /**
     * Starts the app from its launcher screen on a device at the given place, with the location
     * allowed, and returns the screen that the splash opens.
     */
    protected Activity launch(double latitude, double longitude) {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Granted before the splash starts, so FragmentSplash goes straight to its requests
        // instead of to the permission screen.
        app.grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // The fix is set on the GPS provider, the same provider ActivityMain.onResume checks.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).simulateLocation(location);
        // setup takes the splash through create, start and resume; its requests finish later,
        // hence the wait below.
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        // peek leaves the intent in the queue, and getNextStartedActivity then takes it, so a
        // later call does not see the same intent.
        await(() -> app.peekNextStartedActivity() != null);
        return start(app.getNextStartedActivity());
    }

    /**
     * Starts the app as a registered user in the centre of Prague: the splash opens the main screen.
     */
    protected Activity launchRegistered() {
        // Registers the user on the server under this device's id before the app starts.
        server.addUser(UserPrefs.getOrCreateDeviceId(), PHONE, "Jan", "Novak", "jan@example.com");
        return launch(50.0875, 14.4213);
    }

    @SuppressWarnings("unchecked")
    protected static Activity start(Intent intent) {
        try {
            // The activity class is loaded from the intent's component name; an unknown name fails
            // the test with an AssertionError.
            Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, intent).setup();
            // Recorded so that stopServer can destroy it and leaveAndReturn can find it.
            screens.add(controller);
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The user leaves a screen that start() made (another app comes on top) and comes back to it.
     */
    protected static void leaveAndReturn(Activity activity) {
        // Throws NoSuchElementException for an activity that start did not make. The final resume
        // runs onResume again, for example ActivityMain's GPS check.
        screens.stream().filter(screen -> screen.get() == activity).findFirst().orElseThrow().pause().stop().restart().resume();
    }

    /**
     * The screen that the activity's navigation host shows.
     */
    protected static Fragment shown(FragmentActivity activity, int navHostId) {
        // The navigation host must exist in the activity. Its child fragment manager holds the
        // destinations; the first one that is both added and has a view counts as shown, and null
        // comes back when none does.
        for (Fragment fragment : activity.getSupportFragmentManager().findFragmentById(navHostId)
                .getChildFragmentManager().getFragments()) {
            if (fragment.isAdded() && fragment.getView() != null) {
                return fragment;
            }
        }
        return null;
    }

    /**
     * Runs the main looper until the condition holds, while Volley's threads talk to the server.
     */
    protected static void await(BooleanSupplier condition) {
        // Deadline of 20000 ms. Each round idles the main looper and sleeps 10 ms, so other
        // threads can post their responses for the next idle to run.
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
        // One more idle after the condition holds runs whatever the step that made it true posted.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
