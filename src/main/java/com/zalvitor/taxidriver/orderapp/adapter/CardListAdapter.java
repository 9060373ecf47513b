/*
 * Shows stored cards in a RecyclerView using a row layout chosen by the caller, filling each row
 * with the card's mask and expiry. A tap parses the card's string id as a number and passes it to
 * the PaymentOptionListener, which decides what choosing the card means. setItems swaps the whole
 * list and redraws every row.
 */
package com.zalvitor.taxidriver.orderapp.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvitor.taxidriver.city_taxi_praha.orderapp.R;
import com.zalvitor.taxidriver.orderapp.model.db.CardEntity;
import com.zalvitor.taxidriver.orderapp.ui.activity.ActivityMain;
import com.zalvitor.taxidriver.orderapp.ui.fragment.drawer.payment.PaymentOptionListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The stored cards of one kind; tapping a card chooses it by its id at the dispatch.
 */
public class CardListAdapter extends RecyclerView.Adapter<CardListAdapter.CardViewHolder> {
    private final ActivityMain activity;
    /**
     * Any layout id works as long as it contains the tvCardMask and tvCardExpiry views that
     * CardViewHolder looks up.
     */
    private final int rowLayout;
    private final PaymentOptionListener listener;
    /**
     * Starts as an empty list so getItemCount is 0 before setItems; the list passed in is kept by
     * reference.
     */
    private List<CardEntity> cards = new ArrayList<>();

    public CardListAdapter(ActivityMain activity, int rowLayout, PaymentOptionListener listener) {
        this.activity = activity;
        this.rowLayout = rowLayout;
        this.listener = listener;
    }

    public void setItems(List<CardEntity> items) {
        cards = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }

    @NonNull
    @Override
    public CardViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CardViewHolder(LayoutInflater.from(activity).inflate(rowLayout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CardViewHolder holder, int position) {
        CardEntity card = cards.get(position);
        holder.maskView.setText(card.mask);
        holder.expiryView.setText(card.expiry);
        // Long.parseLong throws NumberFormatException when the id is not a decimal number, e.g.
        // "12a"; "42" gives 42L.
        holder.itemView.setOnClickListener(v -> listener.onOptionSelected(Long.parseLong(card.id)));
    }

    static class CardViewHolder extends RecyclerView.ViewHolder {
        private final TextView maskView;
        private final TextView expiryView;

        CardViewHolder(View itemView) {
            super(itemView);
            maskView = itemView.findViewById(R.id.tvCardMask);
            expiryView = itemView.findViewById(R.id.tvCardExpiry);
        }
    }
}
