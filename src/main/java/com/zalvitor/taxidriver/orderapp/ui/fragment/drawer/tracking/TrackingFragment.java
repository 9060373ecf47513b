package com.zalvitor.taxidriver.orderapp.ui.fragment.drawer.tracking;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import c.e.a.b_2;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.i;
import com.zalvitor.taxidriver.orderapp.api.OrderApi;
import com.zalvitor.taxidriver.orderapp.controller.booking.DropoffController;
import com.zalvitor.taxidriver.orderapp.basefragment.OrderTrackingFragment;
import com.zalvitor.taxidriver.orderapp.enums.OrderStatus;
import com.zalvitor.taxidriver.orderapp.gson.element.Car2;
import com.zalvitor.taxidriver.orderapp.gson.element.Waypoint;
import com.zalvitor.taxidriver.orderapp.maps.MirrorBounds;
import com.zalvitor.taxidriver.orderapp.response.data.Advert;
import com.zalvitor.taxidriver.orderapp.response.data.OrderPoll;
import com.zalvitor.taxidriver.orderapp.ui.activity.ActivityMain;
import com.zalvitor.taxidriver.orderapp.ui.activity.BaseActivity;

import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Base class for the status screens. It polls with getTrackingStatus, draws car routes and
 * markers, zooms the camera and runs advert requests.
 */
public abstract class TrackingFragment extends OrderTrackingFragment {
    /**
     * This is set after the first zoom to cars, so later polls never move the camera again.
     */
    private boolean zoomed;
    Waypoint pickup;
    private Waypoint destination;

    private Timer advertTimer;
    private i carOverlay;

    protected abstract OrderStatus getTrackingStatus();

    @Override
    protected TimerTask createPollingTask() {
        return new OrderPollingTask(this);
    }

    void clearAdvert() {
        ActivityMain activity = (ActivityMain) n();
        activity.setAdvert((Advert) null);
    }

