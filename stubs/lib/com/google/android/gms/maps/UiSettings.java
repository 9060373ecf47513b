// Stand-in for Google Play services Maps: com.google.android.gms.maps.UiSettings (flags only, no controls are drawn).
package com.google.android.gms.maps;

public final class UiSettings {
    private boolean myLocationButton = true, mapToolbar = true, compass = true;
    private boolean rotateGestures = true, zoomControls, tiltGestures = true;

    UiSettings() {}

    public void setMyLocationButtonEnabled(boolean enabled) { myLocationButton = enabled; }
    public void setMapToolbarEnabled(boolean enabled) { mapToolbar = enabled; }
    public void setCompassEnabled(boolean enabled) { compass = enabled; }
    public void setRotateGesturesEnabled(boolean enabled) { rotateGestures = enabled; }
    public void setZoomControlsEnabled(boolean enabled) { zoomControls = enabled; }
    public void setTiltGesturesEnabled(boolean enabled) { tiltGestures = enabled; }
}
