/*
 * Runs the start-up requests each time the splash screen starts. Without the fine location
 * permission it sends the user to the permission screen. Otherwise it requests the routing
 * information, then the login information, and passes the login answer to
 * SplashScreenActivity.handleLoginResponse. The calls are chained, so login is sent only after the
 * routing response passes, and errors of either go to showError.
 */
package com.zalvitor.taxidriver.orderapp.ui.fragment.init;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.zalvitor.taxidriver.orderapp.api.OrderApi;
import com.zalvitor.taxidriver.orderapp.api.RequestFactory;
import com.zalvitor.taxidriver.orderapp.basefragment.BaseFragment;
import com.zalvitor.taxidriver.orderapp.maps.UserPrefs;
import com.zalvitor.taxidriver.orderapp.model.messages.LoginRequest;
import com.zalvitor.taxidriver.orderapp.ui.activity.SplashScreenActivity;

/**
 * The splash screen's start: once the app may use the location, it asks the dispatch for its
 * address and logs in, and hands the login answer to the splash activity.
 */
public class FragmentSplash extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The whole view is a spinner while the requests run.
        return new ProgressBar(inflater.getContext());
    }

    @Override
    public void onStart() {
        super.onStart();
        SplashScreenActivity splash = (SplashScreenActivity) requireActivity();
        // Checked on every start, because the permission can be withdrawn while the app is away;
        // FragmentPermission brings the user back here once it is granted.
        if (splash.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            splash.navigateToPermission();
            return;
        }
        OrderApi.getRoutingInformation(routing -> {
            // A routing response for which handleRideResponse returns true ends the chain before
            // the login request.
            if (handleRideResponse(routing, false)) {
                return;
            }
            // The login request carries the common header and the stored registration id.
            OrderApi.getLoginInformation(new LoginRequest(RequestFactory.createCommonHeader(), UserPrefs.getRegistrationId()),
                    splash::handleLoginResponse, this::showError);
        }, this::showError);
    }
}
