/*
 * Tests of the sign-in flow in ActivityCommonSigninAndProfile: the phone screen with its country
 * flag and picker, the SMS code screen with its resend countdown, the terms screen and the profile
 * form. Each test launches the activity and reads the current fragment from HOST, because each
 * step replaces it. next types a number, taps Next, and returns whatever the host shows once the
 * screen changes, a toast appears or an activity starts. The fake dispatch server supplies SMS
 * codes, marks numbers as verified and stores the created profile. The Facebook test account is
 * cleared after every test.
 */
package com.zalvitor.taxidriver.orderapp.ui.fragment.init.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.facebook.login.LoginManager;
import com.google.gson.JsonObject;
import com.mukesh.OtpView;
import com.zalvitor.taxidriver.city_taxi_praha.orderapp.R;
import com.zalvitor.taxidriver.orderapp.App;
import com.zalvitor.taxidriver.orderapp.DispatchTest;
import com.zalvitor.taxidriver.orderapp.data.country.CountryCode;
import com.zalvitor.taxidriver.orderapp.maps.UserPrefs;
import com.zalvitor.taxidriver.orderapp.ui.activity.ActivityCommonSigninAndProfile;
import com.zalvitor.taxidriver.orderapp.ui.activity.ActivityMain;
import com.zalvitor.taxidriver.orderapp.ui.activity.ActivityPhoneNumbers;
import com.zalvitor.taxidriver.orderapp.ui.fragment.drawer.help.FragmentDescriptionBase;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.time.Duration;

public class SignInTest extends DispatchTest {
    /**
     * Id of the navigation host in the sign-in activity, where every screen is looked up.
     */
    private static final int HOST = R.id.nav_host_fragment_signin_and_profile;

    private ActivityCommonSigninAndProfile screen;

    @After
    public void noFacebookAccount() {
        LoginManager.setTestAccount(null);
    }

    private View phoneScreen() {
        // No user is registered at this point, and the cast expects the sign-in activity to open
        // on its phone screen.
        screen = (ActivityCommonSigninAndProfile) launch(50.0875, 14.4213);
        return ((FragmentPhone) shown(screen, HOST)).requireView();
    }

    private static int flag(View phone) {
        // The flag is identified by the drawable resource the image was created from, read through
        // the Robolectric shadow.
        return shadowOf(((ImageView) phone.findViewById(R.id.image_flag)).getDrawable()).getCreatedFromResId();
    }

    /** Types the number and taps Next; returns the screen that shows afterwards. */
    private Object next(View phone, String number) {
        // The toast is reset first so that an old toast cannot end the wait early or pass for this
        // number's answer.
        ShadowToast.reset();
        ((EditText) phone.findViewById(R.id.edtPhone)).setText(number);
        phone.findViewById(R.id.btnNext).performClick();
        // Any of three outcomes ends the wait. After a toast or a started activity, the returned
        // fragment is still the phone screen.
        await(() -> !(shown(screen, HOST) instanceof FragmentPhone)
                || ShadowToast.getTextOfLatestToast() != null || shadowOf(screen).peekNextStartedActivity() != null);
        return shown(screen, HOST);
    }

