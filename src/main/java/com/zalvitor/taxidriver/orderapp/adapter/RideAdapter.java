/*
 * Lists the user's FutureRide orders and lets the user open one or cancel it. Each row shows the
 * pickup time from the ride details, plus the addresses of the first waypoint and, if there is
 * one, the second. setRides copies the incoming array into a growable list so single rows can
 * later be removed. Tapping the delete icon opens a confirmation dialog, and confirming calls
 * OrderApi.cancelOrder. The row is dropped only when the fragment's handleRideResponse lets the
 * response through and its info reports success. Request errors go to the fragment's showError,
 * and tapping elsewhere on a row opens the ride through the activity.
 */
package com.zalvitor.taxidriver.orderapp.adapter;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.zalvitor.taxidriver.city_taxi_praha.orderapp.R;
import com.zalvitor.taxidriver.orderapp.api.ApiResponse;
import com.zalvitor.taxidriver.orderapp.api.OrderApi;
import com.zalvitor.taxidriver.orderapp.api.RequestFactory;
import com.zalvitor.taxidriver.orderapp.gson.element.FutureRide;
import com.zalvitor.taxidriver.orderapp.ui.activity.ActivityMain;
import com.zalvitor.taxidriver.orderapp.ui.fragment.drawer.rides.FutureRidesFragment;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * RecyclerView Adapter for the Future Rides list
 */
public class RideAdapter extends RecyclerView.Adapter<RideAdapter.DeletableRideViewHolder> {
    /**
     * Supplies handleRideResponse and showError for the results of cancel requests.
     */
    private final FutureRidesFragment fragment;
    private final ActivityMain activity;
    private ArrayList<FutureRide> rides;

    public RideAdapter(FutureRidesFragment fragment) {
        this.fragment = fragment;
        // Taken once from the fragment and cast to ActivityMain; it shows the confirm dialog and
        // opens a tapped ride.
        activity = (ActivityMain) fragment.getActivity();
    }

    /**
     * Cancels the ride and removes it from the adapter on success
     * @param position Position in the adapter
     */
    private void deleteRide(final int position) {
        // Cancels the order whose orderId sits at the position that was confirmed in the dialog.
        OrderApi.cancelOrder(rides.get(position).orderId, new Response.Listener<ApiResponse>() {
            @Override
            public void onResponse(ApiResponse response) {
                // When handleRideResponse returns true, the response is not processed any further
                // here.
                if (fragment.handleRideResponse(response)) return;
                if (response.getInfo().isSuccess()) {
                    // Remove item from backing list here
                    rides.remove(position);
                    // After removing, e.g., position 1 from 4 rides, the list holds 3 entries.
                    // notifyItemRemoved(1) animates the removal, and the range call then rebinds
                    // from position 1 with a count of 3.
                    notifyItemRemoved(position);
                    notifyItemRangeChanged(position, rides.size());
                }
            }
        }, fragment::showError);
    }

    public void setRides(FutureRide[] rides) {
        // Arrays.asList returns a fixed-size list, so wrapping it in a new ArrayList is what lets
        // deleteRide call remove later.
        this.rides = new ArrayList<>(Arrays.asList(rides));
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public DeletableRideViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_future_ride, parent, false);

        return new DeletableRideViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return rides == null ? 0 : rides.size();
    }

    @Override
    public void onBindViewHolder(@NonNull DeletableRideViewHolder holder, int position) {
        FutureRide ride = rides.get(position);

        // Future rows take their time from details.getPickupTime, whereas history rows use
        // rideTime.
        holder.rideTimeView.setText(RequestFactory.formatDate(ride.details.getPickupTime()));
        holder.sourceView.setText(ride.route.getWaypoints()[0].getLocation().getAddress().getText());
        if (ride.route.getWaypoints().length > 1) {
            holder.destView.setText(ride.route.getWaypoints()[1].getLocation().getAddress().getText());
        } else {
            holder.destView.setText(null);
        }
    }

    /**
     * ViewHolder for the Future ride list items
     */
    class DeletableRideViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView rideTimeView;
        private TextView sourceView;
        private TextView destView;

        private DeletableRideViewHolder(View itemView) {
            super(itemView);

            rideTimeView = itemView.findViewById(R.id.tvRideTime);
            sourceView = itemView.findViewById(R.id.tvSource);
            destView = itemView.findViewById(R.id.tvDest);

            // The delete icon and the whole row share one listener; onClick tells them apart by
            // the clicked view's id.
            itemView.findViewById(R.id.ivDeleteRide).setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        /**
         * Asks the delete confirmation and if given, deletes the ride
         * @param position Position in the adapter
         */
        private void confirmDelete(final int position) {
            // Only the listener given after R.string.yes calls deleteRide; the no label is paired
            // with null.
            activity.showDialog(0, R.string.message_delete_order, R.string.label_no_leave_it, null, R.string.yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Uses the position captured when the dialog was opened, not the row's
                    // position at confirmation time.
                    deleteRide(position);
                }
            });
        }

        @Override
        public void onClick(View button) {
            // Position
            int position = getAdapterPosition();

            // A click on the icon asks for confirmation before cancelling; any other click on the
            // row opens the ride.
            if (button.getId() == R.id.ivDeleteRide) {
                confirmDelete(position);
            } else {
                activity.showRide(rides.get(position));
            }
        }
    }
}
