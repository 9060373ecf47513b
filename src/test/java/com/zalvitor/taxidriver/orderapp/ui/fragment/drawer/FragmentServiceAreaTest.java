/*
 * Checks that the service-area map shows one marker per service point, in the order the dispatch
 * returns them. The wait needs the fragment shown, its map ready and at least one marker present,
 * since both the map and the points arrive asynchronously.
 */
package com.zalvitor.taxidriver.orderapp.ui.fragment.drawer;

import static org.junit.Assert.assertEquals;

import com.google.android.gms.maps.model.Marker;
import com.zalvitor.taxidriver.city_taxi_praha.orderapp.R;
import com.zalvitor.taxidriver.orderapp.DispatchTest;
import com.zalvitor.taxidriver.orderapp.ui.activity.ActivityMain;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class FragmentServiceAreaTest extends DispatchTest {

    @Test
    public void mapShowsAFlagPerServicePoint() {
        ActivityMain main = (ActivityMain) launchRegistered();
        FragmentEditProfileTest.openMenu(main, R.id.nav_fragment_service_area);
        await(() -> shown(main, R.id.nav_host_fragment_main) instanceof FragmentServiceArea
                && ((FragmentServiceArea) shown(main, R.id.nav_host_fragment_main)).googleMap != null
                && !((FragmentServiceArea) shown(main, R.id.nav_host_fragment_main)).googleMap.getMarkers().isEmpty());
        List<String> flags = new ArrayList<>();
        for (Marker flag : ((FragmentServiceArea) shown(main, R.id.nav_host_fragment_main)).googleMap.getMarkers()) {
            // Each position becomes "lat,lng" through the default double-to-string form, so 50.087
            // compares as written; List.equals also checks order.
            flags.add(flag.getPosition().latitude + "," + flag.getPosition().longitude);
        }
        assertEquals(List.of("50.087,14.4208", "50.1008,14.26", "50.0707,14.4036", "50.103,14.439"), flags);
    }
}
