/*
 * Tests of the address search screen that sets the pickup or the drop-off, and the shared choose
 * helper that other tests use to pick an address. The search is debounced: each change of the text
 * waits for a quiet spell of the main looper before a query goes out. The tests step Robolectric's
 * paused main looper by hand to walk through that delay. A two-letter query such as "mo" lists
 * nothing even after a second.
 */
package com.zalvitor.taxidriver.orderapp.ui.fragment.drawer.pickup;

import static com.zalvitor.taxidriver.orderapp.ui.fragment.drawer.pickup.FragmentPickupTest.pickupMap;
import static com.zalvitor.taxidriver.orderapp.ui.fragment.drawer.pickup.FragmentPickupTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.zalvitor.taxidriver.city_taxi_praha.orderapp.R;
import com.zalvitor.taxidriver.orderapp.DispatchTest;
import com.zalvitor.taxidriver.orderapp.presentation.viewmodel.DropoffController;
import com.zalvitor.taxidriver.orderapp.ui.activity.ActivityMain;

import org.junit.Test;

import java.time.Duration;

public class FragmentPickupPointTest extends DispatchTest {

    /** Types the text into the address search and chooses the first address found. */
    public static void choose(ActivityMain main, String query) {
        View search = shown(main, R.id.nav_host_fragment_main).requireView();
        ListView list = search.findViewById(R.id.lvAddresses);
        ((EditText) search.findViewById(R.id.cedAddress)).setText(query);
        // Half a second on the looper lets the debounce expire so the query is sent. The answer
        // arrives asynchronously, hence the wait on the list count.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        await(() -> list.getCount() > 0);
        // A null view at position 0 is enough for the list's item click listener to pick the first
        // address.
        list.performItemClick(null, 0, 0);
    }

    @Test
    public void searchAfterTheDebounceSetsTheDropoff() throws InterruptedException {
        ActivityMain main = (ActivityMain) launchRegistered();
        pickupMap(main).requireView().findViewById(R.id.btnNext).performClick();
        View search = shown(main, R.id.nav_host_fragment_main).requireView();
        assertEquals(View.VISIBLE, search.findViewById(R.id.tvButtonSkip).getVisibility());
        EditText input = search.findViewById(R.id.cedAddress);
        ListView list = search.findViewById(R.id.lvAddresses);

        input.setText("mo");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, list.getCount());
        // Each new text restarts the debounce. 300 ms after "mos" and then 499 ms after "most"
        // never reach 500 ms of quiet, so nothing may be sent yet.
        input.setText("mos");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        input.setText("most");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(499));
        // The real sleep gives a wrongly sent request time to answer, and idle() delivers any
        // posted result before the list is checked to be empty.
        Thread.sleep(500); // time for an answer to a search that should not have been sent
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, list.getCount());
        // One more millisecond makes exactly 500 ms since "most", which fires the search.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        await(() -> list.getCount() > 0);
        list.performItemClick(null, 0, 0);

        assertTrue(shown(main, R.id.nav_host_fragment_main) instanceof FragmentOrder);
        DropoffController order = main.getViewModel(DropoffController.class);
        // Choosing the address sets the controller's destination, while the source stays the
        // pickup point found at launch.
        assertEquals("Karlův most, Praha 1", ActivityMain.formatAddress(order.getDestination().getValue()));
        assertEquals("Staroměstské náměstí 1, Praha 1", ActivityMain.formatAddress(order.getSource().getValue()));
    }

    @Test
    public void searchedPickupMovesThePickupMapAndAMandatoryDropoffHasNoSkip() {
        // With the drop-off made mandatory on the server, the search hides its skip button, both
        // when opened for the pickup and when opened for the drop-off.
        server.setDropoffMandatory(true);
        ActivityMain main = (ActivityMain) launchRegistered();
        View map = pickupMap(main).requireView();
        // Tapping the pin opens the same search for the pickup, prefilled with the current pickup
        // address.
        map.findViewById(R.id.layoutOrderPin).performClick();
        View search = shown(main, R.id.nav_host_fragment_main).requireView();
        assertEquals("Staroměstské náměstí 1, Praha 1", text(search, R.id.cedAddress));
        assertEquals(View.GONE, search.findViewById(R.id.tvButtonSkip).getVisibility());
        choose(main, "anděl");

        FragmentPickup pickup = pickupMap(main);
        assertEquals("Anděl, Praha 5", text(pickup.requireView(), R.id.tvAddressWithArrow));
        // Exact double equality is meant: the camera target must land on the chosen place's
        // latitude, 50.0707.
        await(() -> pickup.googleMap.getCameraPosition().target.latitude == 50.0707);

        pickup.requireView().findViewById(R.id.btnNext).performClick();
        assertEquals(View.GONE, shown(main, R.id.nav_host_fragment_main).requireView()
                .findViewById(R.id.tvButtonSkip).getVisibility());
    }
}
