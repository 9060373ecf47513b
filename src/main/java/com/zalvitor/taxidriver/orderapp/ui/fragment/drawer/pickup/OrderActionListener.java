/*
 * Handles a successful order request from FragmentOrder. It turns the confirm button back on,
 * stops if handleRideResponse reports the response as handled, and otherwise reacts to the server
 * action on the pickup map menu or opens the rides screen from any other menu.
 */
package com.zalvitor.taxidriver.orderapp.ui.fragment.drawer.pickup;

import common.util.log.AppLog;

import com.android.volley.Response;
import com.zalvitor.taxidriver.city_taxi_praha.orderapp.R;
import com.zalvitor.taxidriver.orderapp.api.ApiResponse;
import com.zalvitor.taxidriver.orderapp.ui.activity.ActivityMain;

class OrderActionListener
        implements Response.Listener<ApiResponse> {

    /**
     * Used to reach the fragment's package-visible confirmButton and its helpers.
     */
    final FragmentOrder orderFragment;

    OrderActionListener(FragmentOrder fragment){
        orderFragment = fragment;
    }

    @Override
    public void onResponse(ApiResponse response) {

        // Re-enabled before any check so confirm works again even when the response carries an
        // error.
        orderFragment.confirmButton.setEnabled(true);

        if (orderFragment.handleRideResponse(response)) {
            return;
        }

        ActivityMain activityMain = (ActivityMain) orderFragment.getActivity();

        // Server actions are only acted on for the pickup map menu.
        if (orderFragment.isPickupMapMenu()) {

            switch (response.getInfo().getAction()) {

                case START_POLLING:
                    orderFragment.switchTracking(null, null);
                    break;

                case SHOW_PREORDERS:
                    activityMain.navController.navigate(R.id.action_to_pickup);
                    activityMain.showPreorders();
                    break;

                // An action with no case is shown to the user by its name and logged.
                default:
                    orderFragment.getMainActivity().showMessages(new String[]{
                            "Unhandled ACTION: " + response.getInfo().getActionName()
                    });

                    AppLog.error("action: " + response.getInfo().getAction());
                    break;
            }

        } else {

            activityMain.navController.navigate(R.id.action_order_to_rides);
        }
    }
}
