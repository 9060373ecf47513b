/*
 * Tests of the rides screen, whose pager holds a future-rides tab and a history tab, each with a
 * recycler list. openRides launches the activity into main, opens the drawer from the toolbar and
 * chooses the rides entry. The view and text helpers read from whatever fragment the main host
 * shows when they are called, so they stay valid after each navigation. Rides are set up, and
 * orders read back, through the fake dispatch server.
 */
package com.zalvitor.taxidriver.orderapp.ui.fragment.drawer.rides;

import static com.zalvitor.taxidriver.orderapp.ui.fragment.drawer.pickup.FragmentPickupPointTest.choose;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toolbar;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;

import com.zalvitor.taxidriver.city_taxi_praha.orderapp.R;
import com.zalvitor.taxidriver.orderapp.DispatchTest;
import com.zalvitor.taxidriver.orderapp.maps.UserPrefs;
import com.zalvitor.taxidriver.orderapp.ui.activity.ActivityMain;
import com.zalvitor.taxidriver.orderapp.model.db.AppDatabase;
import com.zalvitor.taxidriver.orderapp.model.db.CardEntity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class FragmentRidesTest extends DispatchTest {

    private ActivityMain main;

    private ViewGroup openRides() {
        main = (ActivityMain) launchRegistered();
        ((Toolbar) main.findViewById(R.id.toolbar)).getChildAt(0).performClick();
        main.findViewById(R.id.nav_fragment_rides).performClick();
        return rides();
    }

    /** The list of the rides tab shown, once the rides have come (the pager gets its adapter with them). */
    private ViewGroup rides() {
        // view is evaluated on every poll, so the condition tracks the fragment currently shown,
        // and the final lookup returns the list of the tab on screen.
        await(() -> shown(main, R.id.nav_host_fragment_main) instanceof FragmentRides
                && ((ViewPager) view(R.id.viewpager)).getAdapter() != null && view(R.id.recycler_view) != null);
        return view(R.id.recycler_view);
    }

    private <T extends View> T view(int id) {
        // Returns null when the shown screen has no view with that id, since findViewById does.
        return shown(main, R.id.nav_host_fragment_main).getView().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    @Test
    public void ridesAreListedShownAndCancelled() {
        String device = UserPrefs.getOrCreateDeviceId();
        // Two rides are added, and each tab below lists exactly one of them.
        server.addRide(device, false);
        server.addRide(device, true);
        ViewGroup future = openRides();
        assertEquals(1, future.getChildCount());

        future.getChildAt(0).performClick();
        await(() -> shown(main, R.id.nav_host_fragment_main) instanceof FragmentFutureDetails);
        assertEquals("Václavské náměstí 68, Praha 1", text(R.id.tvSource));
        assertEquals("Pražský hrad, Praha 1", text(R.id.tvDest));
        assertTrue(text(R.id.tvPrice).matches("\\d+ - \\d+"));
        assertFalse(text(R.id.tvRideTime).isEmpty());

        main.onBackPressed();
        ViewGroup again = rides();
        // Deleting asks for confirmation. The positive button removes the ride, and the list
        // empties asynchronously.
        again.getChildAt(0).findViewById(R.id.ivDeleteRide).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> again.getChildCount() == 0);

        ((ViewGroup) view(R.id.sliding_tabs)).getChildAt(1).performClick();
        ViewGroup history = view(R.id.recycler_view);
        assertEquals(1, history.getChildCount());
        history.getChildAt(0).performClick();
        await(() -> shown(main, R.id.nav_host_fragment_main) instanceof FragmentHistoryDetails);
        assertEquals("Škoda Octavia", text(R.id.tvCar));
        assertEquals("Petr Svoboda", text(R.id.tvDriverName));
        assertEquals("2.2 km", text(R.id.tvDistance));
        assertEquals("4.6", text(R.id.tvRating));

        view(R.id.btnComplain).performClick();
        // The complain button starts a chooser whose wrapped EXTRA_INTENT is the mail carrying the
        // issue subject.
        Intent mail = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(main.getString(R.string.label_issue), mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void emptyFutureTabBooksARide() {
        ViewGroup future = openRides();
        // The recycler's parent is the tab page that also holds the empty-state layout and the
        // book link.
        View page = (View) future.getParent();
        assertEquals(View.VISIBLE, page.findViewById(R.id.layoutEmpty).getVisibility());
        // A stored card with id "7" gives the payment card list a row to pick, and the sent order
        // must carry that id as paymentId.
        AppDatabase.getInstance(main).cardDao().insert(new CardEntity("7", "**** 0007", "12/29", "VISA"));
        page.findViewById(R.id.tvBook).performClick();
        // Booking from the empty tab opens the search for the pickup first and then the drop-off.
        choose(main, "anděl");
        choose(main, "most");
        await(() -> text(R.id.tvPrice).matches("\\d+ - \\d+") && text(R.id.tvRideTime).startsWith("~"));

        view(R.id.llOrderOption).performClick();
        view(R.id.tvOrderTime).performClick();
        view(R.id.tvPaymentCard).performClick();
        await(() -> view(R.id.recycler_view) != null);
        ((ViewGroup) view(R.id.recycler_view)).getChildAt(0).performClick();
        main.onBackPressed();
        // The expected pickup time is an hour from just before confirming. The sent timestamp must
        // lie within 60 000 ms of it.
        long hour = System.currentTimeMillis() + 3_600_000;
        view(R.id.btnConfirm).performClick();
        // A future order leads back to the rides list, which now holds the new ride.
        assertEquals(1, rides().getChildCount());

        JsonObject order = server.lastOrder(UserPrefs.getOrCreateDeviceId());
        assertEquals("7", order.getAsJsonObject("details").get("paymentId").getAsString());
        long time = order.getAsJsonObject("details").getAsJsonObject("pickupTime").get("timestamp").getAsLong();
        assertTrue(Math.abs(time - hour) < 60_000);
        // The waypoints must name the pickup before the drop-off.
        assertTrue(order.toString(), order.get("waypoints").toString().matches(".*Anděl, Praha 5.*Karlův most, Praha 1.*"));
    }
}
