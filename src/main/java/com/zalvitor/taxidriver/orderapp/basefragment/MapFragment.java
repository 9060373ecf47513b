package com.zalvitor.taxidriver.orderapp.basefragment;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import common.util.log.AppLog;

import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.zalvitor.taxidriver.city_taxi_praha.orderapp.R;
import com.zalvitor.taxidriver.orderapp.maps.MapUtils;

import java.util.ArrayDeque;

/**
 * This class provides the functionality for maintaining the state of the map and the GPS location used by the specialized MapFragments.
 */
public class MapFragment extends BaseFragment implements OnMapReadyCallback, GoogleMap.OnCameraMoveStartedListener, GoogleMap.OnCameraMoveListener {
    protected SupportMapFragment mapFragment;
    /**
     * Null until onMapReady runs. clearMap, setMapPadding, addMarker and moveCamera must not be
     * called before then.
     */
    public GoogleMap googleMap;

    /**
     * Holds every marker created through addMarker, so clearMap can reset it together with the
     * map.
     */
    ArrayDeque<Marker> markers;

    protected LatLng lastCameraTarget;

    /**
     * Clears the GoogleMap from all markers, routes,...
     */
    void clearMap() {
        // Clear the map first
        googleMap.clear();
        markers.clear();
    }

    /**
     * Request location updates from the GoogleApiClient
     */
    protected void requestLocationUpdates() {
        getMainActivity().requestLocationUpdates(new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                Location currentLocation = locationResult.getLastLocation();
                AppLog.log("current location: " + currentLocation);

                // Location results that arrive after the fragment is detached are ignored.
                if (isAdded()) {
                    moveCameraToLocation(currentLocation);
                }
            }
        });
    }

    /**
     * Set the map's padding for the toolbar
     */
    protected void setMapPadding() {
        Resources r = getResources();
        int mapPadding = r.getDimensionPixelSize(R.dimen.material_layout_app_bar_height);
        // Equal top and bottom padding keeps the visible centre on the map's centre.
        googleMap.setPadding(0, mapPadding, 0, mapPadding);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before any map callback can add markers.
        markers = new ArrayDeque<>();
    }

    @Override
    public void onCameraMove() {
        lastCameraTarget = googleMap.getCameraPosition().target;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_map_base, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Get Map
        mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        // queues a  task for creating the map, so actual map might not be available here
        mapFragment.getMapAsync(this);
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onMapReady(GoogleMap googleMap) {
        // The field is stored first, because every other map call in this class goes through it.
        this.googleMap = googleMap;

        googleMap.setMapStyle(MapUtils.loadMapStyle(getActivity()));

        googleMap.setMyLocationEnabled(true);

        googleMap.getUiSettings().setMapToolbarEnabled(false);

        // Set the camera listeners
        googleMap.setOnCameraMoveStartedListener(this);
        googleMap.setOnCameraMoveListener(this);
    }

    protected Marker addMarker(MarkerOptions markerOptions, Object tag) {
        Marker marker = googleMap.addMarker(markerOptions);
        // A null tag leaves the marker untagged.
        if (tag != null) {
            marker.setTag(tag);
        }
        markers.add(marker);
        return marker;
    }

    /**
     * Centers the map on a Location
     *
     * @param location Location
     */
    private void moveCameraToLocation(Location location) {
        // Null locations are ignored.
        if (location != null) {
            LatLng target = new LatLng(location.getLatitude(), location.getLongitude());
            moveCamera(target);
        }
    }

    /**
     * Executes a camera movement
     *
     * @param target Location to move to
     */
    protected void moveCamera(LatLng target) {
        if (target == null) {
            AppLog.d("moveCamera: skip null");
            return;
        }
        // A target whose latitude and longitude are both exactly 0 is skipped.
        if (target.latitude == 0 && target.longitude == 0) {
            AppLog.d("moveCamera: skip 0:0");
            return;
        }

        AppLog.log("moveCamera: " + target.latitude + " " + target.longitude);
        // newLatLng moves the centre and keeps the current zoom.
        CameraUpdate update = CameraUpdateFactory.newLatLng(target);
        googleMap.moveCamera(update);
    }

    @Override
    public void onCameraMoveStarted(int reason) {
    }
}
