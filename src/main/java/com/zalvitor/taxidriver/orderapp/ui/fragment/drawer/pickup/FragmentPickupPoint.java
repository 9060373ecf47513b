/*
 * Lets the user search for an address and pick it as the ride's pickup or dropoff; the boolean
 * argument under key_dropoff chooses the mode, the marker icon and whether a skip button appears.
 * Typing three or more characters starts a lookup through OrderApi after a 500 ms pause, and
 * populateList fills the AddressAdapter from the reply. A tapped result, or null from skip, goes
 * to selectAddress. That method stores it on DropoffController or PaymentOptionsDao, depending on
 * isPickupMapMenu, and then navigates according to the caller menu.
 */
package com.zalvitor.taxidriver.orderapp.ui.fragment.drawer.pickup;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.core.content.ContextCompat;

import common.util.log.AppLog;

import com.android.volley.Response;
import com.zalvitor.taxidriver.city_taxi_praha.orderapp.R;
import com.zalvitor.taxidriver.orderapp.App;
import com.zalvitor.taxidriver.orderapp.api.ApiResponse;
import com.zalvitor.taxidriver.orderapp.api.OrderApi;
import com.zalvitor.taxidriver.orderapp.adapter.AddressAdapter;
import com.zalvitor.taxidriver.orderapp.basefragment.ActivityFragment;
import com.zalvitor.taxidriver.orderapp.data.response.AddressListResponse;
import com.zalvitor.taxidriver.orderapp.presentation.viewmodel.DropoffController;
import com.zalvitor.taxidriver.orderapp.presentation.viewmodel.PaymentOptionsDao;
import com.zalvitor.taxidriver.orderapp.gson.element.Waypoint;
import com.zalvitor.taxidriver.orderapp.ui.activity.ActivityMain;
import com.zalvitor.taxidriver.orderapp.ui.view.ClearableEditText;

public class FragmentPickupPoint extends ActivityFragment {

    /**
     * Created in onViewCreated; the text watcher, clear listener and populateList all use it, so
     * none of them may run before the view exists.
     */
    private AddressAdapter adapter;

    private ClearableEditText addressInput;
    private ListView addressList;

