/*
 * Form for adding an Ecard: a number field formatted by EcardTextWatcher and a PIN field. Confirm
 * sends both with OrderApi.ecardRegistration. EcardResponseListener handles the reply and
 * showError handles a failed request.
 */
package com.zalvitor.taxidriver.orderapp.ui.fragment.drawer.payment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.zalvitor.taxidriver.city_taxi_praha.orderapp.R;
import com.zalvitor.taxidriver.orderapp.api.OrderApi;
import com.zalvitor.taxidriver.orderapp.basefragment.BaseFragment;
import com.zalvitor.taxidriver.orderapp.ui.view.EcardTextWatcher;

public class FragmentAddEcard extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_add_ecard, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // The views are final locals, so the click lambda reads their text at the moment of the
        // tap.
        EditText cardNumber = view.findViewById(R.id.edtEcardNumber);
        EditText cardPin = view.findViewById(R.id.edtEcardPin);
        View confirm = view.findViewById(R.id.btnConfirm);

        // EcardTextWatcher formats the number as it is typed; its spaces are removed again before
        // sending.
        cardNumber.addTextChangedListener(new EcardTextWatcher());
        
        confirm.setOnClickListener(
                v -> OrderApi.ecardRegistration(
                        cardNumber.getText().toString().replaceAll(" ", ""),
                        cardPin.getText().toString(),
                        new EcardResponseListener(FragmentAddEcard.this),
                        FragmentAddEcard.this::showError));
    }
}
