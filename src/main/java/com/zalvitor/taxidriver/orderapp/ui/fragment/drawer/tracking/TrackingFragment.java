package com.zalvitor.taxidriver.orderapp.ui.fragment.drawer.tracking;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import common.util.log.AppLog;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Polyline;
import com.zalvitor.taxidriver.orderapp.api.OrderApi;
import com.zalvitor.taxidriver.orderapp.presentation.viewmodel.DropoffController;
import com.zalvitor.taxidriver.orderapp.basefragment.OrderTrackingFragment;
import com.zalvitor.taxidriver.orderapp.enums.OrderStatus;
import com.zalvitor.taxidriver.orderapp.gson.element.MapPoint;
import com.zalvitor.taxidriver.orderapp.gson.element.Waypoint;
import com.zalvitor.taxidriver.orderapp.maps.MirrorBounds;
import com.zalvitor.taxidriver.orderapp.response.data.Advert;
import com.zalvitor.taxidriver.orderapp.response.data.OrderPoll;
import com.zalvitor.taxidriver.orderapp.ui.activity.ActivityMain;
import com.zalvitor.taxidriver.orderapp.ui.activity.BaseActivity;

import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

public abstract class TrackingFragment extends OrderTrackingFragment {
    /**
     * Set after the first zoom to the cars, so later poll replies do not move the camera again.
     */
    private boolean zoomed;
    /**
     * Package-private so OrderPollingCallback can choose between a start marker and route markers;
     * it is null when DropoffController holds no source.
     */
    Waypoint pickup;
    private Waypoint destination;

    /**
     * Replaced on every startAdvertPolling call and cancelled in onPause. A cancelled Timer cannot
     * schedule again, so each start needs a new one.
     */
    private Timer advertTimer;
    /**
     * The route currently drawn. It is removed before the next one is drawn, so only one route
     * stays on the map.
     */
    private Polyline carOverlay;

    /**
     * Status sent with every order poll and used by handleOrderPolling to choose what to draw.
     */
    protected abstract OrderStatus getTrackingStatus();

    @Override
    protected TimerTask createPollingTask() {
        return new OrderPollingTask(this);
    }

    void clearAdvert() {
        ActivityMain activity = (ActivityMain) getActivity();
        // Passing null removes the advert. This needs the fragment attached to an ActivityMain,
        // because getActivity() is cast and used directly.
        activity.setAdvert(null);
    }

