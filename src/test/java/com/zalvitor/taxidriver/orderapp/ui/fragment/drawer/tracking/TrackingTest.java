/*
 * Tests that follow an order after it is confirmed. The fake server's holdOrder sets the status
 * the app sees, and the app moves through the searching, allocated, ongoing and rate screens as
 * that status changes. order() is the shared setup. It registers a destination listener just
 * before confirming, so screens records every screen from the order screen on. main is replaced
 * when a test launches the app again.
 */
package com.zalvitor.taxidriver.orderapp.ui.fragment.drawer.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zalvitor.taxidriver.city_taxi_praha.orderapp.R;
import com.zalvitor.taxidriver.orderapp.DispatchTest;
import com.zalvitor.taxidriver.orderapp.gson.element.Car;
import com.zalvitor.taxidriver.orderapp.maps.UserPrefs;
import com.zalvitor.taxidriver.orderapp.ui.activity.ActivityMain;
import com.zalvitor.taxidriver.orderapp.ui.fragment.drawer.pickup.FragmentOrder;
import com.zalvitor.taxidriver.orderapp.ui.fragment.drawer.pickup.FragmentPickup;
import com.zalvitor.taxidriver.orderapp.ui.fragment.drawer.pickup.FragmentPickupPoint;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class TrackingTest extends DispatchTest {
    private ActivityMain main;
    /** The screens shown from the order's confirmation on. */
    private final List<Integer> screens = new ArrayList<>();

    /** Orders a taxi from the pickup map to the first address found for "Praha". */
    private void order() {
        main = (ActivityMain) launchRegistered();
        // Waiting for btnNext to be enabled ensures the pickup point is known before the search
        // opens.
        await(() -> main.findViewById(R.id.btnNext).isEnabled());
        main.findViewById(R.id.btnNext).performClick();
        await(() -> shown() instanceof FragmentPickupPoint);
        ((EditText) main.findViewById(R.id.cedAddress)).setText("Praha");
        // Half a second on the paused main looper lets the search debounce fire before results are
        // awaited.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        ListView addresses = main.findViewById(R.id.lvAddresses);
        await(() -> addresses.getCount() > 0);
        addresses.performItemClick(null, 0, 0);
        // The listener is registered only here, so the pickup and search screens never enter
        // screens, and its first call reports the order screen itself.
        await(() -> shown() instanceof FragmentOrder && main.findViewById(R.id.btnConfirm).isEnabled());
        main.navController.addOnDestinationChangedListener((controller, destination, arguments) ->
                screens.add(destination.getId()));
        main.findViewById(R.id.btnConfirm).performClick();
    }

    private Fragment shown() {
        return shown(main, R.id.nav_host_fragment_main);
    }

    private String advert() {
        TextView advert = main.findViewById(R.id.tvAdvert);
        // Returns null while the banner is hidden, so a test can tell a hidden advert from a shown
        // one with empty text.
        return advert.getVisibility() == View.VISIBLE ? advert.getText().toString() : null;
    }

    @Test
    public void screensFollowTheOrderStatus() {
        String device = UserPrefs.getOrCreateDeviceId();
        server.holdOrder(device, "SEARCHING");
        order();
        await(() -> shown() instanceof FragmentSearching && "Finding the nearest taxi for you.".equals(advert()));

        server.holdOrder(device, "ALLOCATED");
        // The allocated screen counts as ready once its route polyline is drawn. The taxi is a
        // Car-tagged marker, and the advert is hidden there.
        await(() -> shown() instanceof FragmentAllocated && !((FragmentAllocated) shown()).googleMap.getPolylines().isEmpty());
        assertTrue(((FragmentAllocated) shown()).googleMap.getMarkers().stream().anyMatch(m -> m.getTag() instanceof Car));
        assertEquals(null, advert());

        server.holdOrder(device, "ONGOING");
        await(() -> shown() instanceof FragmentOngoing && "Redeem a promo code for your next trip.".equals(advert()));

        // A null status lets the order run on to the rate screen.
        server.holdOrder(device, null);
        await(() -> shown() instanceof FragmentRate);
        // Each screen must appear once and in this order, including arrived and the payment
        // request, which are never held. A repeated or skipped navigation breaks the equality.
        assertEquals(List.of(R.id.nav_fragment_order, R.id.nav_fragment_searching, R.id.nav_fragment_allocated, R.id.nav_fragment_arrived,
                R.id.nav_fragment_ongoing, R.id.nav_fragment_payment_request, R.id.nav_fragment_rate), screens);
        assertTrue(ShadowToast.showedToast(main.getString(R.string.message_payment_request)));
    }

    @Test
    public void runningOrderIsFollowedAfterTheAppStartsAgain() {
        String device = UserPrefs.getOrCreateDeviceId();
        server.holdOrder(device, "ALLOCATED");
        order();
        await(() -> shown() instanceof FragmentAllocated);
        // Latitude of the first waypoint, the pickup, as the server stored it.
        double pickup = server.lastOrder(device).getAsJsonArray("waypoints").get(0).getAsJsonObject()
                .getAsJsonObject("place").getAsJsonObject("location").get("lat").getAsDouble();

        // a new start knows no pickup of its own: the camera frames the order's pickup and the taxi
        main = (ActivityMain) launch(50.0875, 14.4213);
        // A tolerance of 1e-6 degrees is used here instead of exact equality.
        await(() -> shown() instanceof FragmentAllocated
                && Math.abs(((FragmentAllocated) shown()).googleMap.getCameraPosition().target.latitude - pickup) < 1e-6);
    }

    @Test
    public void droppedOrderGoesBackToThePickupMap() {
        String device = UserPrefs.getOrCreateDeviceId();
        server.holdOrder(device, "SEARCHING");
        order();
        await(() -> shown() instanceof FragmentSearching && advert() != null);

        // Once the server drops the order, the app goes back to the pickup map and hides the
        // advert.
        server.dropOrder(device);
        await(() -> shown() instanceof FragmentPickup);
        assertEquals(null, advert());
    }

    @Test
    public void driverIsRatedAndANewOrderStarts() {
        order();
        await(() -> shown() instanceof FragmentRate);
        assertEquals("Petr Svoboda", ((TextView) main.findViewById(R.id.tvRateDriver)).getText().toString());
        // The rate screen's arguments carry the driver photo url.
        assertTrue(shown().getArguments().getString("url").endsWith("/drivers/1.jpg"));

        RatingBar stars = main.findViewById(R.id.rbDriver);
        View commentPanel = main.findViewById(R.id.llRate);
        // The comment panel stays invisible at 4 stars and becomes visible at 3.
        stars.setRating(4);
        assertEquals(View.INVISIBLE, commentPanel.getVisibility());
        stars.setRating(3);
        assertEquals(View.VISIBLE, commentPanel.getVisibility());

        stars.setRating(2);
        ((EditText) main.findViewById(R.id.etComment)).setText("Late");
        main.findViewById(R.id.btnRateSend).performClick();
        await(() -> shown() instanceof FragmentPickup);
        // The server records the stars and the comment joined by a space, here "2 Late".
        assertEquals("2 Late", server.rating(UserPrefs.getOrCreateDeviceId()));
    }
}
