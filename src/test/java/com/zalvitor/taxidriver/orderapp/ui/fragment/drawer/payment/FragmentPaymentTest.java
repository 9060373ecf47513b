/*
 * Covers the payment drawer: registering a bank card through the bank's web page, choosing that
 * card for an order, retrying after a refusal, and adding an e-card with its PIN. main is set by
 * whichever opener launched the activity; view and page read from the fragment shown in the main
 * host, page being the child in fragment_container that the tabs swap. The bank's return is
 * simulated by calling the WebView client's onPageFinished with a return URL, while bankAccepted
 * or bankDeclined on the server decides what the app's follow-up check finds.
 */
package com.zalvitor.taxidriver.orderapp.ui.fragment.drawer.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toolbar;

import androidx.fragment.app.Fragment;

import com.zalvitor.taxidriver.city_taxi_praha.orderapp.R;
import com.zalvitor.taxidriver.orderapp.DispatchTest;
import com.zalvitor.taxidriver.orderapp.maps.UserPrefs;
import com.zalvitor.taxidriver.orderapp.model.db.AppDatabase;
import com.zalvitor.taxidriver.orderapp.presentation.viewmodel.DropoffController;
import com.zalvitor.taxidriver.orderapp.ui.activity.ActivityMain;
import com.zalvitor.taxidriver.orderapp.ui.fragment.drawer.pickup.FragmentOrderOptions;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class FragmentPaymentTest extends DispatchTest {

    /**
     * Null until a test launches the activity, and every helper below reads it.
     */
    private ActivityMain main;

    private void openMenu(int entry) {
        ((Toolbar) main.findViewById(R.id.toolbar)).getChildAt(0).performClick();
        main.findViewById(entry).performClick();
    }

    private <T extends View> T view(int id) {
        return shown(main, R.id.nav_host_fragment_main).getView().findViewById(id);
    }

    private Fragment page() {
        return shown(main, R.id.nav_host_fragment_main).getChildFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** A finger on the tab: the touch goes to whatever view lies on top there. */
    private void tab(int position) {
        // Idling first lets the tab strip finish layout, so the position read next is current.
        shadowOf(Looper.getMainLooper()).idle();
        View tab = ((ViewGroup) view(R.id.sliding_tabs)).getChildAt(position);
        int[] at = new int[2];
        // at receives the tab's x and y in the window; the touch lands 5 px right and down from
        // that corner, so a tab at (0, 300) is touched at (5, 305).
        tab.getLocationInWindow(at);
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            main.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + 5, at[1] + 5, 0));
        }
        // Idling again lets the tab switch finish before page() is read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private WebView openCardPage() {
        main = (ActivityMain) launchRegistered();
        openMenu(R.id.nav_fragment_payment);
        tab(0);
        return (WebView) page().getView();
    }

    private String bankPage(WebView web, String rt) {
        String loaded = shadowOf(web).getLastLoadedUrl();
        // Everything from "index.php" on is replaced, so a page at
        // .../pay/index.php?key=...&user_token=... returns to .../pay/backref.php?RT=OK; the
        // original URL is returned so tests can compare keys.
        shadowOf(web).getWebViewClient().onPageFinished(web, loaded.replaceAll("index\\.php.*", "backref.php?RT=" + rt));
        return loaded;
    }

    private static String dialogMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** Time for the request just sent to be answered, where the answer changes nothing on screen. */
    private static void answered() {
        // A fixed one-second wall-clock wait, since nothing on screen shows the answer has
        // arrived.
        long until = System.currentTimeMillis() + 1000;
        await(() -> System.currentTimeMillis() > until);
    }

    private static void ok() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs the dialog's dismissal and whatever its button starts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String rowText(Fragment page) {
        ViewGroup list = page.getView().findViewById(R.id.recycler_view);
        // Only the first row's card mask is read.
        return ((TextView) list.getChildAt(0).findViewById(R.id.tvCardMask)).getText().toString();
    }

    @Test
    public void bankCardIsRegisteredListedAndChosenForTheOrder() {
        WebView web = openCardPage();
        String url = bankPage(web, "OK");
        // The key is 36 hex digits and dashes, and user_token is this device's id.
        assertTrue(url, url.matches(".*/pay/index\\.php\\?key=[-0-9a-f]{36}&user_token=" + UserPrefs.getOrCreateDeviceId()));
        answered();
        // the bank has not answered yet: the poll waits, and goes on after the user comes back
        leaveAndReturn(main);
        // The server accepts the card only after the user has returned; idleFor runs five seconds
        // of main-looper delays so the waiting check fires.
        server.bankAccepted(UserPrefs.getOrCreateDeviceId());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        await(() -> page() instanceof BankCardFragment);
        assertEquals("**** **** **** 0001", rowText(page()));

        openMenu(R.id.nav_fragment_pickup_map);
        view(R.id.llOrderOption).performClick();
        view(R.id.tvPaymentCard).performClick();
        ((ViewGroup) page().getView().findViewById(R.id.recycler_view)).getChildAt(0).performClick();
        assertTrue(shown(main, R.id.nav_host_fragment_main) instanceof FragmentOrderOptions);
        view(R.id.tvCarType).performClick();
        // Picking the card in the order options carries its id, "1", into the order details.
        assertEquals("1", main.getViewModel(DropoffController.class).getOrderDetails().getValue().getPaymentId());
    }

    @Test
    public void refusedCardIsRetriedWithANewKey() {
        WebView web = openCardPage();
        // A NOK return shows the failure dialog at once, before any server answer is waited for.
        String first = bankPage(web, "NOK");
        String failed = RuntimeEnvironment.getApplication().getString(R.string.error_card_record_failed);
        assertEquals(failed, dialogMessage());
        ok();
        server.bankDeclined(UserPrefs.getOrCreateDeviceId());
        // This time the bank page says OK but the server has the card declined, so the failure
        // comes only after the check, hence the await.
        String second = bankPage(web, "OK");
        // Each attempt loads the bank page with a new key, so the URLs differ.
        assertNotEquals(first, second);
        await(() -> dialogMessage().equals(failed));
        ok();
        // Dismissing the failure loads a fresh bank page again.
        assertNotEquals(second, shadowOf(web).getLastLoadedUrl());

        // a return page without the bank's result counts as refused too
        AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl().replaceAll("index\\.php.*", "backref.php"));
        // A new dialog instance shows this refusal is a new one, not the dialog from before.
        assertNotEquals(refused, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(failed, dialogMessage());
        // No refused attempt leaves a card in the local database.
        assertEquals(0, AppDatabase.getInstance(main).cardDao().count());
    }

    @Test
    public void ecardIsRegisteredOnlyWithItsPin() {
        main = (ActivityMain) launchRegistered();
        openMenu(R.id.nav_fragment_payment);
        page().getView().findViewById(R.id.btnAdd).performClick();
        EditText pin = view(R.id.edtEcardPin);
        ((EditText) view(R.id.edtEcardNumber)).setText("9203000000000001");
        pin.setText("9999");
        view(R.id.btnConfirm).performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        // A wrong PIN is refused with a toast, and the add screen stays open.
        assertEquals("Unknown e-card number or wrong PIN.", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(main, R.id.nav_host_fragment_main) instanceof FragmentAddEcard);

        pin.setText("1234");
        view(R.id.btnConfirm).performClick();
        // With the right PIN the e-card is saved and the payment screen returns.
        await(() -> shown(main, R.id.nav_host_fragment_main) instanceof FragmentPayment);
        tab(1);
        assertTrue(page() instanceof EcardFragment);
        assertEquals("**** **** **** 0001", rowText(page()));
        // an e-card is no bank card: the bank tab offers the bank's page
        tab(0);
        // The e-card does not count as a bank card, so the bank tab still shows the registration
        // page.
        assertTrue(page() instanceof FragmentCardRegistration);
    }
}
