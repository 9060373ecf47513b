/*
 * Shows a ride order screen over a Google map: pickup and optional drop-off markers, route price
 * and ride time, car type, and a confirm button that sends the order. The order details come from
 * DropoffController when isPickupMapMenu() is true and from PaymentOptionsDao otherwise; they are
 * observed only after the map is ready. Each change runs setOrderOption, which reloads the two
 * points from that same view model, starts or stops car polling, redraws markers and camera, and
 * requests a route estimate. A timer task polls cars near the pickup on the main thread, and
 * onPollingData writes the arrival text. Marker clicks open the address picker.
 */
package com.zalvitor.taxidriver.orderapp.ui.fragment.drawer.pickup;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import common.util.log.AppLog;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;

import com.android.volley.Response;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.zalvitor.taxidriver.city_taxi_praha.orderapp.R;
import com.zalvitor.taxidriver.orderapp.App;
import com.zalvitor.taxidriver.orderapp.api.ApiResponse;
import com.zalvitor.taxidriver.orderapp.api.OrderApi;
import com.zalvitor.taxidriver.orderapp.api.RequestFactory;
import com.zalvitor.taxidriver.orderapp.basefragment.OrderTrackingFragment;
import com.zalvitor.taxidriver.orderapp.constants.RouteKind;
import com.zalvitor.taxidriver.orderapp.data.response.OrderResponse;
import com.zalvitor.taxidriver.orderapp.data.response.RouteEstimate;
import com.zalvitor.taxidriver.orderapp.presentation.viewmodel.DropoffController;
import com.zalvitor.taxidriver.orderapp.presentation.viewmodel.LoadingViewModel;
import com.zalvitor.taxidriver.orderapp.presentation.viewmodel.PaymentOptionsDao;
import com.zalvitor.taxidriver.orderapp.gson.element.OrderDetails;
import com.zalvitor.taxidriver.orderapp.gson.element.Waypoint;
import com.zalvitor.taxidriver.orderapp.maps.MapUtils;
import com.zalvitor.taxidriver.orderapp.ui.activity.ActivityMain;
import com.zalvitor.taxidriver.orderapp.ui.activity.BaseActivity;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.TimerTask;

public class FragmentOrder extends OrderTrackingFragment implements GoogleMap.InfoWindowAdapter, GoogleMap.OnMarkerClickListener {

    Button confirmButton;
    private TextView priceText;
    private TextView arriveText;
    private TextView rideTimeText;
    private TextView carTypeText;
    private TextView personText;
    /**
     * Set only in setOrderOption; it stays null until the first order details arrive, and several
     * methods dereference it without a check.
     */
    private Waypoint sourcePoint;
    /**
     * May be null for a pickup-only order; markers, camera and route all branch on this.
     */
    private Waypoint destinationPoint;

    /**
     * clear() removes every marker and any drawn route, so markers are rebuilt from the current
     * points. Needs sourcePoint to be non-null.
     */
    private void refreshMap() {
        googleMap.clear();
        addRouteMarker(true);
        addRouteMarker(false);
        updateCamera();
    }

    private void updateCamera() {
        CameraUpdate update;

        // With only a pickup, the camera centres on it at zoom 12 instead of fitting bounds.
        if (destinationPoint == null) {
            update = CameraUpdateFactory.newCameraPosition(CameraPosition
                    .fromLatLngZoom(sourcePoint.getPlace().getPosition().toLatLng(), 12f));
        } else {
            int width = mapFragment.requireView().getMeasuredWidth();
            // getTop() is relative to llConfirm's parent, so the bounds are fitted into the map
            // area above the confirm panel and the markers stay visible.
            int height = requireView().findViewById(R.id.llConfirm).getTop();
            // Padding is a fifth of the wider marker bitmap, rendered with weight 0 just for
            // measuring. For widths 300 and 250 px the padding is 300 / 5 = 60 px.
            int padding = Math.round(Math.max(
                    createMarkerBitmap(true, sourcePoint, 0.0f).getWidth(),
                    createMarkerBitmap(false, destinationPoint, 0.0f)
                            .getWidth())
            );

            padding = padding / 5;
            LatLngBounds.Builder builder = LatLngBounds.builder();
            builder.include(sourcePoint.getPlace().getPosition().toLatLng());
            builder.include(destinationPoint.getPlace().getPosition().toLatLng());
            update = CameraUpdateFactory.newLatLngBounds(builder.build(),
                    width,
                    height, padding);
        }
        googleMap.moveCamera(update);
    }

