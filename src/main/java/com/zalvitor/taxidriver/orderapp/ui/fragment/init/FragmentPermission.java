/*
 * Shows a button that asks the system for the fine location permission. Each time the screen
 * resumes with the permission held, it hands over to SplashScreenActivity.navigateToSplash.
 */
package com.zalvitor.taxidriver.orderapp.ui.fragment.init;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalvitor.taxidriver.city_taxi_praha.orderapp.R;
import com.zalvitor.taxidriver.orderapp.basefragment.BaseFragment;
import com.zalvitor.taxidriver.orderapp.ui.activity.SplashScreenActivity;

/**
 * Asks for the location permission; the splash goes on once it is granted.
 */
public class FragmentPermission extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_permission, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.btnAllow).setOnClickListener(v -> requireActivity().requestPermissions(
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1));
    }

    @Override
    public void onResume() {
        super.onResume();
        // This check also covers a grant made in the system settings while the app was away, and a
        // permission already held when the screen first shows.
        if (requireActivity().checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            ((SplashScreenActivity) requireActivity()).navigateToSplash();
        }
    }
}
