/*
 * Lists the bank cards stored in the local database and hands taps on Add to an injected listener.
 * The two-argument constructor supplies the add-card navigator and the payment option listener
 * that the adapter uses for its rows. The public no-argument constructor sets both fields to null,
 * so the Add button only reaches addCard() when the fragment was built with the two-argument
 * constructor.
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

public class BankCardFragment extends ActivityFragment {
    private final AddCardListener navigator;
    private final PaymentOptionListener cardListener;

    /**
     * Package-private, so only code in this package can supply the two listeners; the fields are
     * final and fixed for the fragment's lifetime.
     */
    BankCardFragment(AddCardListener navigator,
                     PaymentOptionListener cardListener
    ) {
        this.navigator = navigator;
        this.cardListener = cardListener;
    }

    /**
     * For the system, as FragmentCardRegistration's.
     */
    public BankCardFragment() {
        this(null, null);
    }

    @Override
    public View onCreateView(LayoutInflater li, ViewGroup vg, Bundle sis) {
        // With a null root, the layout is not attached here and the root element's layout
        // parameters are not resolved against a parent.
        return li.inflate(R.layout.fragment_bankcard, null);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        // The value from getActivity() is cast to ActivityMain, so this only works while the host is an
        // ActivityMain.
        CardListAdapter cardListAdapter = new CardListAdapter((ActivityMain) getActivity(), R.layout.view_bankcard,
                cardListener);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(cardListAdapter);
        // The cards are read once, each time the view is created, and handed to the adapter in a
        // single call.
        cardListAdapter.setItems(
                AppDatabase.getInstance(getActivity()).cardDao().getBankCards());
        view.findViewById(R.id.btnAdd)
                .setOnClickListener(b -> navigator.addCard());
    }
}
