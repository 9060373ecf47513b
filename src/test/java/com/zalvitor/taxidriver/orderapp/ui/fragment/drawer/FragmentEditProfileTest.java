/*
 * Covers the profile editor in the main drawer: the filled-in fields, when Save is enabled, saving
 * to the server, the avatar, the language switch and logout. openProfile seeds UserPrefs with a
 * name, mail and phone before launching a registered user, so the editor starts from known values;
 * openMenu is shared with other drawer tests. Save is enabled only when something differs from the
 * stored profile and every field is valid, and a failed save leaves UserPrefs unchanged. Views are
 * driven directly with setText, toggle and performClick, with await covering each round trip to
 * the server.
 */
package com.zalvitor.taxidriver.orderapp.ui.fragment.drawer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.zalvitor.taxidriver.city_taxi_praha.orderapp.R;
import com.zalvitor.taxidriver.orderapp.App;
import com.zalvitor.taxidriver.orderapp.DispatchTest;
import com.zalvitor.taxidriver.orderapp.maps.LocaleHelper;
import com.zalvitor.taxidriver.orderapp.maps.UserPrefs;
import com.zalvitor.taxidriver.orderapp.ui.activity.ActivityMain;
import com.zalvitor.taxidriver.orderapp.ui.activity.SplashScreenActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

public class FragmentEditProfileTest extends DispatchTest {

