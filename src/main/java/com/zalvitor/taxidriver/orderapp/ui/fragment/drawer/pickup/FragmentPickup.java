/*
 * Shows the pickup map, where the user picks a pickup spot by dragging the map or choosing from a
 * list. When the camera stops, the fragment asks the server for pickup points at the camera
 * target. It turns restricted points into markers and list rows held in PickupViewModel, and the
 * first returned point becomes the selected waypoint. Two observers on that waypoint move the
 * camera, update the address labels and pin, and enable or disable Next. Polled order data draws
 * the taxis and zooms the map once so they surround the pickup. Whenever code moves the camera,
 * btnNext's tag is set to TRUE so the next camera-idle event does not start a new lookup.
 */
package com.zalvitor.taxidriver.orderapp.ui.fragment.drawer.pickup;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.zalvitor.taxidriver.city_taxi_praha.orderapp.R;
import com.zalvitor.taxidriver.orderapp.App;
import com.zalvitor.taxidriver.orderapp.api.OrderApi;
import com.zalvitor.taxidriver.orderapp.api.ApiResponse;
import common.util.log.AppLog;
import com.zalvitor.taxidriver.orderapp.data.viewmodel.AvatarViewModel;
import com.zalvitor.taxidriver.orderapp.data.viewmodel.GpsViewModel;
import com.zalvitor.taxidriver.orderapp.data.viewmodel.PickupViewModel;
import com.zalvitor.taxidriver.orderapp.enums.CardType;
import com.zalvitor.taxidriver.orderapp.enums.WaypointType;
import com.zalvitor.taxidriver.orderapp.gson.element.Car;
import com.zalvitor.taxidriver.orderapp.gson.element.MapPoint;
import com.zalvitor.taxidriver.orderapp.gson.element.OrderOption;
import com.zalvitor.taxidriver.orderapp.gson.element.PointElement;
import com.zalvitor.taxidriver.orderapp.gson.element.Waypoint;
import com.zalvitor.taxidriver.orderapp.model.db.AppDatabase;
import com.zalvitor.taxidriver.orderapp.model.db.CardEntity;
import com.zalvitor.taxidriver.orderapp.model.db.SavedCard;
import com.zalvitor.taxidriver.orderapp.adapter.PickupAdapter;
import com.zalvitor.taxidriver.orderapp.basefragment.OrderTrackingFragment;
import com.zalvitor.taxidriver.orderapp.data.response.AddressListResponse;
import com.zalvitor.taxidriver.orderapp.data.response.OrderResponse;
import com.zalvitor.taxidriver.orderapp.ui.activity.ActivityMain;
import com.zalvitor.taxidriver.orderapp.maps.MapUtils;
import com.zalvitor.taxidriver.orderapp.util.MarginAnimation;
import com.zalvitor.taxidriver.orderapp.maps.CarMarkerDrawer;
import com.zalvitor.taxidriver.orderapp.maps.RecyclerItemClickListener;
import com.zalvitor.taxidriver.orderapp.maps.UserPrefs;
import com.skyfishjy.library.RippleBackground;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Tracks the pickup spot on the map and reacts to marker taps, the camera, GPS state and polled
 * order data; the shared state lives in PickupViewModel so it outlives the view.
 */
public class FragmentPickup extends OrderTrackingFragment implements GoogleMap.OnMarkerClickListener {

    /**
     * Set as the waypoint when the user drags the map; the R_START branch of the waypoint observer
     * then clears the list, slides the address away and hides the center point.
     */
    private static final WaypointType DEFAULT_TYPE = WaypointType.R_START;

    /**
     * Besides being the Next button, btnNext's tag marks a camera move made by code, so
     * onCameraIdle skips one lookup; tvFakeAddress's tag marks that the one-time zoom to the taxis
     * has already happened.
     */
    private TextView btnNext, tvAddress, tvFakeAddress;
    private View centerPoint;
    /**
     * Read by animateAddress to delay and cancel the previous slide; nothing in this class assigns
     * it.
     */
    MarginAnimation addressAnimation;
    private RippleBackground ripple;
    private TextView tvArrive, tvPayment, tvCarType, tvPerson;
    private View layoutOrderPin;
    private RecyclerView rvPickup;
    /**
     * Turns a tapped car into a one-element id array and passes it to the main activity's
     * logMessages.
     */
    private final CarClickHandler carClickHandler = carIds -> getMainActivity().logMessages(carIds);

