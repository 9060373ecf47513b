/*
 * Polls the server for the current order and for cars near the map camera, draws those cars and
 * moves between tracking screens as the order status changes. onMapReady installs the camera
 * listeners and creates one CarMarkerDrawer, which drawCars, onCameraIdle and setCarsVisible then
 * use, so they need the map to be ready first. startPolling runs a Timer every 5000 ms whose task
 * posts OrderApi.pollCars to the main thread, and onStop cancels it. onPollingAction either
 * restarts tracking through switchTracking or passes car data through processPolling to the
 * subclass hook onPollingData. switchTracking asks for the order, stores its info on ActivityMain
 * and navigates when the status differs from the caller's lastStatus.
 */
package com.zalvitor.taxidriver.orderapp.basefragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import common.util.log.AppLog;

import com.android.volley.Response;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.zalvitor.taxidriver.city_taxi_praha.orderapp.R;
import com.zalvitor.taxidriver.orderapp.App;
import com.zalvitor.taxidriver.orderapp.api.ApiResponse;
import com.zalvitor.taxidriver.orderapp.api.OrderApi;
import com.zalvitor.taxidriver.orderapp.enums.OrderStatus;
import com.zalvitor.taxidriver.orderapp.constants.PollingAction;
import com.zalvitor.taxidriver.orderapp.response.data.OrderPoll;
import com.zalvitor.taxidriver.orderapp.data.response.OrderResponse;
import com.zalvitor.taxidriver.orderapp.gson.element.Car;
import com.zalvitor.taxidriver.orderapp.gson.element.CarType;
import com.zalvitor.taxidriver.orderapp.gson.element.CarTypeOption;
import com.zalvitor.taxidriver.orderapp.gson.element.OrderInfo;
import com.zalvitor.taxidriver.orderapp.maps.CarMarkerDrawer;
import com.zalvitor.taxidriver.orderapp.ui.activity.ActivityMain;

import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

public class OrderTrackingFragment extends MapFragment implements GoogleMap.OnCameraMoveStartedListener, GoogleMap.OnCameraIdleListener {

    /**
     * Created once in onMapReady and kept for the fragment's life; every method that draws or
     * refreshes cars uses it.
     */
    private CarMarkerDrawer carMarkerDrawer;
    /**
     * Replaced by each startPolling call and set to null by stopPolling.
     */
    private Timer pollingTimer;
    /**
     * Starts at 0, so the first camera idle at any other zoom rebuilds the car icons.
     */
    private float lastZoom;

    @Override
    @SuppressLint("MissingPermission")
    public void onMapReady(GoogleMap googleMap) {
        super.onMapReady(googleMap);

        setMapPadding();

        googleMap.setMyLocationEnabled(true);
        googleMap.setOnCameraMoveStartedListener(this);
        googleMap.setOnCameraIdleListener(this);

        // Later onMapReady calls keep the first drawer, so its marker list is not lost.
        if (carMarkerDrawer == null) {
            carMarkerDrawer = new CarMarkerDrawer(this, googleMap);
        }
    }

