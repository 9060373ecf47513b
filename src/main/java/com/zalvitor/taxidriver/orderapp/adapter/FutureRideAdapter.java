/*
 * Shows an array of HistoryRide entries as a list of rows that cannot be deleted. Each row gives
 * the formatted ride time, the address of the first waypoint and, if there is one, the address of
 * the second. setRides replaces the whole array, and a null array counts as an empty list. Tapping
 * a row looks up the ride at the row's current position in that same array and passes it to the
 * activity's showHistoryRide.
 */
package com.zalvitor.taxidriver.orderapp.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvitor.taxidriver.city_taxi_praha.orderapp.R;
import com.zalvitor.taxidriver.orderapp.api.RequestFactory;
import com.zalvitor.taxidriver.orderapp.gson.element.HistoryRide;
import com.zalvitor.taxidriver.orderapp.ui.activity.ActivityMain;

public class FutureRideAdapter extends RecyclerView.Adapter<FutureRideAdapter.FutureRideViewHolder> {

    /**
     * Receives the ride when a row is tapped.
     */
    private final ActivityMain activity;
    /**
     * Stays null until setRides is called; getItemCount then returns 0, so no row is bound before
     * data arrives.
     */
    private HistoryRide[] rides;

    public FutureRideAdapter(ActivityMain activity) {
        this.activity = activity;
    }

    public void setRides(HistoryRide[] rides) {
        this.rides = rides;
        // The whole array is swapped at once, so every row is redrawn rather than only the changed
        // ones.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return rides == null ? 0 : rides.length;
    }

    @NonNull
    @Override
    public FutureRideViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_future_ride, parent, false);

        return new FutureRideViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull FutureRideViewHolder holder, int position) {
        HistoryRide ride = rides[position];

        holder.rideTimeView.setText(RequestFactory.formatDate(ride.rideTime));
        // The source address always comes from waypoint index 0 of the ride's route.
        holder.sourceView.setText(ride.route.getWaypoints()[0].getLocation().getAddress().getText());
        // The destination text is set only when a second waypoint exists, else cleared.
        if (ride.route.getWaypoints().length > 1) {
            holder.destView.setText(ride.route.getWaypoints()[1].getLocation().getAddress().getText());
        } else {
            holder.destView.setText(null);
        }
    }

    class FutureRideViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView rideTimeView;
        private TextView sourceView;
        private TextView destView;

        private FutureRideViewHolder(View itemView) {
            super(itemView);

            rideTimeView = itemView.findViewById(R.id.tvRideTime);
            sourceView = itemView.findViewById(R.id.tvSource);
            destView = itemView.findViewById(R.id.tvDest);

            // The same row layout is used by RideAdapter, where this icon cancels a ride; hiding
            // it here keeps history rows read-only.
            itemView.findViewById(R.id.ivDeleteRide).setVisibility(View.GONE);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition gives the holder's position at click time, so the lookup uses the
            // row the user actually tapped.
            HistoryRide ride = rides[getAdapterPosition()];
            activity.showHistoryRide(ride);
        }
    }
}