    interface CarClickHandler {
        void onCarClick(String[] carIds);
    }

    private PickupViewModel getPickupViewModel() {
        return ((ActivityMain) requireActivity()).getViewModel(PickupViewModel.class);
    }

    /**
     * Opens the activity's address picker with the address now shown, the flag false and this
     * map's destination id.
     */
    private void onOrderPinClick() {
        ((com.zalvitor.taxidriver.orderapp.ui.activity.ActivityMain) requireActivity()).openAddressPicker(false,
                R.id.nav_fragment_pickup_map, tvAddress.getText().toString());
    }

    /**
     * Hiding shrinks the center point from full size to nothing about its middle and stops the
     * ripple at once; showing grows it from nothing and restarts the ripple only when the growth
     * ends.
     */
    private void animateCenterPoint(boolean hide) {
        ScaleAnimation animation = hide ? new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f) : new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        if (hide) {
            ripple.stopRippleAnimation();
        } else {
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The show animation can end after the fragment is detached, so the ripple
                    // restarts only while it is still added.
                    if (FragmentPickup.this.isAdded())
                        FragmentPickup.this.ripple.startRippleAnimation();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
        // Both directions last 400 ms, and fill-after keeps the final scale, so a hidden point
        // stays invisible instead of snapping back.
        animation.setDuration(400L);
        animation.setFillAfter(true);
        centerPoint.startAnimation(animation);
    }

    /**
     * Animacja przesuwająca wybrany adres
     *
     * @param hide czy dodać animację chowającego się adresu
     */
    private void animateAddress(boolean hide) {
        View actualAddress = requireView().findViewById(R.id.tvAddressWithArrow);
        View fakeAddress = requireView().findViewById(R.id.tvFakeAddressWithArrow);
        // pierwsze przesunięcie udaje się, kolejne przesunięcia muszą czekać na koniec poprzedniej anim.
        long delayBefore = addressAnimation == null ? 0 : addressAnimation.computeDurationHint();
        actualAddress.postDelayed(() -> {
            if (addressAnimation != null) {
                addressAnimation.cancel();
            }

            // Hiding slides the real address to margin 0; showing moves it to a margin equal to
            // the fake label's measured width, read when the posted runnable runs.
            int marginStart = hide ? 0 : fakeAddress.getMeasuredWidth();
            MarginAnimation newAnimation = new MarginAnimation(actualAddress, marginStart);
            newAnimation.setDuration(300);
            newAnimation.setAnimationListener(new AddressAnimationListener(this, newAnimation));
            actualAddress.startAnimation(newAnimation);
        }, delayBefore);
    }

    private void setOrderPinHidden(boolean hide) {
        int viewVisibility = hide ? View.GONE : View.VISIBLE;
        // Applies the visibility through the activity's UI thread, so a caller that is not on the
        // main thread can use it too.
        requireActivity().runOnUiThread(() -> layoutOrderPin.setVisibility(viewVisibility));
    }

    /**
     * A TRUE tag means code moved the camera, either to a waypoint or in the one-time taxi zoom.
     * The flag is reset and no lookup runs, so choosing a point does not make the server replace
     * the list.
     */
    @Override
    public void onCameraIdle() {
        super.onCameraIdle();
        if (Boolean.TRUE.equals(btnNext.getTag())) {
            btnNext.setTag(Boolean.FALSE);
            return;
        }

        OrderApi.getPickupPointsFromLocation(lastCameraTarget, new com.android.volley.Response.Listener<ApiResponse>() {
            // Keeps the target asked about. When the answer comes, it is applied only if the
            // camera still rests there. Example: the user drags from A to B before A's answer
            // arrives; A differs from B, so A's points are dropped as stale.
            LatLng requestedLocation = lastCameraTarget;

            @Override
            public void onResponse(ApiResponse response) {
                // When the base class's handleRideResponse returns true, this response is not
                // processed any further.
                if (handleRideResponse(response))
                    return;
                try {
                    if (requestedLocation.equals(googleMap.getCameraPosition().target)) {
                        // Only the response's first item is read, as an address list; a parse or
                        // lookup failure is caught and logged.
                        AddressListResponse answerGetPickup = response.getItem(0, AddressListResponse.class);
                        FragmentPickup.this.requireActivity().runOnUiThread(() -> FragmentPickup.this.setPickupPoints(answerGetPickup));
                    } else {
                        AppLog.debug("Skip setPickupPoints");
                    }
                } catch (Exception e) {
                    AppLog.exception(e, "setAddress");
                }
            }
        }, this::showError);
    }

