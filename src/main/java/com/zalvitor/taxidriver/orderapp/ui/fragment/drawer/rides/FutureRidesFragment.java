/*
 * List of upcoming rides in a RecyclerView. The rides array must be given through setFutureRides
 * before the view is created, because onViewCreated passes it to a new RideAdapter once. An empty
 * placeholder with a book button appears when the adapter reports no items.
 */
package com.zalvitor.taxidriver.orderapp.ui.fragment.drawer.rides;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvitor.taxidriver.city_taxi_praha.orderapp.R;
import com.zalvitor.taxidriver.orderapp.adapter.RideAdapter;
import com.zalvitor.taxidriver.orderapp.basefragment.BaseFragment;
import com.zalvitor.taxidriver.orderapp.gson.element.FutureRide;
import com.zalvitor.taxidriver.orderapp.ui.activity.ActivityMain;

import java.util.Objects;

public class FutureRidesFragment extends BaseFragment {

    /**
     * Only read in onViewCreated; a later setFutureRides does not refresh a list that is already
     * shown.
     */
    private FutureRide[] futureRides;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_rides_future, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);

        RideAdapter adapter = new RideAdapter(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);

        adapter.setRides(futureRides);

        // The placeholder shows when the adapter count is 0 and hides otherwise.
        int visibility = adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE;

        view.findViewById(R.id.layoutEmpty).setVisibility(visibility);
        // requireNonNull throws if the fragment is detached when the button is tapped; the host
        // must be ActivityMain.
        view.findViewById(R.id.tvBook).setOnClickListener(
                v -> ((ActivityMain) Objects.requireNonNull(getActivity())).startBooking());
    }

    public void setFutureRides(FutureRide[] futureRides) {
        this.futureRides = futureRides;
    }
}