    @Test
    @Config(qualifiers = "cs-rCZ")
    public void phoneNumberAsksForSmsCode() {
        View phone = phoneScreen();
        EditText field = phone.findViewById(R.id.edtPhone);
        assertEquals("+420", field.getText().toString());
        assertEquals(R.drawable.flag_cz, flag(phone));
        // The flag follows the typed prefix, so "+44 20" shows the British flag.
        field.setText("+44 20");
        assertEquals(R.drawable.flag_gb, flag(phone));

        // The click area opens the country list as a separate activity. The test builds it from
        // the captured intent and feeds its result back by hand.
        phone.findViewById(R.id.rlClickConsumer).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivity();
        ActivityPhoneNumbers list = Robolectric.buildActivity(ActivityPhoneNumbers.class, pick).setup().get();
        ListView rows = list.findViewById(R.id.list);
        // Each row must sort strictly before the next, so two equal display names would also fail.
        for (int i = 1; i < rows.getCount(); i++) {
            String before = ((CountryCode) rows.getItemAtPosition(i - 1)).getDisplayName(list);
            assertTrue(before.compareTo(((CountryCode) rows.getItemAtPosition(i)).getDisplayName(list)) < 0);
        }
        ((SearchView) list.findViewById(R.id.search)).setQuery("slov", false);
        await(() -> rows.getCount() == 1);
        shadowOf(rows).performItemClick(0);
        assertTrue(list.isFinishing());
        // Only the result code is delivered, with null data, yet the field switches to +421 with
        // the Slovak flag.
        shadowOf(screen).receiveResult(pick, shadowOf(list).getResultCode(), null);
        assertEquals("+421", field.getText().toString());
        assertEquals(R.drawable.flag_sk, flag(phone));

        // Next is hidden for "+4219077" and shows once one more digit is typed.
        field.setText("+4219077");
        assertEquals(View.GONE, phone.findViewById(R.id.btnNext).getVisibility());
        field.setText("+42190771");
        assertEquals(View.VISIBLE, phone.findViewById(R.id.btnNext).getVisibility());

        // A new number reaches the SMS screen naming it, and the server holds a code for this
        // device and number.
        FragmentSmsVerification sms = (FragmentSmsVerification) next(phone, "+421907712345");
        assertEquals(screen.getString(R.string.info_sms, "+421907712345"),
                ((TextView) sms.requireView().findViewById(R.id.tvSmsInfo)).getText().toString());
        assertNotNull(server.smsCode(UserPrefs.getOrCreateDeviceId(), "+421907712345"));
    }

    @Test
    public void termsLinkShowsTheTerms() {
        View phone = phoneScreen();
        ((EditText) phone.findViewById(R.id.edtPhone)).setText(PHONE);
        phone.findViewById(R.id.tvTerm).performClick();
        await(() -> shown(screen, HOST) instanceof FragmentDescriptionBase);
        assertEquals("Rides are run by licensed drivers.",
                ((TextView) shown(screen, HOST).requireView().findViewById(R.id.tvContent)).getText().toString());
        // The terms open in the description screen, and the activity header is hidden while it
        // shows.
        assertEquals(View.GONE, screen.findViewById(R.id.header).getVisibility());
    }

