/*
 * Lists the stored e-cards and opens the add-e-card screen from the Add button. It reuses the bank
 * card screen layout but fills rows with view_ecard and the e-card query. Unlike the bank card
 * list, Add does not go through a listener; it navigates with the host ActivityMain's
 * navController. The no-argument constructor leaves the payment option listener null, and that
 * null is what the adapter then receives.
 */
package com.zalvitor.taxidriver.orderapp.ui.fragment.drawer.payment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvitor.taxidriver.city_taxi_praha.orderapp.R;
import com.zalvitor.taxidriver.orderapp.adapter.CardListAdapter;
import com.zalvitor.taxidriver.orderapp.basefragment.ActivityFragment;
import com.zalvitor.taxidriver.orderapp.model.db.AppDatabase;
import com.zalvitor.taxidriver.orderapp.ui.activity.ActivityMain;

import java.util.Objects;

public class EcardFragment extends ActivityFragment {
    private final PaymentOptionListener cardListener;

    /**
     * Package-private, so only code in this package can pass the listener that the adapter gets in
     * onViewCreated.
     */
    EcardFragment(
            PaymentOptionListener cardListener
    ) {
        this.cardListener = cardListener;
    }

    /**
     * For the system, as FragmentCardRegistration's.
     */
    public EcardFragment() {
        this(null);
    }

    @Override
    public View onCreateView(LayoutInflater li, ViewGroup vg, Bundle sis) {
        // Same layout as the bank card list, so it must contain recycler_view and btnAdd, both
        // looked up in onViewCreated.
        return li.inflate(R.layout.fragment_bankcard, null);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        // Casting getActivity() to ActivityMain ties this fragment to that host activity.
        CardListAdapter cardListAdapter = new CardListAdapter((ActivityMain) getActivity(), R.layout.view_ecard,
                cardListener);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(cardListAdapter);
        // Reads the e-cards once per view creation; the list is not refreshed from this method
        // afterwards.
        cardListAdapter.setItems(
                AppDatabase.getInstance(getActivity()).cardDao().getECards());
        // getActivity() is checked when Add is clicked, not at setup, so a null there throws
        // NullPointerException only at click time.
        view.findViewById(R.id.btnAdd)
                .setOnClickListener(b -> ((ActivityMain) Objects.requireNonNull(getActivity())).navController
                        .navigate(R.id.nav_fragment_add_ecard));
    }
}
