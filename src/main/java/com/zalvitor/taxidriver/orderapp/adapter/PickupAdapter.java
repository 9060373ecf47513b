/*
 * Lists the map markers of restricted pickup points in a RecyclerView; each marker's tag must hold
 * its Waypoint, which formatAddress turns into the row text. One position can be marked selected
 * and is drawn with a light grey background, the rest transparent.
 */
package com.zalvitor.taxidriver.orderapp.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.Marker;
import com.zalvitor.taxidriver.city_taxi_praha.orderapp.R;
import com.zalvitor.taxidriver.orderapp.gson.element.Waypoint;
import com.zalvitor.taxidriver.orderapp.ui.activity.ActivityMain;

import java.util.List;

/**
 * The pickup points of a restricted area, one row per marker, the chosen one highlighted.
 */
public class PickupAdapter extends RecyclerView.Adapter<PickupAdapter.PointViewHolder> {
    private final List<Marker> markers;
    /**
     * -1 selects no row, since no position equals it.
     */
    private int selected = -1;

    public PickupAdapter(List<Marker> markers) {
        this.markers = markers;
    }

    public Marker getItem(int position) {
        return markers.get(position);
    }

    public void setSelected(int index) {
        selected = index;
        // Redraws every row because both the old and the new selected rows change colour.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list gives no rows; the list is kept by reference, so changes to it need a notify
        // call to show.
        return markers == null ? 0 : markers.size();
    }

    @NonNull
    @Override
    public PointViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PointViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_pickup_point, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull PointViewHolder holder, int position) {
        holder.addressView.setText(ActivityMain.formatAddress((Waypoint) markers.get(position).getTag()));
        holder.itemView.setBackgroundColor(position == selected ? Color.LTGRAY : Color.TRANSPARENT);
    }

    static class PointViewHolder extends RecyclerView.ViewHolder {
        private final TextView addressView;

        PointViewHolder(View itemView) {
            super(itemView);
            addressView = itemView.findViewById(R.id.tvAddress);
        }
    }
}
