/*
 * Tests of the pickup map, the first screen a registered user sees, plus static helpers the other
 * pickup tests import. count counts markers by tag type, text reads a TextView's text, and
 * pickupMap waits until the map has a pickup point. The map asks the server for pickup points near
 * the camera, shows nearby taxis as Car-tagged markers with an arrival estimate, and runs a
 * two-step tutorial on first launch. A user drag is simulated by calling onCameraMoveStarted with
 * a gesture reason and then moving the camera.
 */
package com.zalvitor.taxidriver.orderapp.ui.fragment.drawer.pickup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.zalvitor.taxidriver.city_taxi_praha.orderapp.R;
import com.zalvitor.taxidriver.orderapp.DispatchTest;
import com.zalvitor.taxidriver.orderapp.gson.element.Car;
import com.zalvitor.taxidriver.orderapp.gson.element.Waypoint;
import com.zalvitor.taxidriver.orderapp.maps.UserPrefs;
import com.zalvitor.taxidriver.orderapp.ui.activity.ActivityMain;

import org.junit.Test;

public class FragmentPickupTest extends DispatchTest {

    static int count(GoogleMap map, Class<?> tag) {
        // Markers whose tag is null or of another type are left out, since isInstance is false for
        // null. A map without markers gives 0.
        return (int) map.getMarkers().stream().filter(marker -> tag.isInstance(marker.getTag())).count();
    }

    static String text(View screen, int id) {
        // Throws ClassCastException if the id is not a TextView, and NullPointerException if the
        // screen lacks it.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The pickup map, once its point is known. */
    static FragmentPickup pickupMap(ActivityMain main) {
        FragmentPickup pickup = (FragmentPickup) shown(main, R.id.nav_host_fragment_main);
        // btnNext stays disabled until a pickup point is known, so its enabled state marks the map
        // as ready.
        await(() -> pickup.requireView().findViewById(R.id.btnNext).isEnabled());
        return pickup;
    }

    @Test
    public void pickupMapShowsTheNearestPointTaxisAndTutorial() {
        ActivityMain main = (ActivityMain) launchRegistered();
        FragmentPickup pickup = pickupMap(main);
        View screen = pickup.requireView();
        assertEquals("Staroměstské náměstí 1, Praha 1", text(screen, R.id.tvAddressWithArrow));
        // The four taxi markers and the arrival estimate come asynchronously and are awaited
        // together.
        await(() -> count(pickup.googleMap, Car.class) == 4 && text(screen, R.id.tvArrive).matches("~\\d+ min"));

        // first launch: two tutorial steps; the order options stay closed while it shows
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tutorialOverlay).getVisibility());
        // While the tutorial overlay shows, tapping the order options leaves the pickup map in
        // place.
        screen.findViewById(R.id.llOrderOption).performClick();
        assertTrue(shown(main, R.id.nav_host_fragment_main) instanceof FragmentPickup);
        screen.findViewById(R.id.btnGotIt).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rlTutorialStep2).getVisibility());
        screen.findViewById(R.id.btnGotIt).performClick();
        assertEquals(View.GONE, screen.findViewById(R.id.tutorialOverlay).getVisibility());

        // order options: a tap moves a row to its next value; the pickup map shows them
        screen.findViewById(R.id.llOrderOption).performClick();
        View options = shown(main, R.id.nav_host_fragment_main).requireView();
        // Each tap moves a row to its next value. The car type becomes Combi, which the map shows
        // with x5 persons; payment becomes online; and the time becomes a future order.
        options.findViewById(R.id.tvCarType).performClick();
        options.findViewById(R.id.tvPaymentType).performClick();
        options.findViewById(R.id.tvOrderTime).performClick();
        main.onBackPressed();
        View again = pickupMap(main).requireView();
        assertEquals("Combi", text(again, R.id.tvCarType));
        assertEquals("x5", text(again, R.id.tvPerson));
        assertEquals(main.getString(R.string.label_online), text(again, R.id.tvPayment));
        assertEquals(main.getString(R.string.label_future_order), text(again, R.id.tvArrive));
        assertEquals(View.GONE, again.findViewById(R.id.tutorialOverlay).getVisibility());
    }

    @Test
    public void farFromTheKnownPlacesAndTaxisTheMapStaysWhereItIs() {
        // The user is registered by hand so that launch can take coordinates far from the known
        // places and taxis.
        server.addUser(UserPrefs.getOrCreateDeviceId(), PHONE, "Jan", "Novak", "jan@example.com");
        ActivityMain main = (ActivityMain) launch(49.1951, 16.6068);
        FragmentPickup pickup = pickupMap(main);
        // There is no event to wait on, so the test lets a full second of wall time pass before
        // checking that nothing changed.
        long until = System.currentTimeMillis() + 1000;
        await(() -> System.currentTimeMillis() > until);
        // With no pickup point nearby, the address falls back to the coordinates with five
        // decimals, and the camera stays on them.
        assertEquals("49.19510, 16.60680", text(pickup.requireView(), R.id.tvAddressWithArrow));
        assertEquals(new LatLng(49.1951, 16.6068), pickup.googleMap.getCameraPosition().target);
        assertEquals(0, count(pickup.googleMap, Car.class));
        assertEquals("-", text(pickup.requireView(), R.id.tvArrive));
    }

    @Test
    public void backOnTheMapItAsksOncePerCameraStop() {
        ActivityMain main = (ActivityMain) launchRegistered();
        View screen = pickupMap(main).requireView();
        screen.findViewById(R.id.btnGotIt).performClick();
        screen.findViewById(R.id.btnGotIt).performClick();
        screen.findViewById(R.id.llOrderOption).performClick();
        main.onBackPressed();
        FragmentPickup pickup = pickupMap(main);
        // Requests counted so far, so that only those caused by the drag below are checked.
        int asked = server.requests("getPickupPointsFromLocation");

        // The gesture reason marks the move as user-made. After the camera stops, exactly one more
        // getPickupPointsFromLocation request must have gone out.
        pickup.onCameraMoveStarted(GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE);
        pickup.googleMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(50.0707, 14.4036)));
        long until = System.currentTimeMillis() + 1000;
        await(() -> System.currentTimeMillis() > until);
        assertEquals("Anděl, Praha 5", text(pickup.requireView(), R.id.tvAddressWithArrow));
        assertEquals(asked + 1, server.requests("getPickupPointsFromLocation"));
    }

    @Test
    public void restrictedZoneListsItsPointsAndADragClearsThem() {
        ActivityMain main = (ActivityMain) launchRegistered();
        FragmentPickup pickup = pickupMap(main);
        View screen = pickup.requireView();
        RecyclerView list = screen.findViewById(R.id.rvPickup);

        pickup.onCameraMoveStarted(GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE);
        pickup.googleMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(50.0832, 14.4350)));
        // At this location the server answers with two points, listed in rvPickup and drawn as two
        // waypoint markers. One of their addresses becomes the pickup shown.
        await(() -> list.getAdapter().getItemCount() == 2 && screen.findViewById(R.id.btnNext).isEnabled());
        assertEquals("Hlavní nádraží, stanoviště taxi Wilsonova", text(screen, R.id.tvAddressWithArrow));
        assertEquals(2, count(pickup.googleMap, Waypoint.class));

        // A new drag clears the listed points and disables btnNext until a pickup point is known
        // again.
        pickup.onCameraMoveStarted(GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE);
        assertEquals(0, list.getAdapter().getItemCount());
        assertFalse(screen.findViewById(R.id.btnNext).isEnabled());
    }
}
