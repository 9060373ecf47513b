// Stand-in for Google Play services Maps: com.google.android.gms.maps.model.Marker (state only, nothing is drawn).
package com.google.android.gms.maps.model;

import java.util.Collection;

public final class Marker {
    private final Collection<Marker> owner;
    private LatLng position;
    private BitmapDescriptor icon;
    private float rotation;
    private Object tag;
    private boolean infoWindowShown;

    /** Stand-in only: GoogleMap.addMarker creates markers; owner is the map's marker list that remove() leaves. */
    public Marker(MarkerOptions options, Collection<Marker> owner) {
        this.owner = owner;
        position = options.position;
        icon = options.icon;
        // Flat and both anchors in the options are dropped here; the library's marker keeps and
        // uses them.
        rotation = options.rotation;
    }

    public LatLng getPosition() { return position; }
    public void setPosition(LatLng position) { this.position = position; }
    public Object getTag() { return tag; }
    public void setTag(Object tag) { this.tag = tag; }
    public void setRotation(float rotation) { this.rotation = rotation; }
    public void setIcon(BitmapDescriptor icon) { this.icon = icon; }
    public boolean isInfoWindowShown() { return infoWindowShown; }
    public void showInfoWindow() { infoWindowShown = true; }
    public void hideInfoWindow() { infoWindowShown = false; }

    public void remove() {
        infoWindowShown = false;
        owner.remove(this);
    }
}
