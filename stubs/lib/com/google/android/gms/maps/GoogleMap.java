// Stand-in for Google Play services Maps: com.google.android.gms.maps.GoogleMap (keeps markers, polylines and camera, fires the camera listeners, draws nothing).
package com.google.android.gms.maps;

import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    public interface OnCameraMoveStartedListener {
        int REASON_GESTURE = 1;
        int REASON_API_ANIMATION = 2;
        int REASON_DEVELOPER_ANIMATION = 3;

        void onCameraMoveStarted(int reason);
    }

    public interface OnCameraMoveListener {
        void onCameraMove();
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final Fragment host;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private float minZoom = 2, maxZoom = 21;
    private CameraPosition camera = CameraPosition.fromLatLngZoom(new LatLng(0, 0), minZoom);
    private final int[] padding = new int[4];
    private MapStyleOptions style;
    private boolean myLocationEnabled;
    private OnCameraMoveStartedListener moveStartedListener;
    private OnCameraMoveListener moveListener;
    private OnCameraIdleListener idleListener;
    private InfoWindowAdapter infoWindowAdapter;
    private OnMarkerClickListener markerClickListener;

    GoogleMap(Fragment host) {
        this.host = host;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markers);
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options, polylines);
        polylines.add(polyline);
        return polyline;
    }

    public void clear() {
        markers.clear();
        polylines.clear();
    }

    /** Applies the update at once, then posts the camera listeners as one developer-made move. */
    public void moveCamera(CameraUpdate update) {
        // The map's size is its view's; before layout it is taken as the screen's.
        View view = host.getView();
        // Google Maps instead throws IllegalStateException for a bounds update that relies on the
        // map's size before the map is laid out.
        boolean laidOut = view != null && view.getWidth() > 0;
        DisplayMetrics screen = Resources.getSystem().getDisplayMetrics();
        int width = laidOut ? view.getWidth() : screen.widthPixels;
        int height = laidOut ? view.getHeight() : screen.heightPixels;
        CameraPosition next = update.move.apply(camera, width - padding[0] - padding[2], height - padding[1] - padding[3]);
        camera = CameraPosition.fromLatLngZoom(next.target, Math.max(minZoom, Math.min(maxZoom, next.zoom)));
        mainHandler.post(() -> {
            if (moveStartedListener != null) moveStartedListener.onCameraMoveStarted(OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION);
            if (moveListener != null) moveListener.onCameraMove();
            if (idleListener != null) idleListener.onCameraIdle();
        });
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /** Returns false, keeping the old style, when the style is not a JSON array. */
    public boolean setMapStyle(MapStyleOptions style) {
        try {
            if (style != null) new JSONArray(style.toString());
        } catch (JSONException e) {
            return false;
        }
        this.style = style;
        return true;
    }

    /**
     * Only stored, with no permission check; Google Maps throws SecurityException without location
     * permission.
     */
    public void setMyLocationEnabled(boolean enabled) { myLocationEnabled = enabled; }
    public void setMinZoomPreference(float zoom) { minZoom = zoom; }
    public void setMaxZoomPreference(float zoom) { maxZoom = zoom; }

    public void setPadding(int left, int top, int right, int bottom) {
        padding[0] = left;
        padding[1] = top;
        padding[2] = right;
        padding[3] = bottom;
    }

    public void setOnCameraMoveStartedListener(OnCameraMoveStartedListener l) { moveStartedListener = l; }
    public void setOnCameraMoveListener(OnCameraMoveListener l) { moveListener = l; }
    public void setOnCameraIdleListener(OnCameraIdleListener l) { idleListener = l; }
    public void setInfoWindowAdapter(InfoWindowAdapter adapter) { infoWindowAdapter = adapter; }
    /**
     * Stored only: nothing is drawn and no taps arrive, so the marker click listener and the info
     * window adapter are never called here.
     */
    public void setOnMarkerClickListener(OnMarkerClickListener l) { markerClickListener = l; }

    /** Stand-in only (the real map has no such list): the markers on the map, for tests to inspect. */
    public List<Marker> getMarkers() {
        return new ArrayList<>(markers);
    }

    /** Stand-in only (the real map has no such list): the polylines on the map, for tests to inspect. */
    public List<Polyline> getPolylines() {
        return new ArrayList<>(polylines);
    }
}