    @Test
    public void backReturnsToThePhoneScreenAndThenLeaves() {
        // Back from the SMS screen returns to the phone screen with the typed number kept.
        next(phoneScreen(), PHONE);
        screen.onBackPressed();
        View phone = ((FragmentPhone) shown(screen, HOST)).requireView();
        assertEquals(PHONE, ((EditText) phone.findViewById(R.id.edtPhone)).getText().toString());
        phone.findViewById(R.id.tvTerm).performClick();
        await(() -> shown(screen, HOST) instanceof FragmentDescriptionBase);
        // Back from the terms returns to the phone screen, and one more back finishes the
        // activity.
        screen.onBackPressed();
        assertTrue(shown(screen, HOST) instanceof FragmentPhone);
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void numberIsCheckedByTheDispatch() {
        View phone = phoneScreen();
        // A number without its country code is refused: the phone screen stays and the message
        // comes as a toast.
        assertTrue(next(phone, "777123456") instanceof FragmentPhone);
        assertEquals("Enter the number with its country code, e.g. +420 601 234 567.", ShadowToast.getTextOfLatestToast());

        // a number verified earlier on this device skips the SMS code
        server.verifyPhone(UserPrefs.getOrCreateDeviceId(), PHONE);
        // The verified number is stored in UserPrefs, and the next started activity opens the
        // sign-in host on the profile form.
        next(phone, PHONE);
        assertEquals(PHONE, UserPrefs.getPhone());
        Activity profile = start(shadowOf(screen).getNextStartedActivity());
        assertTrue(shown((ActivityCommonSigninAndProfile) profile, HOST) instanceof FragmentCreateProfile);
    }

    @Test
    public void smsCodeIsVerified() {
        String device = UserPrefs.getOrCreateDeviceId();
        View sms = ((FragmentSmsVerification) next(phoneScreen(), PHONE)).requireView();
        OtpView otp = sms.findViewById(R.id.otp_view);
        TextView resend = sms.findViewById(R.id.tvSmsResend);

        // Whatever the real code is, the other of "0000" and "1111" is typed, so the code is
        // always wrong.
        otp.setText(server.smsCode(device, PHONE).equals("0000") ? "1111" : "0000");
        await(() -> sms.findViewById(R.id.tvSmsError).getVisibility() == View.VISIBLE);
        assertEquals(Color.RED, otp.getCurrentLineColor());
        resend.performClick(); // during the countdown a tap does nothing
        assertEquals(View.VISIBLE, sms.findViewById(R.id.tvSmsError).getVisibility());

        // Each round lets the 60-second countdown expire, resends, and waits until the link has a
        // click listener again. One second later the text shows the countdown starting at "1:00".
        for (int resent = 0; resent < 3; resent++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
            assertEquals(screen.getString(R.string.info_resend), resend.getText().toString());
            resend.performClick();
            await(() -> resend.hasOnClickListeners());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(screen.getString(R.string.info_resend_time, "1:00"), resend.getText().toString());
        }
        // After three resends the next tap turns the link into a support message, and a further
        // tap starts a mail chooser whose first recipient is email_to_nerd.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        resend.performClick();
        assertEquals(screen.getString(R.string.message_to_support), resend.getText().toString());
        resend.performClick();
        Intent mail = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(screen.getString(R.string.email_to_nerd), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        // The right code finishes this activity and starts another one that opens on the profile
        // form.
        otp.setText(server.smsCode(device, PHONE));
        await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertTrue(screen.isFinishing());
        Activity profile = start(shadowOf(screen).getNextStartedActivity());
        assertTrue(shown((ActivityCommonSigninAndProfile) profile, HOST) instanceof FragmentCreateProfile);
    }

    @Test
    public void profileIsCreated() {
        String device = UserPrefs.getOrCreateDeviceId();
        // With the phone already verified, the launch opens straight on the profile form.
        server.verifyPhone(device, PHONE);
        screen = (ActivityCommonSigninAndProfile) launch(50.0875, 14.4213);
        View form = shown(screen, HOST).requireView();
        View next = form.findViewById(R.id.btnNext);
        EditText first = form.findViewById(R.id.edtFirstName), last = form.findViewById(R.id.edtSurName),
                email = form.findViewById(R.id.edtEmail);
        // Each case below breaks one field in turn: a one-letter first name, a one-letter surname,
        // then an email without a domain ending. Each one keeps Next hidden.
        first.setText("J");
        last.setText("Novak");
        email.setText("jan@example.com");
        assertEquals(View.GONE, next.getVisibility());
        first.setText("Jan");
        assertEquals(View.VISIBLE, next.getVisibility());
        last.setText("N");
        assertEquals(View.GONE, next.getVisibility());
        last.setText("Novak");
        email.setText("jan@example");
        assertEquals(View.GONE, next.getVisibility());

        // The Facebook button fills the three fields from this test account's JSON.
        LoginManager.setTestAccount("{\"first_name\":\"Eva\",\"last_name\":\"Dvorakova\",\"email\":\"eva@example.com\","
                + "\"picture\":{\"data\":{\"url\":\"https://graph.example/eva.jpg\"}}}");
        form.findViewById(R.id.btnFacebook).performClick();
        await(() -> "Eva".equals(first.getText().toString()));
        assertEquals("Dvorakova", last.getText().toString());
        assertEquals("eva@example.com", email.getText().toString());

        // A 300x300 PNG is registered for a content uri, so the gallery pick below can load it
        // from the shadow content resolver.
        Bitmap picked = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picked.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://media/external/images/media/7");
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        form.findViewById(R.id.rlPhoto).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // The pick returns RESULT_OK with the uri as data. The avatar then shows the full
        // 300-pixel-wide bitmap.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        ImageView photo = form.findViewById(R.id.ivAvatar);
        assertEquals(View.VISIBLE, photo.getVisibility());
        assertEquals(300, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());

        // Saving starts the main activity and sends the profile, with the avatar as a string
        // longer than 100 characters. It also keeps the avatar file and stores the names in
        // UserPrefs.
        next.performClick();
        await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(ActivityMain.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        JsonObject profile = server.profile(device);
        assertEquals("Eva", profile.get("firstName").getAsString());
        assertTrue(profile.get("avatar").getAsString().length() > 100);
        assertTrue(App.getAvatarFile().isFile());
        assertEquals("Eva", UserPrefs.getFirstName());
        assertEquals("Dvorakova", UserPrefs.getLastName());
    }
}
