// Stand-in for Google Play services Maps: com.google.android.gms.maps.model.Polyline (state only, nothing is drawn).
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class Polyline {
    private final Collection<Polyline> owner;
    private final List<LatLng> points;

    /** Stand-in only: GoogleMap.addPolyline creates polylines; owner is the map's list that remove() leaves. */
    public Polyline(PolylineOptions options, Collection<Polyline> owner) {
        this.owner = owner;
        // Only the points are kept; the library's polyline also keeps the color.
        points = new ArrayList<>(options.points);
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }

    public void remove() {
        owner.remove(this);
    }
}
