/*
 * Feeds an array of waypoints to a list or dropdown, one text row per address formatted by
 * ActivityMain.formatAddress, reusing recycled row views.
 */
package com.zalvitor.taxidriver.orderapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvitor.taxidriver.city_taxi_praha.orderapp.R;
import com.zalvitor.taxidriver.orderapp.gson.element.Waypoint;
import com.zalvitor.taxidriver.orderapp.ui.activity.ActivityMain;

/**
 * The addresses found by the address search.
 */
public class AddressAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Starts empty so getCount is 0 before the first search; it must never be set to null, since
     * getCount reads its length.
     */
    private Waypoint[] items = new Waypoint[0];

    public AddressAdapter(Context context) {
        this.context = context;
    }

    public void setItems(Waypoint[] addresses) {
        // The array is kept by reference, not copied, so later changes by the caller show up on
        // the next redraw.
        items = addresses;
        notifyDataSetChanged();
    }

    public void clearItems() {
        setItems(new Waypoint[0]);
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Waypoint getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not stable across setItems calls.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.view_address, parent, false);
        ((TextView) view.findViewById(R.id.tvAddress)).setText(ActivityMain.formatAddress(items[position]));
        return view;
    }
}
