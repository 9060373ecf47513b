package com.zalvitor.taxidriver.orderapp.basefragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import common.util.log.AppLog;

import com.android.volley.VolleyError;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.zalvitor.taxidriver.city_taxi_praha.orderapp.R;
import com.zalvitor.taxidriver.orderapp.api.ApiResponse;
import com.zalvitor.taxidriver.orderapp.gson.element.MapPoint;
import com.zalvitor.taxidriver.orderapp.gson.element.RouteTrip;
import com.zalvitor.taxidriver.orderapp.gson.element.Waypoint;
import com.zalvitor.taxidriver.orderapp.maps.MapCleaner;
import com.zalvitor.taxidriver.orderapp.ui.activity.BaseActivity;
import com.novoda.merlin.Connectable;
import com.novoda.merlin.Disconnectable;

import java.util.Objects;

/**
 * Base for the app's fragments: logs lifecycle events, passes errors and responses on to the
 * activity, and draws routes and camera moves on a GoogleMap.
 */
public class BaseFragment extends Fragment implements Connectable, Disconnectable {
    protected BaseActivity activity;

    /**
     * The key comes from a string resource, so whoever supplies the value must use the same
     * resource key.
     */
    protected int getCallerMenu() {
        return getArguments().getInt(getString(R.string.key_caller_menu));
    }

    protected int getParentMenu() {
        return getArguments().getInt(getString(R.string.key_parent_menu));
    }

    /**
     * True only when the parent menu id is the pickup map drawer entry.
     */
    public boolean isPickupMapMenu() {
        return getParentMenu() == R.id.nav_fragment_pickup_map;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Records for crash reports whether the fragment is being restored from saved state.
        Crashlytics.log(getClass().getSimpleName() + " saved=" + (savedInstanceState != null));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLog.log("onCreate " + getClass().getSimpleName());

        // The cast fails unless the host activity is a BaseActivity.
        activity = getMainActivity();
    }

    @Override
    public void onDestroy() {
        MapCleaner.release(getActivity());
        super.onDestroy();
    }

    @Override
    public void onConnect() {
        // Connectivity changes are not handled here
    }

    @Override
    public void onDisconnect() {
        // Connectivity changes are not handled here
    }

    public BaseActivity getMainActivity() {
        return (BaseActivity) getActivity();
    }

    /**
     * Shows the message of the response to the user.
     *
     * @param response Response object
     * @return True if the caller should not process the response any further
     */
    public boolean handleRideResponse(ApiResponse response) {
        return handleRideResponse(response, true);
    }

    public void showError(VolleyError error) {
        // Errors arriving after the activity is gone or finishing are dropped, so handleError is
        // never reached for a closing screen.
        if (getActivity() == null || getActivity().isFinishing()) return;

        getMainActivity().handleError(error);
    }

    /**
     * Shows the message of the response to the user.
     *
     * @param response     Response object
     * @param showErrors   If the message should be shown
     * @return True if the caller should not process the response any further
     */
    public boolean handleRideResponse(ApiResponse response, boolean showErrors) {
        // If the fragment is no longer added don't do anything here anymore
        if (!isAdded()) {
            // A detached fragment tells the caller to stop and shows nothing.
            return true;
        }

        // Nothing for the caller to process
        if (!response.hasInfo()) {
            // An answer without its info block stops the caller, without a message.
            return true;
        }
        // A refused request goes on to the caller too, which reads getInfo().isSuccess(). The
        // message of either kind is shown only when showErrors is true.
        if (showErrors) {
            getMainActivity().showMessage(response.getData());
        }
        return false;
    }

    protected void zoomToRoute(final GoogleMap map, RouteTrip trip, int padding) {
        // Only the first two waypoints are used, so later ones do not affect the zoom. An empty
        // waypoint array throws here.
        zoomToBounds(map, trip.getWaypoints()[0], trip.getWaypoints().length > 1 ? trip.getWaypoints()[1] : null, padding);
    }

    protected void zoomToBounds(final GoogleMap map, final Waypoint from, final Waypoint to, int padding) {
        AppLog.log("zoom: " + from + " " + to);
        CameraUpdate update;
        // With a single point the camera centres on it at zoom level 12, and padding is not used.
        if (to == null) {
            // Only one point, zoom around it
            CameraPosition target = CameraPosition.fromLatLngZoom(from.getLocation().getCoordinates().toLatLng(), 12.0f);

            update = CameraUpdateFactory.newCameraPosition(target);
        } else {
            LatLngBounds.Builder builder = LatLngBounds.builder();
            builder.include(from.getLocation().getCoordinates().toLatLng());
            builder.include(to.getLocation().getCoordinates().toLatLng());
            // The bounds cover both points; padding is in pixels and keeps them away from the map
            // edges.
            update = CameraUpdateFactory.newLatLngBounds(builder.build(), padding);
        }

        map.moveCamera(update);
    }

    /**
     * Draw the route on the map
     *
     * @param googleMap GoogleMap instance
     * @param route     Array of routes
     */
    protected Polyline drawRoute(GoogleMap googleMap, MapPoint[] route) {
        if (route == null) {
            return null;
        }

        // The polyline is added only while the fragment is attached; otherwise the reason is
        // logged for crash reports.
        if (isAdded() && getActivity() != null) {
            if (googleMap == null) {
                Crashlytics.log("drawRoute GoogleMap null");
                return null;
            }
            Polyline line = googleMap.addPolyline(buildRouteOptions(route));
            return line;
        } else {
            if (getActivity() == null) {
                Crashlytics.log("drawRoute activity null " + getClass().getSimpleName() + " added=" + isAdded());
            } else {
                Crashlytics.log("drawRoute activity finishing = " + getActivity().isFinishing() + " in " + getClass().getSimpleName() + " added= " + isAdded() + ")");
            }
        }

        // Every failed path returns null, so callers must check the result.
        return null;
    }

    /**
     * Create a PolylineOptions object
     *
     * @param route Array of routes
     * @return PolylineOptions instance
     */
    private PolylineOptions buildRouteOptions(MapPoint[] route) {
        PolylineOptions polyOptions = new PolylineOptions();

        // Use color from the App's color settings
        polyOptions.color(ContextCompat.getColor(Objects.requireNonNull(getActivity()), R.color.button_enabled));

        // One polyline vertex per MapPoint, in array order. An empty array gives an empty line.
        for (MapPoint point : route) {
            polyOptions.add(point.toLatLng());
        }
        return polyOptions;
    }

    /**
     * Launches an email client in order to send an email
     *
     * @param subject Subject for the email
     */
    protected void sendEmail(String subject) {
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("text/html");
        // EXTRA_EMAIL expects a String array, even for a single recipient.
        i.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.email_to_nerd)});
        i.putExtra(Intent.EXTRA_SUBJECT, subject);
        try {
            // If no app can handle the intent, the exception is caught and nothing is shown.
            startActivity(Intent.createChooser(i, getString(R.string.title_email_choose)));
        } catch (ActivityNotFoundException ex) {
            // Nothing can handle the intent
        }
    }

}
