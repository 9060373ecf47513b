/*
 * Shows PromoCode entries as cards, each with a title, a subtitle and a formatted valid-until
 * date. The constructor routes its array through setPromoCodes, so the first fill and any later
 * replacement take the same path. A null array yields an empty list. Rows register a click
 * listener, but its handler does nothing.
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
import com.zalvitor.taxidriver.orderapp.gson.element.PromoCode;

/**
 * Adapter for the  PromoCode list
 */
public class PromoCodeAdapter extends RecyclerView.Adapter<PromoCodeAdapter.PromoCodeViewHolder> {

    /**
     * May be null, in which case getItemCount reports 0 cards.
     */
    private PromoCode[] promoCodes;

    public PromoCodeAdapter(PromoCode[] promoCodes) {
        // No RecyclerView observes the adapter yet at construction, so the notify inside
        // setPromoCodes has nobody to inform.
        setPromoCodes(promoCodes);
    }

    public void setPromoCodes(PromoCode[] promoCodes) {
        this.promoCodes = promoCodes;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return promoCodes == null ? 0 : promoCodes.length;
    }

    @NonNull
    @Override
    public PromoCodeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_card_promocode, parent, false);

        return new PromoCodeViewHolder(v);
    }

    @Override
    public void onBindViewHolder(PromoCodeViewHolder holder, int position) {
        PromoCode item = promoCodes[position];

        holder.titleView.setText(item.title);
        holder.subtitleView.setText(item.subTitle);
        // The validUntil date is formatted with the same RequestFactory.formatDate used for ride
        // times in the ride lists.
        holder.validView.setText(RequestFactory.formatDate(item.validUntil));
    }

    class PromoCodeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView titleView;
        private TextView subtitleView;
        private TextView validView;

        private PromoCodeViewHolder(View itemView) {
            super(itemView);

            titleView = itemView.findViewById(R.id.tvTitle);
            subtitleView = itemView.findViewById(R.id.tvSubTitle);
            validView = itemView.findViewById(R.id.tvValid);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // No action on click
        }
    }
}
