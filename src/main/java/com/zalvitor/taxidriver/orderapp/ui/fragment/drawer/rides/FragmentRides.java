/*
 * Rides screen with two tabs, future rides and history, shown in a ViewPager. onViewCreated links
 * the tabs, creates both child fragments and requests the rides. When the reply arrives, the two
 * arrays are handed to the children and only then is the pager adapter set, so the tabs stay empty
 * until the data is there and stay empty if handleRideResponse reports the reply as handled.
 */
package com.zalvitor.taxidriver.orderapp.ui.fragment.drawer.rides;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Response;
import com.google.android.material.tabs.TabLayout;
import com.zalvitor.taxidriver.city_taxi_praha.orderapp.R;
import com.zalvitor.taxidriver.orderapp.api.ApiResponse;
import com.zalvitor.taxidriver.orderapp.api.OrderApi;
import com.zalvitor.taxidriver.orderapp.basefragment.BaseFragment;
import com.zalvitor.taxidriver.orderapp.data.response.RidesResponse;

public class FragmentRides extends BaseFragment {

    /**
     * New instances are made on each onViewCreated, and the adapter's getItem returns these same
     * objects.
     */
    private FutureRidesFragment futureFragment;
    private HistoryRidesFragment historyFragment;

    private ViewPager viewPager;

    private void loadRides(){

        OrderApi.getRides(new Response.Listener<ApiResponse>() {
            @Override
            public void onResponse(ApiResponse response) {

                // If the response is handled as an error or ride state, no adapter is set and the
                // pager stays blank.
                if(FragmentRides.this.handleRideResponse(response)){
                    return;
                }

                // The rides are read from the first item of the response.
                RidesResponse ridesResponse =
                        response.getItem(0, RidesResponse.class);

                // Data goes into the children before the adapter is set, because each child fills
                // its list from its field in onViewCreated.
                futureFragment.setFutureRides(ridesResponse.data.futureRides);
                historyFragment.setHistoryRides(ridesResponse.data.historyRides);

                // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT moves only the visible tab to the resumed
                // state; the other stays started.
                viewPager.setAdapter(new RidesPagerAdapter(getChildFragmentManager(),
                        FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT));
            }},

             this::showError);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_rides, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        viewPager = view.findViewById(R.id.viewpager);
        TabLayout tabs = view.findViewById(R.id.sliding_tabs);
        // The tabs are linked before any adapter exists; their titles come from getPageTitle once
        // the adapter is set.
        tabs.setupWithViewPager(viewPager);

        futureFragment = new FutureRidesFragment();
        historyFragment = new HistoryRidesFragment();

        loadRides();
    }

    public class RidesPagerAdapter extends FragmentStatePagerAdapter {

        RidesPagerAdapter(FragmentManager fm, int behavior) {
            super(fm, behavior);
        }

        @Override
        public int getCount() {
            // Two tabs, matching the two cases in getItem and getPageTitle; any other position
            // throws.
            return 2;
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return futureFragment;
                case 1:
                    return historyFragment;
                default:
                    throw new RuntimeException("unknown tab fragment for #" + position);
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return getString(R.string.label_future_rides);
                case 1:
                    return getString(R.string.label_history);
                default:
                    throw new RuntimeException("unknown tab title for #" + position);
            }
        }
    }

}
