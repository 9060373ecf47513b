/*
 * Lists help entries in a RecyclerView by title; tapping a row hands that entry to
 * ActivityMain.showDescription. The array is fixed at construction, so showing other entries needs
 * a new adapter.
 */
package com.zalvitor.taxidriver.orderapp.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvitor.taxidriver.city_taxi_praha.orderapp.R;
import com.zalvitor.taxidriver.orderapp.gson.element.GsonDescription;
import com.zalvitor.taxidriver.orderapp.ui.activity.ActivityMain;

/**
 * The help entries; tapping one opens it.
 */
public class DescriptionAdapter extends RecyclerView.Adapter<DescriptionAdapter.DescriptionViewHolder> {
    private final ActivityMain activity;
    private final GsonDescription[] descriptions;

    public DescriptionAdapter(ActivityMain activity, GsonDescription[] descriptions) {
        this.activity = activity;
        this.descriptions = descriptions;
    }

    @Override
    public int getItemCount() {
        // A null array is treated as empty, giving no rows.
        return descriptions == null ? 0 : descriptions.length;
    }

    @NonNull
    @Override
    public DescriptionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated without attaching so RecyclerView can add the row itself.
        return new DescriptionViewHolder(LayoutInflater.from(activity).inflate(R.layout.view_description, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull DescriptionViewHolder holder, int position) {
        GsonDescription description = descriptions[position];
        holder.titleView.setText(description.title);
        // The listener captures this position's entry; when the holder is rebound the listener is
        // replaced, so a tap always opens the row's current entry.
        holder.itemView.setOnClickListener(v -> activity.showDescription(description));
    }

    static class DescriptionViewHolder extends RecyclerView.ViewHolder {
        private final TextView titleView;

        DescriptionViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tvTitle);
        }
    }
}
