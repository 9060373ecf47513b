/*
 * Robolectric tests of the order screen reached from the pickup map. Each test launches a
 * registered user's main activity and walks the pickup map and the address search through the
 * static helpers of the sibling pickup tests. It then checks the route, price and timing texts and
 * what confirming the order does. The order fragment is read back through shown() after every
 * step, because each tap can replace the fragment in the main navigation host. The tests drive the
 * fake dispatch server held in server, and one stops it to make the order request fail.
 */
package com.zalvitor.taxidriver.orderapp.ui.fragment.drawer.pickup;

import static com.zalvitor.taxidriver.orderapp.ui.fragment.drawer.pickup.FragmentPickupPointTest.choose;
import static com.zalvitor.taxidriver.orderapp.ui.fragment.drawer.pickup.FragmentPickupTest.count;
import static com.zalvitor.taxidriver.orderapp.ui.fragment.drawer.pickup.FragmentPickupTest.pickupMap;
import static com.zalvitor.taxidriver.orderapp.ui.fragment.drawer.pickup.FragmentPickupTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.google.android.gms.maps.model.Marker;
import com.zalvitor.taxidriver.city_taxi_praha.orderapp.R;
import com.zalvitor.taxidriver.orderapp.DispatchTest;
import com.zalvitor.taxidriver.orderapp.gson.element.Waypoint;
import com.zalvitor.taxidriver.orderapp.presentation.viewmodel.DropoffController;
import com.zalvitor.taxidriver.orderapp.ui.activity.ActivityMain;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class FragmentOrderTest extends DispatchTest {

    /**
     * Returns the id of the navigation graph's current destination, for comparing with the
     * R.id.nav_fragment_* constants. It assumes the nav controller already has a destination.
     */
    private static int destination(ActivityMain main) {
        return main.navController.getCurrentDestination().getId();
    }

    @Test
    public void orderShowsTheRouteAndConfirmStartsTracking() {
        ActivityMain main = (ActivityMain) launchRegistered();
        // btnNext on the pickup map opens the address search for the drop-off, and choose then
        // picks the first hit for "most", which puts the order screen in the host.
        pickupMap(main).requireView().findViewById(R.id.btnNext).performClick();
        choose(main, "most");
        FragmentOrder order = (FragmentOrder) shown(main, R.id.nav_host_fragment_main);
        View screen = order.requireView();
        // Ride and arrival times arrive asynchronously as "~N min", for example "~7 min". The
        // price is read only after both are set, so it is not taken from a half-filled screen.
        await(() -> text(screen, R.id.tvRideTime).matches("~\\d+ min") && text(screen, R.id.tvArrive).matches("~\\d+ min"));
        String price = text(screen, R.id.tvPrice);
        assertTrue(price, price.matches("\\d+ - \\d+"));
        // Two waypoint-tagged markers, the pickup and the drop-off, and a single route polyline
        // between them.
        assertEquals(2, count(order.googleMap, Waypoint.class));
        assertEquals(1, order.googleMap.getPolylines().size());

        // the drop-off marker opens its search; the order screen follows the new drop-off
        Waypoint dropoff = main.getViewModel(DropoffController.class).getDestination().getValue();
        // Tags are compared by identity with the controller's current destination object, so only
        // the drop-off marker is clicked. That click opens the search prefilled with the
        // drop-off's address.
        for (Marker marker : order.googleMap.getMarkers()) {
            if (marker.getTag() == dropoff) order.onMarkerClick(marker);
        }
        assertEquals("Karlův most, Praha 1", text(shown(main, R.id.nav_host_fragment_main).requireView(), R.id.cedAddress));
        choose(main, "hrad");
        View again = shown(main, R.id.nav_host_fragment_main).requireView();
        // The new drop-off is seen once the times refresh and the price differs from the one read
        // for "most".
        await(() -> text(again, R.id.tvRideTime).startsWith("~") && !text(again, R.id.tvPrice).equals(price));

        List<Integer> screens = new ArrayList<>();
        // The listener is added just before confirming, and its first call reports the current
        // order screen, so the screen reached by confirming is the second entry.
        main.navController.addOnDestinationChangedListener((controller, destination, args) -> screens.add(destination.getId()));
        again.findViewById(R.id.btnConfirm).performClick();
        await(() -> screens.size() > 1);
        assertEquals(R.id.nav_fragment_searching, (int) screens.get(1));
    }

    @Test
    public void bookingWithoutDropoffAsksForOneAndGoesToTheRides() {
        ActivityMain main = (ActivityMain) launchRegistered();
        View map = pickupMap(main).requireView();
        // Two taps close both tutorial steps. The order options are then opened, the order time is
        // switched to a future order, and the test comes back to the map.
        map.findViewById(R.id.btnGotIt).performClick();
        map.findViewById(R.id.btnGotIt).performClick();
        map.findViewById(R.id.llOrderOption).performClick();
        shown(main, R.id.nav_host_fragment_main).requireView().findViewById(R.id.tvOrderTime).performClick();
        main.onBackPressed();
        pickupMap(main).requireView().findViewById(R.id.btnNext).performClick();
        // tvButtonSkip leaves the drop-off empty, so the order screen shows only the pickup
        // waypoint.
        shown(main, R.id.nav_host_fragment_main).requireView().findViewById(R.id.tvButtonSkip).performClick();

        FragmentOrder order = (FragmentOrder) shown(main, R.id.nav_host_fragment_main);
        View screen = order.requireView();
        // googleMap is only set once the map is ready, hence the null check before counting
        // markers.
        await(() -> order.googleMap != null && count(order.googleMap, Waypoint.class) == 1);
        assertEquals(main.getString(R.string.label_need_dropoff), text(screen, R.id.tvPrice));
        assertEquals("-", text(screen, R.id.tvRideTime));
        assertEquals(main.getString(R.string.label_future_order), text(screen, R.id.tvArrive));
        // Without a drop-off there is no price or ride time. A future order turns the button into
        // "Book for ...", and confirming leads to the rides list rather than the searching screen.
        assertTrue(text(screen, R.id.btnConfirm).startsWith("Book for "));

        screen.findViewById(R.id.btnConfirm).performClick();
        await(() -> destination(main) == R.id.nav_fragment_rides);
    }

    @Test
    public void failedOrderShowsTheError() {
        ActivityMain main = (ActivityMain) launchRegistered();
        pickupMap(main).requireView().findViewById(R.id.btnNext).performClick();
        choose(main, "most");
        View screen = shown(main, R.id.nav_host_fragment_main).requireView();
        await(() -> text(screen, R.id.tvRideTime).startsWith("~"));

        // Stopping the server makes the order request fail. The error_request toast must show
        // while the order screen stays in place.
        server.stop();
        screen.findViewById(R.id.btnConfirm).performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(main.getString(R.string.error_request), ShadowToast.getTextOfLatestToast());
        assertEquals(R.id.nav_fragment_order, destination(main));
        // the order can be sent again
        assertTrue(screen.findViewById(R.id.btnConfirm).isEnabled());
    }
}