    /**
     * Read from the arguments on every call, so the arguments bundle must be set; a missing key
     * reads as false, which means pickup mode.
     */
    private boolean isDropoff() {
        return getArguments().getBoolean(getString(R.string.key_dropoff));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Replaces the list with the addresses of the first AddressListResponse item. If handleRideResponse
     * reports an error, the list is left unchanged. Any failure while reading the item empties the
     * list instead of propagating.
     */
    private void populateList(ApiResponse apiResponse) {
        AppLog.info("setList");
        if(handleRideResponse(apiResponse)){
            return;
        }
        try {
            AddressListResponse addressListResponse =
                    apiResponse.getItem(0, AddressListResponse.class);
            // A null response item or null address list throws inside this try, which lands in the
            // catch and empties the list.
            adapter.setItems(addressListResponse.getAddresses());

        } catch (Exception e) {
            AppLog.exception(e, "setList");
            adapter.clearItems();
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflated with no parent, so the root layout's layout_ attributes are not resolved
        // against the container.
        return inflater.inflate(R.layout.fragment_pois, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        View skipButton = view.findViewById(R.id.tvButtonSkip);

        // Only dropoff can be skipped, and only while the app does not require a dropoff; in
        // pickup mode the button is always gone.
        skipButton.setVisibility(isDropoff() && !App.getInstance().isDropoffMandatory() ?
                View.VISIBLE : View.GONE);

        // Skipping stores a null waypoint as the dropoff through the same path as a real choice.
        skipButton.setOnClickListener(v -> selectAddress(null));

        addressInput = view.findViewById(R.id.cedAddress);
        addressList = view.findViewById(R.id.lvAddresses);

        adapter = new AddressAdapter(requireActivity());
        addressList.setAdapter(adapter);

        String constraint = getArguments().getString(getString(R.string.key_data), null);
        // The text is set before the watcher is added below, so prefilled text shows no results
        // until the user edits it.
        addressInput.setText(constraint);

        // For prefilled text such as "Main", the clear icon shows and the cursor moves to position
        // 4, the end of the text.
        if (!TextUtils.isEmpty(constraint)) {
            addressInput.setClearIconVisible(true);
            addressInput.setSelection(constraint.length());
        }

        ImageView marker = view.findViewById(R.id.ivMarker);
        if (isDropoff()) {
            marker.setImageDrawable
                    (ContextCompat.getDrawable(view.getContext(), R.drawable.ic_marker_rectangle));
        } else {
            marker.setImageDrawable
                    (ContextCompat.getDrawable(view.getContext(), R.drawable.ic_marker_circle));
        }

        // Pressing the clear icon empties the result list.
        addressInput.setListener(() -> adapter.clearItems());

        addressInput.addTextChangedListener(new TextWatcher() {
            // A Handler built with no looper argument uses the looper of the thread that builds
            // it, here the UI thread, so the search and its list update start on that thread.
            private Handler handler = new Handler();
            // Keeps the last scheduled search so that the next keystroke can cancel it.
            private Runnable pendingSearch;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable editable) {

                // The threshold is three characters: "Ma" cancels any pending search and empties
                // the list, while "Mai" schedules a lookup.
                if (editable.length() > 2) {

                    // Debounce the lookup so only the last input within 500 ms is searched
                    handler.removeCallbacks(pendingSearch);

                    pendingSearch = new Runnable() {
                        @Override
                        public void run() {

                            OrderApi.getPickupPointsFromString(editable.toString(),
                                    new Response.Listener<ApiResponse>() {

                                        @Override
                                        public void onResponse(ApiResponse response) {
                                            // Length is checked again when the reply arrives: if
                                            // the user cut the text to two characters while the
                                            // request was in flight, the late reply is dropped and
                                            // the list stays empty.
                                            if(addressInput.length() > 2 && !FragmentPickupPoint.this.handleRideResponse(response)) {
                                                populateList(response);
                                            }
                                        }
                                    }, FragmentPickupPoint.this::showError);
                        }
                    };

                    handler.postDelayed(pendingSearch, 500);

                } else {
                    handler.removeCallbacks(pendingSearch);
                    adapter.clearItems();
                }
            }
        });

        // Each adapter item is cast to Waypoint, so the adapter must hold only Waypoint objects.
        addressList.setOnItemClickListener((parent, itemView, position, id) ->
                selectAddress((Waypoint) addressList.getItemAtPosition(position)));

        // Starts with an empty list, even when text was prefilled.
        adapter.clearItems();
    }

    /**
     * waypoint may be null when it comes from the skip button. Focus is cleared first, and nothing
     * is stored or navigated unless the host is ActivityMain.
     */
    private void selectAddress(Waypoint waypoint) {

        addressInput.clearFocus();
        addressInput.requestLayout();

        if (getActivity() instanceof ActivityMain) {
            ActivityMain activityMain = (ActivityMain) getActivity();

            if (isDropoff()) {

                // The pickup map menu keeps its choice in DropoffController; every other caller
                // writes to PaymentOptionsDao.
                if(isPickupMapMenu()){
                    activityMain.getViewModel(DropoffController.class).setDropoff(waypoint);
                } else {
                    activityMain.getViewModel(PaymentOptionsDao.class).setDropoff(waypoint);
                }

                // When called from the order screen, this uses navController.navigateUp(). From anywhere
                // else it opens the order screen and passes the parent menu both in the bundle and
                // as an argument.
                if (getCallerMenu() != R.id.nav_fragment_order) {

                    Bundle bundle = new Bundle();
                    bundle.putInt(getString(R.string.key_parent_menu), getParentMenu());

                    activityMain.navigate(R.id.nav_fragment_order, bundle, getParentMenu());

                } else {
                    activityMain.navController.navigateUp();
                }

            } else {

                if(isPickupMapMenu()){
                    activityMain.getViewModel(DropoffController.class).setPickup(waypoint);
                } else {
                    activityMain.getViewModel(PaymentOptionsDao.class).setPickup(waypoint);
                }

                int menu = getCallerMenu();

                // Callers other than the order screen and the pickup map continue to the pickup
                // map. Those two use navController.navigateUp().
                if (menu != R.id.nav_fragment_order && menu != R.id.nav_fragment_pickup_map) {
                    activityMain.openAddressPicker(true, getParentMenu(), "");
                } else {
                    activityMain.navController.navigateUp();
                }
            }
        }
    }

}
