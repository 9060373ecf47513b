/*
 * Drives the splash screen through the outcomes of its startup login: a new device lands on phone
 * entry, a registered one on the pickup map, and a device with a verified phone but no profile on
 * profile creation. Server state is set on the DispatchTest server before the launch, since the
 * first login reads it. Location must be granted before the login runs; without it the splash
 * shows the permission fragment and goes on only once it resumes after the grant. A login notice
 * or a stopped server keeps the user on the splash, with a dialog or a toast.
 */
package com.zalvitor.taxidriver.orderapp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import com.zalvitor.taxidriver.city_taxi_praha.orderapp.R;
import com.zalvitor.taxidriver.orderapp.DispatchTest;
import com.zalvitor.taxidriver.orderapp.maps.UserPrefs;
import com.zalvitor.taxidriver.orderapp.ui.fragment.drawer.pickup.FragmentPickup;
import com.zalvitor.taxidriver.orderapp.ui.fragment.init.FragmentPermission;
import com.zalvitor.taxidriver.orderapp.ui.fragment.init.signin.FragmentCreateProfile;
import com.zalvitor.taxidriver.orderapp.ui.fragment.init.signin.FragmentPhone;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class SplashScreenActivityTest extends DispatchTest {

    @Test
    public void newDeviceSignsIn() {
        Activity screen = launch(50.0875, 14.4213);
        assertTrue(shown((ActivityCommonSigninAndProfile) screen, R.id.nav_host_fragment_signin_and_profile) instanceof FragmentPhone);
    }

    @Test
    public void registeredDeviceGetsThePickupMap() {
        Activity screen = launchRegistered();
        assertTrue(shown((ActivityMain) screen, R.id.nav_host_fragment_main) instanceof FragmentPickup);
    }

    @Test
    public void verifiedPhoneWithoutProfileCreatesIt() {
        // The phone is verified before launching, so the first login already sees it.
        server.verifyPhone(UserPrefs.getOrCreateDeviceId(), PHONE);
        Activity screen = launch(50.0875, 14.4213);
        assertTrue(shown((ActivityCommonSigninAndProfile) screen, R.id.nav_host_fragment_signin_and_profile) instanceof FragmentCreateProfile);
    }

    @Test
    public void noticeIsShownAndSplashStays() {
        // Only the last argument, the message, is checked in the dialog.
        server.setLoginNotice("CONFIRM", "Notice", "The dispatch is closed today.");
        // The splash is built directly here, with location granted first, so the login starts
        // without the permission step.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("The dispatch is closed today.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void failedRequestIsShown() {
        // With the server stopped, the login request fails and the generic request error is shown
        // as a toast.
        server.stop();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.error_request), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void locationIsAskedForBeforeLogin() {
        ActivityController<SplashScreenActivity> splash = Robolectric.buildActivity(SplashScreenActivity.class).setup();
        assertTrue(shown(splash.get(), R.id.nav_host_fragment_splash) instanceof FragmentPermission);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The grant alone is not picked up; pausing and resuming makes the splash check again and
        // go on to login.
        splash.pause().resume();
        // A device unknown to the server is sent to the sign-in and profile activity.
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals(ActivityCommonSigninAndProfile.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
