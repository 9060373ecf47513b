package com.zalvitor.taxidriver.orderapp.basefragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.zalvitor.taxidriver.orderapp.ui.activity.ActivityMain;
import com.zalvitor.taxidriver.orderapp.ui.fragment.drawer.pickup.FragmentPickupPoint;

/**
 * Base Fragment that creates conveniences for sub Fragments
 */
public class ActivityFragment extends BaseFragment {
    /**
     * Set in onCreate and null before that.
     */
    protected ActivityMain activityMain;

    @SuppressWarnings("WeakerAccess")
    public ActivityFragment() {
    }

    /**
     * Calls the underlying Activity and casts it to provide convenient access to it's public methods
     *
     * @return ActivityMain instance
     */
    public ActivityMain getActivityMain() {
        // Null while the fragment is detached; the cast fails unless the host is an ActivityMain.
        return (ActivityMain) getActivity();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The pickup point screen is set up differently
        ActivityMain.setupView(view, !(this instanceof FragmentPickupPoint));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Cached after super.onCreate, which sets the BaseActivity field from the same activity.
        activityMain = getActivityMain();
    }
}