    void startAdvertPolling() {
        b_2.a("startAdvertPolling");
        // The first request is sent at once, then every 10000 ms (10 s) on the Timer thread.
        advertTimer = new Timer();
        advertTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                requestAdvert();
            }
        }, 0, 10000);
    }

    private void requestAdvert() {
        b_2.a("getAdvert");
        OrderApi.getAdvert(response -> {
            if (handleRideResponse(response)) {
                return;
            }

            Advert advert = response.getItem(0, Advert.class);
            ActivityMain activity = (ActivityMain) n();
            activity.setAdvert(advert);
        }, this::showError);
    }

    @Override
    public void onMapReady(@NonNull GoogleMap googleMap) {
        super.onMapReady(googleMap);

        googleMap.b(5.0F);
        googleMap.a(19.0F);

        zoomToPickupPoints();
    }

    private void zoomToPickupPoints() {
        b_2.a("zoomToPickupPoints");

        CameraUpdate update;
        // With no pickup there is nothing to frame, so the camera stays where it is.
        if (pickup == null) {
            Crashlytics.log("zoomToPickupPoints: source null");
            return;
        }

        // Without a destination, the camera centres on pickup at zoom 12. With one, both points
        // are fitted with 50 px padding.
        if (destination == null) {
            validateAddresses(false);
            update = CameraUpdateFactory.newCameraPosition(CameraPosition.fromLatLngZoom(pickup.getAddress().getLocation().toLatLng(), 12));
        } else {
            validateAddresses(true);
            LatLngBounds.Builder builder = LatLngBounds.builder();
            builder.include(pickup.getAddress().getLocation().toLatLng());
            builder.include(destination.getAddress().getLocation().toLatLng());

            update = CameraUpdateFactory.newLatLngBounds(builder.build(), 50);
        }

        googleMap.a(update);
    }

    /**
     * Logs any missing address or location, then calls logRecentMessages once. Pickup must be
     * non-null, and destination too when checkDestination is true.
     */
    private void validateAddresses(boolean checkDestination) {
        Crashlytics.log("check dest=" + checkDestination);
        boolean b = false;

        if (pickup.getAddress() == null) {
            Crashlytics.log("zoomToPickupPoints: source=" + pickup);
            b = true;
        } else if (pickup.getAddress().getLocation() == null) {
            Crashlytics.log("zoomToPickupPoints: source address=" + pickup.getAddress() + " from source=" + pickup);
            b = true;
        }

        if (checkDestination) {
            if (destination.getAddress() == null) {
                Crashlytics.log("zoomToPickupPoints: dest=" + destination);
                b = true;
            } else if (destination.getAddress().getLocation() == null) {
                Crashlytics.log("zoomToPickupPoints: dest address=" + destination.getAddress() + " from dest=" + destination);
                b = true;
            }
        }
        if (b) {
            OrderApi.logRecentMessages();
        }
    }

    @Override
    public void j0() {
        super.j0();
        startPolling();
    }

    @Override
    public void h0() {
        // advertTimer is set only once startAdvertPolling has run. It is cancelled before the
        // parent's teardown.
        if (advertTimer != null) {
            advertTimer.cancel();
        }
        super.h0();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (savedInstanceState != null) {
            Crashlytics.log("tracking savedInstanceState is not null");
        }

        BaseActivity activity = ((ActivityMain) n());
        pickup = (Waypoint) activity.getViewModel(DropoffController.class).getPickup().a();
        destination = (Waypoint) activity.getViewModel(DropoffController.class).getDestination().a();

        // A pickup without an address or location is logged here, and lastCameraTarget keeps its
        // previous value.
        try {
            lastCameraTarget = pickup.getAddress().getLocation().toLatLng();
        } catch (Exception e) {
            b_2.a(e, "position");
        }
    }

    /**
     * Act on the polled order details depending on status
     *
     * @param res OrderPoll
     */
    void handleOrderPolling(OrderPoll res) {
        b_2.a("doWithOrderPolling");

        if (!S()) {
            return;
        }

        // PAYMENT_REQUEST stops here, so route options and zoom are skipped too. SEARCHING skips
        // only the car routes.
        switch (getTrackingStatus()) {
            case ALLOCATED:
            case ONGOING:
            case ARRIVED:
                // show car routes
                showCars(Objects.requireNonNull(res.getOrder()).getCarRoutes());
                break;
            case PAYMENT_REQUEST:
                return;
        }

        // Route options and zoom touch the map, so they run on the UI thread.
        Objects.requireNonNull(n()).runOnUiThread(() -> {
            buildRouteOptions(Objects.requireNonNull(res.getOrder()).getCars());

            // Zooming follows the order status in the response, not this screen's tracking status.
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

    private void showCars(final Car2[] cars) {
        // Posted to the root view, so the old overlay is handled and replaced on the UI thread.
        x0().post(() -> {
            if (carOverlay != null) {
                carOverlay.a();
            }
            carOverlay = drawRoute(googleMap, cars);
        });
    }

    /**
     * Zoom once so that the pickup and the first car are in view.
     *
     * @param res OrderPoll
     */
    private void zoomToCars(OrderPoll res) {
        if (zoomed) {
            b_2.a("zoom: skipped: zoomed");
            return;
        }

        // With no cars there are no bounds to build. zoomed stays false, so a later poll can try
        // again.
        int carsLength = Objects.requireNonNull(res.getOrder()).getCars().length;
        if (carsLength == 0) {
            b_2.a("zoom: skipped: cars=#" + res.getOrder().getCars().length);
            return;
        }

        int width = mapFragment.x0().getMeasuredWidth();
        // Height leaves out the bottomsheetPeekHeight dimension: a bottom of 1800 px and a 300 px
        // peek give 1500 px.
        int height = x0().getBottom() - I().getDimensionPixelSize(com.zalvitor.taxidriver.city_taxi_praha.orderapp.R.dimen.bottomsheetPeekHeight);

        // Only the first car is framed with the pickup, so other cars may fall outside the view.
        LatLngBounds latLngBounds = MirrorBounds.mirroredBounds(pickup.getAddress().getLocation().toLatLng(), res.getOrder().getCars()[0].getLocation().getPosition().toLatLng());
        CameraUpdate update = CameraUpdateFactory.newLatLngBounds(latLngBounds, width, height, 50);

        googleMap.a(update);
        zoomed = true;
        b_2.a("zoom");
    }
}