    /**
     * Needs at least one item in the response. The action is compared by enum name, so an action
     * from another enum type with the name START_POLLING also restarts tracking.
     */
    public void onPollingAction(ApiResponse response) {
        if (handleRideResponse(response)) return;

        if (PollingAction.START_POLLING.name().equals(response.getItems()[0].getAction().name())) {
            // A null lastStatus lets any mapped status navigate, and no callback is run.
            switchTracking(null, null);
        } else {
            processPolling(response);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pollingTimer = new Timer();
    }

    @Override
    public void onCameraMoveStarted(int cause) {
        super.onCameraMoveStarted(cause);
    }

    @Override
    public void onCameraIdle() {
        // Icons are scaled by zoom, so they are rebuilt only when zoom changes: zoom 15 to 16
        // refreshes them, a pan at 15 does not.
        float zoom = googleMap.getCameraPosition().zoom;
        if (lastZoom != zoom) {
            carMarkerDrawer.refreshMarkerIcons();
        }
        lastZoom = zoom;
    }

    /**
     * When visible is true, the car markers and the map are cleared. Otherwise remove() is called on
     * each entry of markers, and a null list is skipped.
     */
    protected void setCarsVisible(boolean visible) {
        if (visible) {
            carMarkerDrawer.clearMarkers();
            clearMap();
        } else {
            if (markers != null) {
                for (Marker marker : markers) {
                    marker.remove();
                }
            }
        }
    }

    public void switchTracking(final OrderStatus lastStatus, final Response.Listener<OrderPoll> onTrackingResponse) {
        AppLog.info("switchTracking (" + getClass().getSimpleName() + ")");

        OrderApi.pollOrder(new Response.Listener<ApiResponse>() {
            @Override
            public void onResponse(ApiResponse result) {
                if (handleRideResponse(result)) return;

                if (result.getInfo().isSuccess()) {
                    OrderPoll response = result.getItem(0, OrderPoll.class);

                    ActivityMain activity = (ActivityMain) Objects.requireNonNull(getActivity());
                    OrderInfo orderInfo = response.getOrderInfo();

                    // NOTHING keeps the order only when it waits for a rating, and RESTART always
                    // resets it. Both return before any navigation, and any other action goes on
                    // below.
                    switch (response.state.getAction()) {
                        case NOTHING:
                            AppLog.warn("switchTracking: seems to be no car...");

                            if (orderInfo != null && orderInfo.getStatus() == OrderStatus.RATE) {
                                activity.setOrderInfo(orderInfo);
                            } else {
                                activity.resetOrder();
                            }
                            return;
                        case RESTART:
                            AppLog.warn("switchTracking: reset...");
                            activity.resetOrder();
                            return;
                    }

                    // Reached only for actions other than NOTHING and RESTART.
                    if (orderInfo == null) {
                        AppLog.warn("switchTracking: there isn't polling data. stop polling");
                        activity.logMessages(new String[] { "not polling: action=" + result.getInfo().getAction() });
                        activity.resetOrder();
                        return;
                    }

                    activity.setOrderInfo(orderInfo);

                    final OrderStatus status = orderInfo.getStatus();

                    // Maps the status to a navigation action. Example: lastStatus ALLOCATED with
                    // status ARRIVED navigates with action_goto_arrived, while ALLOCATED to
                    // ALLOCATED does not navigate. RATE returns before the callback and before
                    // navigation. An unknown status is logged, sent to Crashlytics and goes to
                    // nav_fragment_tracking.
                    Integer fragmentId = null;
                    switch (status) {
                        case SEARCHING: fragmentId = R.id.action_goto_searching;
                            break;
                        case ALLOCATED: fragmentId = R.id.action_goto_allocated;
                            break;
                        case ARRIVED: fragmentId = R.id.action_goto_arrived;
                            break;
                        case ONGOING: fragmentId = R.id.action_goto_ongoing;
                            break;
                        case PAYMENT_REQUEST: fragmentId = R.id.action_goto_payment;
                            break;
                        case RATE: return;
                        default:
                            String message = "unknown status: " + response.getOrderInfo().getStatusName();
                            getMainActivity().logMessages(new String[] { "unhandled " + message });
                            AppLog.error(message);
                            Crashlytics.logException(new RuntimeException(message));
                            fragmentId = R.id.nav_fragment_tracking;
                            break;
                    }

                    // Runs before navigation, for every mapped or unknown status.
                    if (onTrackingResponse != null) {
                        onTrackingResponse.onResponse(response);
                    }

                    // When isAdded() is false the switch is only logged and skipped, and the next poll
                    // can try it again.
                    if (fragmentId != null && lastStatus != status) {
                        if (isAdded()) {
                            String message = "switchTracking: switch to " + status;
                            AppLog.info(message);
                            if (lastStatus == null) {
                                AppLog.info("switchTracking: switch from null");
                            }
                            ((ActivityMain) Objects.requireNonNull(getActivity())).navController.navigate(fragmentId);
                            Crashlytics.log(message);
                        } else {
                            AppLog.info("switchTracking: skip switch to " + status );
                        }
                    }
                }
            }
        }, this::showError);
    }

    /**
     * Reads only the first item. An empty entries array is logged and never reaches onPollingData.
     */
    private void processPolling(ApiResponse response) {
        OrderResponse res = response.getItem(0, OrderResponse.class);

        if (res.getEntries().length != 0) {
            onPollingData(res);
        } else {
            AppLog.error("processPolling: empty");
        }
    }

    /**
     * Does nothing here, so only subclasses that override it act on car data.
     */
    protected void onPollingData(OrderResponse data) {
    }

    /**
     * The timer is cancelled before super.onStop() runs.
     */
    @Override
    public void onStop() {
        stopPolling();
        super.onStop();
    }

    /**
     * Needs onMapReady to have run, because carMarkerDrawer is created there.
     */
    protected void drawCars(Car[] cars) {
        AppLog.info("drawCars: #" + cars.length);
        carMarkerDrawer.updateCars(cars);
    }

    /**
     * Returns the configured name whose code matches. A null type or no match falls back to the
     * first configured type, and an empty list gives null. App.getConfiguration() must not be null.
     */
    protected String findCarTypeName(CarType type) {
        CarTypeOption[] types = Objects.requireNonNull(App.getConfiguration()).getCarTypes();

        if (type != null) {
            for (CarTypeOption t : types) {
                if (t.getCode().equals(type.getCode())) {
                    return t.getName();
                }
            }
        }

        // default car type
        return types.length == 0 ? null : types[0].getName();
    }

    /**
     * A null type gives "x4". CLASSIC, COMBI and MAXI map to fixed codes, and any other non-null
     * code throws a RuntimeException.
     */
    protected String getCarTypeCode(CarType type) {
        if (type != null) {
            switch (type.getCode()) {
                case "CLASSIC":
                    return "x4";
                case "COMBI":
                    return "x5";
                case "MAXI":
                    return "x6";
            }

            throw new RuntimeException();
        }

        // default car type
        return "x4";
    }

    /**
     * A cancelled Timer cannot schedule again, so a new one is made each time. The first tick runs
     * at once and the next ones every 5000 ms.
     */
    protected void startPolling() {
        if (this.pollingTimer != null) {
            stopPolling();
        }

        AppLog.info("startPollingCar");
        this.pollingTimer = new Timer();
        this.pollingTimer.scheduleAtFixedRate(createPollingTask(), 0, 5000);
    }

    protected TimerTask createPollingTask() {
        return new TimerTask() {
            @Override
            public void run() {
                // While isAdded() is false the tick does nothing, but the timer keeps running.
                if (!isAdded()) {
                    return;
                }

                // The task runs on the timer's thread, so the camera read and the request are
                // posted to the main looper. lastCameraTarget is used when set, otherwise the
                // current camera target.
                Handler mainHandler = new Handler(Looper.getMainLooper());
                Runnable myRunnable = () -> {
                    LatLng cameraTarget = (lastCameraTarget == null) ? googleMap.getCameraPosition().target : lastCameraTarget;
                    OrderApi.pollCars(cameraTarget, new RideResponseListener(OrderTrackingFragment.this), OrderTrackingFragment.this::showError);
                };
                mainHandler.post(myRunnable);
            }
        };
    }

    /**
     * If pollingTimer is already null, the NullPointerException from cancel() is caught and only
     * logged as a timer error.
     */
    protected void stopPolling() {
        try {
            this.pollingTimer.cancel();
            this.pollingTimer.purge();
            this.pollingTimer = null;
            AppLog.info("stopPollingCar: ok");
        } catch (Exception e) {
            AppLog.info("stopPollingCar: timer error");
        }
    }
}