    /**
     * Adds the marker for the start or end point, anchored to the left or right
     * depending on where the two points lie relative to each other.
     *
     * @param isSource source or destination
     */
    private void addRouteMarker(boolean isSource) {
        if (!isSource && destinationPoint == null) return;
        // The caller has already returned for a missing destination, so stop is never null here.
        Waypoint stop = isSource ? sourcePoint : destinationPoint;
        LatLng sourceLatLng = sourcePoint.getPlace().getPosition().toLatLng();
        float percent;

        if (destinationPoint == null) {
            // A single marker is anchored at the middle of its icon.
            percent = 0.5f;
        } else {
            LatLng destinationLatLng = destinationPoint.getPlace().getPosition().toLatLng();
            // The two markers get opposite values. If the source's longitude is greater than the
            // destination's longitude, the source gets 0.9 and the destination 0.1. Otherwise, including
            // when they are equal, the source gets 0.1 and the destination 0.9.
            percent = (isSource ? !(sourceLatLng.longitude > destinationLatLng.longitude) : sourceLatLng.longitude > destinationLatLng.longitude) ? 0.1f : 0.9f;
            // From here on sourceLatLng holds the position of the marker being added: the
            // destination's position when isSource is false.
            sourceLatLng = isSource ? sourceLatLng : destinationLatLng;
        }
        MarkerOptions markerOptions = new MarkerOptions();
        // The same percent is used here as the padding weight inside the bitmap and again in
        // markerOptions.anchor below, so the two values stay equal.
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(createMarkerBitmap(isSource, stop, percent)));
        markerOptions.flat(true);
        // The anchor x is the fraction of the icon width that sits on the position; y = 1.0 puts
        // the point at the icon's bottom edge.
        markerOptions.anchor(percent, 1.0f);
        markerOptions.position(sourceLatLng);
        // onMarkerClick and getInfoWindow cast marker tags to Waypoint, so markers added here need
        // a Waypoint tag.
        addMarker(markerOptions, stop);
    }

    /**
     * Creates the task that polls for cars around the pickup point.
     *
     * @return the task that will be polling the cars
     */
    @Override
    protected TimerTask createPollingTask() {
        return new TimerTask() {
            @Override
            public void run() {

                // The timer runs off the main thread; a detached fragment skips the tick without
                // posting anything.
                if (!isAdded()) {
                    return;
                }
                //  Make sure the thread could be accessed by the UI
                new Handler(Looper.getMainLooper()).post(() -> {
                    // Polling can start before setOrderOption has loaded a pickup point, and such
                    // ticks are only logged.
                    if (sourcePoint == null) {
                        AppLog.error("source is null");
                        return;
                    }
                    // Results arrive in PickupResponseListener; failures go to showError.
                    OrderApi.pollCars(sourcePoint.getPlace().getPosition().toLatLng(),
                            new PickupResponseListener(FragmentOrder.this),
                            FragmentOrder.this::showError
                    );
                });
            }

        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getViewModel is called through BaseActivity, but the cast still requires the host to be
        // ActivityMain.
        BaseActivity activityMain = (ActivityMain) requireActivity();

        // On a restored instance, the source is logged each time it changes. The observer follows
        // the fragment's lifecycle, not the view's.
        if (savedInstanceState != null) {
            activityMain
                    .getViewModel(DropoffController.class)
                    .getSource()
                    .observe(this, new Observer<Waypoint>() {
                        @Override
                        public void onChanged(Waypoint waypoint) {
                            AppLog.error("onViewCreated: savedInstanceState point=" + waypoint);
                        }
                    });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                  ViewGroup parent,
                  Bundle savedInstanceState
    ) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_order, parent, false);
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);

        // Logs recreation from saved state; nothing here restores state.
        if (savedInstanceState != null) {
            Crashlytics.log("order savedInstanceState is not null");
        }

        confirmButton = rootView.findViewById(R.id.btnConfirm);
        priceText = rootView.findViewById(R.id.tvPrice);
        arriveText = rootView.findViewById(R.id.tvArrive);
        rideTimeText = rootView.findViewById(R.id.tvRideTime);
        carTypeText = rootView.findViewById(R.id.tvCarType);
        personText = rootView.findViewById(R.id.tvPerson);

        ActivityMain hostingActivity = (ActivityMain) requireActivity();

        // The options screen gets this screen's parent menu through getParentMenu().
        rootView.findViewById(R.id.llOrderOption)
                .setOnClickListener(v -> hostingActivity.navigate(R.id.nav_fragment_order_options,
                        null,
                        getParentMenu()));

        // The button is disabled and polling stopped before the request, so repeated taps send one
        // order. Nothing in this handler re-enables it: OrderActionListener and OrderErrorListener
        // do when the answer or the error arrives, and so does the confirmEnabled observer
        // registered in onMapReady(GoogleMap).
        confirmButton.setOnClickListener(v -> {
            confirmButton.setEnabled(false);
            stopPolling();
            // New waypoints tagged R_START and R_END carry the current places, so the list has one
            // point, or two with a destination.
            Waypoint source = new Waypoint(RouteKind.R_START,
                    this.sourcePoint.getPlace()
            );
            List<Waypoint> points = new ArrayList<>();
            points.add(source);

            if (destinationPoint != null)
                points.add(new Waypoint(RouteKind.R_END, destinationPoint.getPlace()));
            OrderDetails orderDetails;
            // The view model chosen here must match the one observed in onMapReady(GoogleMap). Otherwise
            // the order could use details other than the ones on screen.
            if (isPickupMapMenu()) {
                orderDetails = hostingActivity
                        .getViewModel(DropoffController.class)
                        .getOrderDetails()
                        .getValue();
            } else {
                orderDetails = hostingActivity
                        .getViewModel(PaymentOptionsDao.class)
                        .getOrderDetails()
                        .getValue();
            }

            // OrderActionListener and OrderErrorListener receive this fragment for the answer and
            // for a failed request.
            OrderApi.orderTaxi(
                    points.toArray(new Waypoint[0]),
                    orderDetails,
                    new OrderActionListener(this),
                    new OrderErrorListener(this));
        });
    }

    @Override
    public View getInfoContents(Marker marker) {
        // Hiding and reshowing an open info window makes the map build the window again, so it
        // picks up changed content.
        if (marker != null && marker.isInfoWindowShown()) {
            marker.hideInfoWindow();
            marker.showInfoWindow();
        }
        // Returning null leaves the map's default contents in place.
        return null;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        Waypoint stop = (Waypoint) marker.getTag();
        ActivityMain hostingActivity = (ActivityMain) getActivity();
        // Any tagged marker whose waypoint does not equal sourcePoint is treated as the
        // destination.
        boolean isDestination = !stop.equals(sourcePoint);
        hostingActivity.openAddressPicker(isDestination, getParentMenu(), stop.getPlace().getAddress().getText());
        // Returning true consumes the click, so the map's default behaviour of moving the camera
        // and opening the info window does not run.
        return true;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        super.onMapReady(googleMap);

        // The lines below use the field this.googleMap, not the parameter, after super.onMapReady
        // has run.
        this.googleMap.setInfoWindowAdapter(this);
        this.googleMap.setOnMarkerClickListener(this);

        BaseActivity hostingActivity = (ActivityMain) requireActivity();

        // Order details are observed only once the map is ready, because setOrderOption ends in
        // refreshMap, which uses googleMap. Observers follow the lifetime of getViewLifecycleOwner().
        hostingActivity
                .getViewModel(LoadingViewModel.class)
                .getConfirmEnabled()
                .observe(getViewLifecycleOwner(), isEnabled -> {
                    // The confirm button follows the loading view model's confirmEnabled flag for
                    // as long as the view lives.
                    setConfirmEnabled(isEnabled);
                });

        // Only one of the two view models is observed, matching the choice made in setOrderOption
        // and the confirm handler.
        if (isPickupMapMenu())
            hostingActivity
                    .getViewModel(DropoffController.class)
                    .getOrderDetails()
                    .observe(getViewLifecycleOwner(), new Observer<OrderDetails>() {
                        @Override
                        public void onChanged(OrderDetails details) {
                            setOrderOption(details);
                        }
                    });
        else
            hostingActivity
                    .getViewModel(PaymentOptionsDao.class)
                    .getOrderDetails()
                    .observe(getViewLifecycleOwner(), details -> {
                        setOrderOption(details);
                    });
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // A new pin view is inflated for every request; its avatar is hidden and its text is the
        // tagged waypoint's formatted address.
        View view = getLayoutInflater().inflate(R.layout.view_card_pin, null);
        view.findViewById(R.id.ivAvatar).setVisibility(View.GONE);
        TextView textView = view.findViewById(R.id.tvAddressWithArrow);
        Waypoint point = (Waypoint) marker.getTag();
        textView.setText(ActivityMain.formatAddress(point));
        return view;
    }

    /**
     * @param isSource is start or end point
     * @param point    target address
     * @param percent  weight of the padding that shifts the marker icon horizontally
     * @return Bitmap marker icon
     */
    private Bitmap createMarkerBitmap(boolean isSource, Waypoint point, float percent) {
        // Renders the marker layout off-screen without a parent so it can be turned into a bitmap.
        LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(
                R.layout.view_card_marker,
                null,
                false
        );
        TextView tvAddress = layout.findViewById(R.id.tvAddressWithArrow);
        ImageView ivAvatar = layout.findViewById(R.id.ivAvatar);

        if (isSource) {
            // Only the pickup marker shows the avatar, and only when the avatar file exists;
            // otherwise the layout's own image stays. The destination marker hides the avatar.
            if (App.getAvatarFile().exists())
                ivAvatar.setImageBitmap(App.getAvatarBitmap());
        } else
            ivAvatar.setVisibility(View.GONE);
        //  Shift the marker icon horizontally by the given weight
        View percentPadding = layout.findViewById(R.id.viewPercentPadding);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) percentPadding.getLayoutParams();

        // The weight sets how much of the row the padding view takes, moving the pin horizontally
        // to match the anchor given in addRouteMarker.
        params.weight = percent;
        percentPadding.setLayoutParams(params);
        ImageView ivMarker = layout.findViewById(R.id.ivMarker);
        Drawable d = ContextCompat.getDrawable(requireActivity(),
                isSource ? R.drawable.ic_marker_circle : R.drawable.ic_marker_rectangle
        );
        ivMarker.setImageDrawable(d);
        tvAddress.setText(ActivityMain.formatAddress(point));
        // UNSPECIFIED specs let the layout take its natural size, which becomes the bitmap size.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED
        );
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        layout.measure(widthSpec, heightSpec);
        // The layout must be measured and laid out before the drawing cache can hold a snapshot of
        // it.
        layout.layout(0, 0, layout.getMeasuredWidth(), layout.getMeasuredHeight());
        layout.setDrawingCacheEnabled(true);
        layout.buildDrawingCache();
        return layout.getDrawingCache();
    }

    /**
     * @param orderDetails the selected order options
     */
    private void setOrderOption(OrderDetails orderDetails) {

        AppLog.info("setOrderOption");

        // Orders without a pickup time poll for nearby cars; scheduled orders stop polling.
        if (orderDetails.getPickupTime() == null) {
            startPolling();
        } else
            stopPolling();

        carTypeText.setText(
                findCarTypeName(orderDetails.getCarType()));

        // The person text shows the car type code, not a name.
        personText.setText(
                getCarTypeCode(orderDetails.getCarType()));

        // For an immediate order the arrival text is left to onPollingData; only a scheduled order
        // sets it here.
        if (orderDetails.getPickupTime() == null)
            confirmButton.setText(R.string.label_confirm);
        else {
            arriveText.setText(R.string.label_future_order);
            // The pickup date is formatted with a long date and a short time in the default
            // locale.
            String dateString = DateFormat
                    .getDateTimeInstance(DateFormat.LONG,
                            DateFormat.SHORT)
                    .format(orderDetails.getPickupTime().getDate());
            confirmButton.setText(getString(R.string.label_confirm_future,
                    dateString)
            );
        }

        // The two points are read from the same view model that supplied orderDetails.
        BaseActivity hostingActivity = (ActivityMain) getActivity();
        if (isPickupMapMenu()) {
            this.sourcePoint = hostingActivity
                    .getViewModel(DropoffController.class)
                    .getSource()
                    .getValue();

            this.destinationPoint = hostingActivity
                    .getViewModel(DropoffController.class)
                    .getDestination()
                    .getValue();
        } else {
            this.sourcePoint = hostingActivity
                    .getViewModel(PaymentOptionsDao.class)
                    .getSource()
                    .getValue();

            this.destinationPoint = hostingActivity
                    .getViewModel(PaymentOptionsDao.class)
                    .getDestination()
                    .getValue();
        }

        // Without a pickup point, the labels set above stay but the map, price and route are not
        // touched.
        if (sourcePoint == null) {
            Crashlytics.log("source is null");
            return;
        }

        // Redrawing here also clears any route from earlier details before a new one is requested.
        refreshMap();

        // With only a pickup, no route is requested; price and ride time show placeholders.
        if (destinationPoint == null) {
            priceText.setText(R.string.label_need_dropoff);
            rideTimeText.setText("-");
            return;
        }

        Waypoint start = new Waypoint(RouteKind.R_START, sourcePoint.getPlace());
        Waypoint end = new Waypoint(RouteKind.R_END, destinationPoint.getPlace());
        List<Waypoint> routePoints = Arrays.asList(start, end);
        Waypoint[] waypoints = routePoints.toArray(new Waypoint[0]);
        OrderApi.getRoute(waypoints, orderDetails, new Response.Listener<ApiResponse>() {
            @Override
            public void onResponse(ApiResponse response) {
                // handleRideResponse returning true means the response has been dealt with, so no
                // estimate is read.
                if (FragmentOrder.this.handleRideResponse(response)) return;
                RouteEstimate item = response
                        .getItem(0,
                                RouteEstimate.class);
                priceText.setText(
                        RequestFactory.formatPrice(item.getPrice()));
                // The duration value is treated as seconds and truncated to whole minutes. For 754
                // the text is "~12" followed by the short minute label.
                rideTimeText.setText(
                        String.format(Locale.getDefault(),
                                "~%d %s",
                                (int) (item.getRoute().getDuration().getValue() / 60.0),
                                getString(R.string.label_minute_short))
                );
                // The route is drawn on a map that refreshMap has already cleared of older routes.
                drawRoute(googleMap, item.getRoute().getPath());
            }
        }, this::showError);
    }

    /**
     * @param orderResponse polling data
     */
    @Override
    @SuppressLint("SimpleDateFormat")
    protected void onPollingData(OrderResponse orderResponse) {
        // Posting to arriveText moves the update onto the UI thread, whichever thread delivers the
        // data.
        arriveText.post(() -> MapUtils.setDurationText(arriveText, orderResponse));
    }

    private void setConfirmEnabled(Boolean isEnabled) {
        // Called with the confirmEnabled value observed in onMapReady.
        MapUtils.setButtonEnabled(confirmButton, isEnabled);
    }

}