    void startAdvertPolling() {
        AppLog.info("startAdvertPolling");
        advertTimer = new Timer();
        // With a delay of 0 and a period of 10000 ms, the first request goes out at once and then
        // one follows every 10 seconds, on the timer's own thread rather than the UI thread.
        advertTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                requestAdvert();
            }
        }, 0, 10000);
    }

    private void requestAdvert() {
        AppLog.info("getAdvert");
        OrderApi.getAdvert(response -> {
            if (handleRideResponse(response)) {
                return;
            }

            // The first item of the reply is taken as the advert and handed to the activity.
            Advert advert = response.getItem(0, Advert.class);
            ActivityMain activity = (ActivityMain) getActivity();
            activity.setAdvert(advert);
        }, this::showError);
    }

    @Override
    public void onMapReady(@NonNull GoogleMap googleMap) {
        super.onMapReady(googleMap);

        // Zoom is held between levels 5 and 19 before the first camera move.
        googleMap.setMinZoomPreference(5.0F);
        googleMap.setMaxZoomPreference(19.0F);

        zoomToPickupPoints();
    }

    private void zoomToPickupPoints() {
        AppLog.info("zoomToPickupPoints");

        CameraUpdate update;
        // With no pickup there is nothing to frame, so the camera is left where it is and the case
        // is logged.
        if (pickup == null) {
            Crashlytics.log("zoomToPickupPoints: source null");
            return;
        }

        // Without a destination, the camera centres on pickup at zoom 12. With one, both points
        // are fitted with 50 px padding. A point without an address or location leaves the camera
        // where it is.
        if (destination == null) {
            if (validateAddresses(false)) {
                return;
            }
            update = CameraUpdateFactory.newCameraPosition(CameraPosition.fromLatLngZoom(pickup.getAddress().getLocation().toLatLng(), 12));
        } else {
            if (validateAddresses(true)) {
                return;
            }
            LatLngBounds.Builder builder = LatLngBounds.builder();
            builder.include(pickup.getAddress().getLocation().toLatLng());
            builder.include(destination.getAddress().getLocation().toLatLng());

            update = CameraUpdateFactory.newLatLngBounds(builder.build(), 50);
        }

        googleMap.moveCamera(update);
    }

    /**
     * Logs any missing address or location, then calls logRecentMessages once, and tells whether
     * one was missing. Pickup must be non-null, and destination too when checkDestination is true.
     */
    private boolean validateAddresses(boolean checkDestination) {
        Crashlytics.log("check dest=" + checkDestination);
        boolean missing = false;

        // Pickup and destination are checked separately, so both can be logged in one call before
        // the result is returned.
        if (pickup.getAddress() == null) {
            Crashlytics.log("zoomToPickupPoints: source=" + pickup);
            missing = true;
        } else if (pickup.getAddress().getLocation() == null) {
            Crashlytics.log("zoomToPickupPoints: source address=" + pickup.getAddress() + " from source=" + pickup);
            missing = true;
        }

        if (checkDestination) {
            if (destination.getAddress() == null) {
                Crashlytics.log("zoomToPickupPoints: dest=" + destination);
                missing = true;
            } else if (destination.getAddress().getLocation() == null) {
                Crashlytics.log("zoomToPickupPoints: dest address=" + destination.getAddress() + " from dest=" + destination);
                missing = true;
            }
        }
        if (missing) {
            OrderApi.logRecentMessages();
        }
        return missing;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Polling starts on every onStart, using the OrderPollingTask returned by
        // createPollingTask.
        startPolling();
    }

    @Override
    public void onPause() {
        // advertTimer stays null until a subclass calls startAdvertPolling, as FragmentSearching
        // and FragmentOngoing do.
        if (advertTimer != null) {
            advertTimer.cancel();
        }
        super.onPause();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (savedInstanceState != null) {
            Crashlytics.log("tracking savedInstanceState is not null");
        }

        BaseActivity activity = ((ActivityMain) getActivity());
        // Values are read once here, so later values set in DropoffController do not reach these
        // fields.
        pickup = activity.getViewModel(DropoffController.class).getSource().getValue();
        destination = activity.getViewModel(DropoffController.class).getDestination().getValue();

        try {
            // A null pickup, address or location throws here. The exception is logged and
            // lastCameraTarget keeps its previous value.
            lastCameraTarget = pickup.getAddress().getLocation().toLatLng();
        } catch (Exception e) {
            AppLog.exception(e, "position");
        }
    }

    /**
     * Act on the polled order details depending on status
     *
     * @param res OrderPoll
     */
    void handleOrderPolling(OrderPoll res) {
        AppLog.info("doWithOrderPolling");

        // A reply can arrive after the fragment is detached, and the code below needs its activity
        // and view.
        if (!isAdded()) {
            return;
        }

        // SEARCHING has no route and goes straight to drawing cars, while PAYMENT_REQUEST draws
        // nothing.
        switch (getTrackingStatus()) {
            case ALLOCATED:
            case ONGOING:
            case ARRIVED:
                // show car routes
                showCarRoute(Objects.requireNonNull(res.getOrder()).getCarRoutes());
                break;
            case PAYMENT_REQUEST:
                return;
        }

        // The cars and the zoom touch the map, so they run on the UI thread.
        Objects.requireNonNull(getActivity()).runOnUiThread(() -> {
            drawCars(Objects.requireNonNull(res.getOrder()).getCars());

            // This uses the status in the reply, not the screen's, so the one-time zoom only
            // happens while the order is still SEARCHING or ALLOCATED.
            switch (res.getOrder().getStatus()) {
                case SEARCHING:
                case ALLOCATED:
                    zoomToCars(res);
                    break;
                default:
                    break;
            }
        });
    }

    private void showCarRoute(final MapPoint[] route) {
        // Posted to the view so the polyline is swapped on the UI thread. requireView throws if
        // the view is gone.
        requireView().post(() -> {
            if (carOverlay != null) {
                carOverlay.remove();
            }
            carOverlay = drawRoute(googleMap, route);
        });
    }

    /**
     * Zoom once so that the pickup and the first car are in view.
     *
     * @param res OrderPoll
     */
    private void zoomToCars(OrderPoll res) {
        if (zoomed) {
            AppLog.info("zoom: skipped: zoomed");
            return;
        }

        int carsLength = Objects.requireNonNull(res.getOrder()).getCars().length;
        if (carsLength == 0) {
            AppLog.info("zoom: skipped: cars=#" + res.getOrder().getCars().length);
            return;
        }

        int width = mapFragment.requireView().getMeasuredWidth();
        // Height is the map area above the bottom sheet's peek. For example, a view bottom of 1800
        // px and a peek of 300 px give 1500 px.
        int height = requireView().getBottom() - getResources().getDimensionPixelSize(com.zalvitor.taxidriver.city_taxi_praha.orderapp.R.dimen.bottomsheetPeekHeight);

        // Only the first car is framed with the pickup, so other cars may fall outside the view. A
        // new start with a running order knows no pickup of its own: the order's first waypoint is.
        Waypoint from = pickup == null ? res.getOrder().getWaypoints()[0] : pickup;
        LatLngBounds latLngBounds = MirrorBounds.mirroredBounds(from.getAddress().getLocation().toLatLng(), res.getOrder().getCars()[0].getLocation().getPosition().toLatLng());
        // Uses 50 px padding inside a width-by-height box, so the framed points stay clear of the
        // edges and of the sheet.
        CameraUpdate update = CameraUpdateFactory.newLatLngBounds(latLngBounds, width, height, 50);

        googleMap.moveCamera(update);
        // Set only after the camera has moved, so a zoom skipped for having no cars is tried again
        // on the next poll.
        zoomed = true;
        AppLog.info("zoom");
    }
}
