/*
 * Builds map bounds centred on a point: each coordinate is included together with its reflection
 * through the centre, so the centre sits in the middle of the resulting bounds.
 */
package com.zalvitor.taxidriver.orderapp.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.Arrays;

public class MirrorBounds {
    public static LatLngBounds mirroredBounds(LatLng center, LatLng... coords) {
        return mirroredBounds(center, Arrays.asList(coords));
    }

    public static LatLngBounds mirroredBounds(LatLng center, Iterable<LatLng> coords) {
        LatLngBounds.Builder builder = LatLngBounds.builder();

        builder.include(center);

        for (LatLng coord : coords) {
            // Reflection is 2*center-coord: center (50,14) and coord (50.1,14.2) give (49.9,13.8).
            LatLng mirrored = new LatLng(
                    center.latitude * 2 - coord.latitude,
                    center.longitude * 2 - coord.longitude
            );
            builder.include(coord);
            builder.include(mirrored);
        }

        return builder.build();
    }
}