    private void selectListItem(int index) {
        PickupAdapter adapter = (PickupAdapter) rvPickup.getAdapter();
        // The R_END branch calls this with -1.
        adapter.setSelected(index);
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        if (marker.getTag() instanceof Car) {
            carClickHandler.onCarClick(new String[]{String.valueOf(((Car) marker.getTag()).getId())});
            return true;
        } else if (marker.getTag() instanceof Waypoint) {
        }
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pickup, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        PickupViewModel viewModel = getPickupViewModel();
        // The option is cloned and stored back, so later edits change a copy rather than the
        // object first read; requireNonNull throws if no option was set before this view opened.
        OrderOption orderOption = Objects.requireNonNull(viewModel.getOrderOption().getValue()).clone();
        viewModel.setOrderOption(orderOption);

        // Read from the previous view's field before the fields are rebound below. This carries
        // the "zoomed" tag over to a recreated view, so onPollingData does not zoom to the taxis a
        // second time. Keep it above the findViewById calls.
        boolean isZoomed = tvFakeAddress != null && tvFakeAddress.getTag() != null;
        btnNext = view.findViewById(R.id.btnNext);
        tvAddress = view.findViewById(R.id.cvPinWindow).findViewById(R.id.tvAddressWithArrow);
        tvFakeAddress = view.findViewById(R.id.tvFakeAddressWithArrow);
        centerPoint = view.findViewById(R.id.centerPoint);
        ripple = view.findViewById(R.id.ripple);
        rvPickup = view.findViewById(R.id.rvPickup);
        if (isZoomed) {
            tvFakeAddress.setTag("zoomed");
        }
        rvPickup.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvPickup.setHasFixedSize(true);
        // A tapped row is highlighted and its item's tagged Waypoint becomes the view model's
        // waypoint, which starts both waypoint observers below.
        rvPickup.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), rvPickup, new RecyclerItemClickListener.OnItemClickListener() {
            public void onItemClick(View v, int pos) {
                PickupAdapter adapter = (PickupAdapter) rvPickup.getAdapter();
                FragmentPickup.this.selectListItem(pos);
                getPickupViewModel().setWaypoint((Waypoint) adapter.getItem(pos).getTag());
            }

            public void onItemLongClick(View v, int pos) {
            }
        }));

        // The list is rebuilt whenever the marker list changes, including when resetView empties
        // it.
        viewModel.getMarkers().observe(getViewLifecycleOwner(), new Observer<ArrayList<Marker>>() {
            @Override
            public void onChanged(ArrayList<Marker> points) {
                setPickupList(points);
            }
        });
        // For a pickup-type waypoint, this observer moves the camera there and sets the skip flag
        // first, so the idle event at the end of that move does not query the server again.
        viewModel.getWaypoint().observe(getViewLifecycleOwner(), new Observer<Waypoint>() {
            @Override
            public void onChanged(Waypoint point) {
                if (point == null) {
                    AppLog.info("move skip due to null waypoint");
                    return;
                }
                AppLog.info("point change: " + point);
                switch (point.getType()) {
                    case P_VALID:
                    case P_RESTRICTED:
                        // A waypoint can arrive before onMapReady, and then there is no map to
                        // move yet.
                        if (googleMap == null) {
                            AppLog.warn("move skip due to uninitialized map");
                            return;
                        }
                        btnNext.setTag(true);
                        moveCamera(point.getPoint().getLocation().toLatLng());
                        break;
                    default:
                        AppLog.info("move skip due to waypoint type: " + point.getTypeName());
                }
            }
        });
        View tutorial = view.findViewById(R.id.tutorialOverlay);
        // Runs only when consumeFirstLaunch returns true: saved cards are copied once into the
        // card table, then the tutorial overlay is shown.
        if (UserPrefs.consumeFirstLaunch()) {
            AppDatabase db = AppDatabase.getInstance(getActivity());
            // Copying only into an empty table stops the cards from being inserted twice.
            if (db.cardDao().count() == 0) {
                for (SavedCard card : db.savedCardDao().getAll()) {
                    // Each saved card maps to TAXICARD or BANKCARD by its isTaxiCard flag, stored
                    // as the enum name.
                    db.cardDao().insert(new CardEntity(card.getToken(), card.getMaskedNumber(), card.getExpiryDate(),
                            (card.isTaxiCard() ? CardType.TAXICARD : CardType.BANKCARD).name()));
                }
            }
            tutorial.setVisibility(View.VISIBLE);
            // The tutorial has two steps: the first tap swaps step 1 for step 2, and the second
            // tap hides the whole overlay.
            view.findViewById(R.id.btnGotIt).setOnClickListener(v -> {
                View step2 = view.findViewById(R.id.rlTutorialStep2);
                if (step2.getVisibility() == View.GONE) {
                    view.findViewById(R.id.rlTutorialStep1).setVisibility(View.GONE);
                    step2.setVisibility(View.VISIBLE);
                } else {
                    tutorial.setVisibility(View.GONE);
                }
            });
        }
        tvArrive = view.findViewById(R.id.tvArrive);
        tvPayment = view.findViewById(R.id.tvPayment);
        tvCarType = view.findViewById(R.id.tvCarType);
        tvPerson = view.findViewById(R.id.tvPerson);

        com.zalvitor.taxidriver.orderapp.ui.activity.ActivityMain activity = (com.zalvitor.taxidriver.orderapp.ui.activity.ActivityMain) getActivity();
        btnNext.setOnClickListener(v -> activity.onNextClick());
        layoutOrderPin = view.findViewById(R.id.layoutOrderPin);
        layoutOrderPin.setOnClickListener(button -> onOrderPinClick());
        // This second observer updates the labels, pin, list and loader. GPS state is read when
        // the waypoint changes, so Next reflects both values.
        getPickupViewModel().getWaypoint().observe(getViewLifecycleOwner(), new Observer<Waypoint>() {
            @Override
            public void onChanged(Waypoint point) {
                AppLog.debug("waypoint change: " + point + " " + activity.getViewModel(GpsViewModel.class).getGpsEnabled().getValue());

                Boolean permissionGPS = activity.getViewModel(GpsViewModel.class).getGpsEnabled().getValue();
                if (point == null) {
                    AppLog.warn("waypoint change: skip (point is null)");
                } else {
                    switch (point.getType()) {
                        case P_VALID:
                        case P_RESTRICTED:
                            String address;
                            address = com.zalvitor.taxidriver.orderapp.ui.activity.ActivityMain.formatAddress(point);

                            // The fake label gets the new text first; animateAddress later reads
                            // its measured width to decide how far the real address slides.
                            tvFakeAddress.setText(address);
                            setOrderPinHidden(false);
                            animateAddress(false);
                            tvAddress.setText(address);
                            break;
                        // The user started dragging, so the old list, the address and the center
                        // point are removed until the next lookup comes back.
                        case R_START:
                            setPickupList(null);
                            animateAddress(true);
                            setOrderPinHidden(false);
                            animateCenterPoint(true);
                            break;
                        // Ends loading, clears the list selection and hides the order pin.
                        case R_END:
                            setLoading(false);
                            selectListItem(-1);
                            setOrderPinHidden(true);
                            break;
                    }
                }
                // Also runs for a null waypoint, which disables Next.
                updateNextButton(permissionGPS, point);
            }
        });

        // Taps on the order options are ignored while the tutorial overlay is still visible.
        view.findViewById(R.id.llOrderOption).setOnClickListener(v -> {
            if (tutorial.getVisibility() != View.GONE)
                return;
            activity.navigate(R.id.nav_fragment_order_options, null, R.id.nav_fragment_pickup_map);
        });

        getPickupViewModel().getOrderOption().observe(getViewLifecycleOwner(), this::showOrderOption);
        final ImageView ivAvatar = view.findViewById(R.id.ivAvatar);
        activity.getViewModel(AvatarViewModel.class).getAvatar().observe(getViewLifecycleOwner(), new Observer<Bitmap>() {
            @Override
            public void onChanged(Bitmap avatar) {
                Glide.with(ivAvatar)
                        .load(avatar)
                        .circleCrop()
                        .into(ivAvatar);
            }
        });

        activity.getViewModel(GpsViewModel.class).getGpsEnabled().observe(getViewLifecycleOwner(), this::onGpsStateChanged);
    }

    @SuppressLint("SimpleDateFormat")
    private void showOrderOption(OrderOption orderOption) {
        AppLog.debug("setOrderOption");
        if (orderOption == null)
            return;

        if (orderOption.getPaymentType() != null) {
            switch (orderOption.getPaymentType()) {
                case "ONBOARD":
                    tvPayment.setText(R.string.label_cash);
                    break;
                case "ONLINE":
                    tvPayment.setText(R.string.label_online);
                    break;
            }
        }
        tvCarType.setText(findCarTypeName(orderOption.getCarOption()));
        tvPerson.setText(getCarTypeCode(orderOption.getCarOption()));

        if (orderOption.getOrderTime() != null)
            tvArrive.setText(R.string.label_future_order);
    }

    /**
     * Without a waypoint, the map is centered on the device location: the last known fix when GPS
     * is on, or the location stored in App when it is off. With a waypoint, only the ripple
     * restarts. Marker taps and polling are attached in every case.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        super.onMapReady(googleMap);
        com.zalvitor.taxidriver.orderapp.ui.activity.ActivityMain activity = (com.zalvitor.taxidriver.orderapp.ui.activity.ActivityMain) getActivity();
        Waypoint onMap = getPickupViewModel().getWaypoint().getValue();
        if (onMap == null) {
            if (getMainActivity().checkGpsEnabled()) {
                loadLastKnownLocation();
            } else {
                AppLog.info("skip getting last known location due to disabled GPS");
                if (App.getInstance().getLastLocation() != null) {
                    moveCamera(App.getInstance().getLastLocation().toLatLng());
                }
            }
        } else {
            ripple.startRippleAnimation();
        }
        googleMap.setOnMarkerClickListener(this);
        startPolling();
    }

    @Override
    public void onCameraMoveStarted(int reason) {
        super.onCameraMoveStarted(reason);
        // Only user gestures reset the waypoint; camera moves made by code keep the current point.
        if (reason == REASON_GESTURE) {
            getPickupViewModel().setWaypoint(createWaypoint(DEFAULT_TYPE));
        }
    }

    /**
     * P_VALID points get no marker and P_RESTRICTED points get one; whatever its type, the first
     * address becomes the waypoint. Example: VALID, RESTRICTED, RESTRICTED gives two markers, and
     * the VALID point is selected. An empty array sets no waypoint.
     */
    private void setPickupPoints(AddressListResponse answerGetPickup) {
        setLoading(false);
        resetView();
        // Logs "one" for a single address, otherwise "x" and the count.
        AppLog.debug("setPickupPoints: " + (answerGetPickup.getAddresses().length == 1 ? "one" : "x " + answerGetPickup.getAddresses().length));
        ArrayList<Marker> points = new ArrayList<>();

        int i = 0;
        for (Waypoint point : answerGetPickup.getAddresses()) {
            switch (point.getType()) {
                case P_VALID:
                    break;
                case P_RESTRICTED:
                    points.add(addPickupMarker(point));
                    break;
                default:
                    AppLog.warn("unhandled pickup point:" + point);
            }

            if (i == 0)
                getPickupViewModel().setWaypoint(point);
            i++;
        }
        animateCenterPoint(false);
        getPickupViewModel().setMarkers(points);
    }

    /**
     * Up to three rows, the list wraps its content. With more, its height is fixed at three rows,
     * for example 3 × 72 px = 216 px, and it scrolls to the top after the next layout.
     */
    private void setPickupList(List<Marker> markers) {
        PickupAdapter adapter = new PickupAdapter(markers);
        if (adapter.getItemCount() <= 3) {
            rvPickup.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        } else {
            int listHeight = getResources().getDimensionPixelSize(R.dimen.list_item_height_with_padding) * 3;
            rvPickup.getLayoutParams().height = listHeight;
            rvPickup.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself so the scroll happens only once, on the first
                    // layout after the height change.
                    rvPickup.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    rvPickup.scrollToPosition(0);
                }
            });
        }
        rvPickup.setAdapter(adapter);
    }

    private Waypoint createWaypoint(WaypointType type) {
        // Only the type matters here; the point element is empty.
        return new Waypoint(type, new PointElement());
    }

    private Marker addPickupMarker(Waypoint point) {
        // The pickup icon is flat and centered on the spot, with its info window anchored near the
        // top; addMarker receives the waypoint together with the options.
        MarkerOptions markerOptions = new MarkerOptions()
                .icon(MapUtils.createMarkerIcon(R.drawable.ic_pickup))
                .flat(true)
                .anchor(.5f, .5f)
                .infoWindowAnchor(.5f, .2f)
                .position(point.getPoint().getLocation().toLatLng());
        return addMarker(markerOptions, point);
    }


    private void onGpsStateChanged(Boolean permissionGPS) {
        // Turning GPS on while the camera has a target hides the cars and drops the restricted
        // markers. The pin's enabled state follows GPS.
        if (lastCameraTarget != null && permissionGPS)
            resetView();
        layoutOrderPin.setEnabled(permissionGPS);
        updateNextButton(permissionGPS, getPickupViewModel().getWaypoint().getValue());
    }

    private void updateNextButton(Boolean permissionGPS, Waypoint point) {
        // Next is enabled only when GPS is on and the waypoint is P_VALID or P_RESTRICTED.
        MapUtils.setButtonEnabled(btnNext, permissionGPS &&
                point != null && (point.getType() == WaypointType.P_VALID ||
                point.getType() == WaypointType.P_RESTRICTED));
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    protected void onPollingData(OrderResponse answerGetInfo) {
        drawCars(answerGetInfo.getTaxis());

        // The arrival estimate is shown only for an immediate order; a timed order keeps its
        // future-order label.
        if (getPickupViewModel().getOrderOption().getValue().getOrderTime() == null) {
            MapUtils.setDurationText(tvArrive, answerGetInfo);
        }

        // Zooms once, only while the zoom tag is unset and taxis are present, and sets the skip
        // flag so the resulting idle event makes no lookup.
        if (tvFakeAddress.getTag() == null && answerGetInfo.hasTaxis()) {
            LatLngBounds pickupBounds = CarMarkerDrawer
                    .boundsOf(answerGetInfo.getTaxis()).build();
            btnNext.setTag(true);
            LatLng pickup = googleMap.getCameraPosition().target;
            // granice wyśrodkowane na punkcie odbioru, obejmujące wszystkie taksówki
            double latDiff = Math.max(Math.abs(pickupBounds.southwest.latitude - pickup.latitude), Math.abs(pickupBounds.northeast.latitude - pickup.latitude));
            double lngDiff = Math.max(Math.abs(pickupBounds.southwest.longitude - pickup.longitude), Math.abs(pickupBounds.northeast.longitude - pickup.longitude));
            LatLngBounds.Builder boundsWithPickupInCenter = new LatLngBounds.Builder();
            boundsWithPickupInCenter.include(pickup);
            boundsWithPickupInCenter.include(new LatLng(pickup.latitude + latDiff, pickup.longitude + lngDiff));
            boundsWithPickupInCenter.include(new LatLng(pickup.latitude - latDiff, pickup.longitude - lngDiff));
            AppLog.debug("movecam");
            // Zero padding lets the symmetric bounds fill the map edge to edge.
            googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(boundsWithPickupInCenter.build(), 0));
            tvFakeAddress.setTag("zoomed");
        }
    }

    /**
     * Moves the map to the device's last known location, or waits for the next location when
     * there is none.
     */
    private void loadLastKnownLocation() {
        // A found fix is stored in App, which onMapReady falls back on when GPS is off; a null fix
        // asks for location updates instead.
        getMainActivity().locationClient.getLastLocation().addOnSuccessListener(location -> {
            if (location == null) {
                requestLocationUpdates();
                return;
            }
            App.getInstance().setLastLocation(new MapPoint(new LatLng(location.getLatitude(), location.getLongitude())));
            moveCamera(App.getInstance().getLastLocation().toLatLng());
        });
    }

    /**
     * Drops the restricted points' markers and their list.
     */
    private void resetView() {
        // Car markers are hidden as well.
        setCarsVisible(false);
        getPickupViewModel().setMarkers(new ArrayList<>());
    }

    /**
     * The loader belongs to ActivityMain, so this only shows or hides it there.
     */
    private void setLoading(boolean loading) {
        if (loading) {
            ((ActivityMain) requireActivity()).showLoading();
        } else {
            ((ActivityMain) requireActivity()).hideLoading();
        }
    }
}
