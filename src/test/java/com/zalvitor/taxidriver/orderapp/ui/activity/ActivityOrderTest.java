/*
 * Checks that the order screen estimates a price and a ride time only when its intent carries both
 * a pickup under "pp" and a drop-off under "dp". Waypoints are made by parsing JSON with the Gson
 * builder from RequestFactory, so they come through the same parsing path as server data.
 */
package com.zalvitor.taxidriver.orderapp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.zalvitor.taxidriver.city_taxi_praha.orderapp.R;
import com.zalvitor.taxidriver.orderapp.DispatchTest;
import com.zalvitor.taxidriver.orderapp.api.RequestFactory;
import com.zalvitor.taxidriver.orderapp.gson.element.Waypoint;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ActivityOrderTest extends DispatchTest {

    private static Waypoint waypoint(String text, double lat, double lng) {
        // The text is spliced into the JSON unescaped, so it must contain no quotes or backslashes
        // or the parse fails.
        return RequestFactory.newGson().create().fromJson("{\"type\":\"P_VALID\",\"place\":{\"address\":{\"text\":\"" + text
                + "\"},\"location\":{\"lat\":" + lat + ",\"lng\":" + lng + "}}}", Waypoint.class);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void routePreviewShowsPriceRangeAndRideTimeOnlyWithADropoff() {
        launchRegistered(); // a signed-in user
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityOrder.class)
                .putExtra("pp", waypoint("Václavské náměstí 68, Praha 1", 50.0810, 14.4280));
        // The copy is taken before the drop-off is added, because putExtra changes the intent
        // itself; without it both screens would get the drop-off.
        Activity pickupOnly = start(new Intent(intent)); // no route is asked for: the texts stay
        Activity route = start(intent.putExtra("dp", waypoint("Pražský hrad, Praha 1", 50.0911, 14.4016)));
        // The route answer arrives asynchronously, so the ride time, shaped like "~12 min", is
        // awaited before the price is read.
        await(() -> text(route, R.id.tvRideTime).matches("~\\d+ min"));
        // The actual price text is the failure message; a passing value looks like "250 - 310".
        assertTrue(text(route, R.id.tvPrice), text(route, R.id.tvPrice).matches("\\d+ - \\d+"));

        String none = route.getString(R.string.label_none);
        assertEquals(none, text(pickupOnly, R.id.tvPrice));
        assertEquals(none, text(pickupOnly, R.id.tvRideTime));
    }
}
