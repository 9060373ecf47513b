/*
 * List of past rides, using the same layout as the future list but a FutureRideAdapter. The array
 * must be set through setHistoryRides before the view is created, because onViewCreated hands it
 * to the adapter once. The empty placeholder is always hidden.
 */
package com.zalvitor.taxidriver.orderapp.ui.fragment.drawer.rides;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvitor.taxidriver.city_taxi_praha.orderapp.R;
import com.zalvitor.taxidriver.orderapp.adapter.FutureRideAdapter;
import com.zalvitor.taxidriver.orderapp.basefragment.BaseFragment;
import com.zalvitor.taxidriver.orderapp.gson.element.HistoryRide;
import com.zalvitor.taxidriver.orderapp.ui.activity.ActivityMain;

public class HistoryRidesFragment extends BaseFragment {

    private HistoryRide[] historyRides;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_rides_future, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);

        // The host activity is cast to ActivityMain, so this fragment only works inside it.
        FutureRideAdapter adapter = new FutureRideAdapter((ActivityMain) getActivity());

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);

        adapter.setRides(historyRides);

        // Hidden regardless of how many rides there are, so an empty history shows a blank list.
        view.findViewById(R.id.layoutEmpty).setVisibility(View.GONE);
    }

    public void setHistoryRides(HistoryRide[] historyRides) {
        this.historyRides = historyRides;
    }
}