    /** Opens a drawer entry as the user does: the toolbar's menu button, then the entry. */
    public static void openMenu(ActivityMain main, int menu) {
        ArrayList<View> button = new ArrayList<>();
        // The menu button is found by its content description, the label_menu string, so a changed
        // label or locale makes the list empty.
        main.findViewById(R.id.toolbar).findViewsWithText(button, main.getString(R.string.label_menu),
                View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        // get(0) throws IndexOutOfBoundsException if no view matched the label.
        button.get(0).performClick();
        // The drawer entry is clicked by its menu id once the button has opened the drawer.
        main.findViewById(menu).performClick();
    }

    /** A user whose profile was made on this device, on the profile editor. */
    private View openProfile() {
        // The prefs are written before the launch, so the editor reads them when it is created.
        UserPrefs.setFirstName("Jan");
        UserPrefs.setLastName("Novak");
        UserPrefs.setMail("jan@example.com");
        UserPrefs.setPhone(PHONE);
        ActivityMain main = (ActivityMain) launchRegistered();
        openMenu(main, R.id.nav_fragment_edit_profile);
        // The fragment swap is not immediate, so the test waits until the host shows the editor.
        await(() -> shown(main, R.id.nav_host_fragment_main) instanceof FragmentEditProfile);
        return shown(main, R.id.nav_host_fragment_main).getView();
    }

    private static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void type(View screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void changedProfileIsSaved() {
        View screen = openProfile();
        assertEquals("Jan", text(screen, R.id.edtFirstName));
        assertEquals("Novak", text(screen, R.id.edtSurName));
        assertEquals("jan@example.com", text(screen, R.id.edtEmail));
        assertEquals(PHONE, text(screen, R.id.edtPhone));
        View save = screen.findViewById(R.id.tvButtonSave);
        // Nothing has changed yet, so Save starts disabled.
        assertFalse(save.isEnabled());

        type(screen, R.id.edtFirstName, "Jana");
        type(screen, R.id.edtEmail, "jana@example.com");
        save.performClick();
        // The first name is checked in UserPrefs, which is written only after the server accepts
        // the save, as the failed-save test shows.
        await(() -> "Jana".equals(UserPrefs.getFirstName()));
        assertEquals("jana@example.com", server.profile(UserPrefs.getOrCreateDeviceId()).get("email").getAsString());
        // The header name lies in the drawer outside the fragment, so it is read from the root
        // view and shows first and last name joined by a space.
        assertEquals("Jana Novak", text(screen.getRootView(), R.id.tvHeaderName));
    }

    @Test
    public void saveNeedsAValidChangeAndAFailedSaveKeepsTheStoredProfile() {
        View screen = openProfile();
        View save = screen.findViewById(R.id.tvButtonSave);
        ((CompoundButton) screen.findViewById(R.id.switchEmail)).toggle();
        // Toggling the email switch alone counts as a change; toggling it back restores the
        // unchanged state and disables Save again.
        assertTrue(save.isEnabled());
        ((CompoundButton) screen.findViewById(R.id.switchEmail)).toggle();
        assertFalse(save.isEnabled());
        // A one-letter first name is invalid, so Save stays disabled although it differs from the
        // stored name.
        type(screen, R.id.edtFirstName, "J");
        assertFalse(save.isEnabled());
        type(screen, R.id.edtFirstName, "Jana");
        // An address with nothing after the "@" is invalid as well.
        type(screen, R.id.edtEmail, "jana@");
        assertFalse(save.isEnabled());
        type(screen, R.id.edtEmail, "jan@example.com");
        // The mail is back to its stored value, but the changed first name still counts as a
        // change, so Save is enabled.
        assertTrue(save.isEnabled());

        // Stopping the server makes the save request fail.
        server.stop();
        save.performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(screen.getContext().getString(R.string.error_request), ShadowToast.getTextOfLatestToast());
        // The stored name is still the seeded one, so nothing was written locally when the save
        // failed.
        assertEquals("Jan", UserPrefs.getFirstName());
    }

    @Test
    public void pickedPhotoIsSaved() {
        View screen = openProfile();
        ActivityMain main = (ActivityMain) screen.getContext();
        // Tapping the photo starts a picker for a result, which the test answers below.
        screen.findViewById(R.id.rlPhoto).performClick();
        Uri photo = Uri.parse("content://media/photo/1");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 40 by 30 pixel PNG is made and served by the content resolver at the picked URI, so
        // the fragment can read a real image.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(main.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png.toByteArray()));
        // The result goes back to the activity with the same intent the picker was started with,
        // as an OK result carrying the photo URI.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(photo));
        // the photo alone is a change to save
        assertTrue(screen.findViewById(R.id.tvButtonSave).isEnabled());
        screen.findViewById(R.id.tvButtonSave).performClick();
        // The avatar file is written once the save succeeds, and the server's profile then holds
        // an "avatar" field.
        await(() -> App.getAvatarFile().exists());
        assertTrue(server.profile(UserPrefs.getOrCreateDeviceId()).has("avatar"));
    }

    @Test
    public void languageIsSavedAndTheScreenRecreated() {
        View screen = openProfile();
        List<Activity> resumed = new ArrayList<>();
        // A dynamic proxy implements the lifecycle callbacks so only onActivityResumed needs
        // handling; every callback returns void, so null is a valid result.
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks((Application.ActivityLifecycleCallbacks) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{Application.ActivityLifecycleCallbacks.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onActivityResumed")) {
                        // The activity resumed after the language change is the recreated one; the
                        // earlier main reference no longer shows the live screen.
                        resumed.add((Activity) args[0]);
                    }
                    return null;
                }));
        assertEquals("English", text(screen, R.id.tvLanguage));
        ((Spinner) screen.findViewById(R.id.spLanguage)).setSelection(1);
        await(() -> !resumed.isEmpty());
        ActivityMain main = (ActivityMain) resumed.get(0);
        assertEquals("cs", LocaleHelper.getCurrentLanguage(main));
        // the stand-in navigation keeps no back stack over a recreation: the user opens the editor again
        openMenu(main, R.id.nav_fragment_edit_profile);
        await(() -> shown(main, R.id.nav_host_fragment_main) instanceof FragmentEditProfile);
        // The recreated editor shows the language under its own name.
        assertEquals("Čeština", text(shown(main, R.id.nav_host_fragment_main).getView(), R.id.tvLanguage));
    }

    @Test
    public void logoutDeletesTheUserAndReturnsToTheSplash() {
        // The device id is read before logout, so the server check below uses the id the profile
        // was stored under.
        String device = UserPrefs.getOrCreateDeviceId();
        View screen = openProfile();
        screen.findViewById(R.id.btnLogout).performClick();
        assertEquals(screen.getContext().getString(R.string.message_logout),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Confirming the logout dialog sends the deletion request.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The wait ends once the server has dropped the profile and a second dialog is showing.
        await(() -> server.profile(device) == null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // Confirming that second dialog is what starts the splash.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals(SplashScreenActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // After logout the stored first name reads as empty and no user data is held.
        assertEquals("", UserPrefs.getFirstName());
        assertNull(App.getUserData());
    }
}
