/*
 * Handles the server reply to the Ecard registration sent from FragmentAddEcard. After
 * handleRideResponse has had its chance to consume the reply, the first item is read as a
 * CardRegistrationRequest. On SUCCESS the card is stored in the local database and the activity
 * navigates back up. PENDING and FAILED are only logged, so the user stays on the form.
 */
package com.zalvitor.taxidriver.orderapp.ui.fragment.drawer.payment;

import common.util.log.AppLog;

import com.android.volley.Response;
import com.zalvitor.taxidriver.orderapp.api.ApiResponse;
import com.zalvitor.taxidriver.orderapp.gson.element.CardRegistrationResult;
import com.zalvitor.taxidriver.orderapp.model.db.AppDatabase;
import com.zalvitor.taxidriver.orderapp.model.db.CardEntity;
import com.zalvitor.taxidriver.orderapp.remote.request.CardRegistrationRequest;
import com.zalvitor.taxidriver.orderapp.ui.activity.ActivityMain;

import java.util.Objects;

class EcardResponseListener implements Response.Listener<ApiResponse> {

    /**
     * The fragment supplies the response check, the context for the database and the hosting
     * activity.
     */
    final FragmentAddEcard fragment;

    EcardResponseListener(FragmentAddEcard fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(ApiResponse response) {
        if (fragment.handleRideResponse(response)) {
            return;
        }

        // requireNonNull throws a NullPointerException when the reply has no first item of this
        // type.
        final CardRegistrationResult cardRegistration = Objects.requireNonNull(
                response.getItem(
                        0,
                        CardRegistrationRequest.class)).result;

        switch (cardRegistration.getStatus()) {
            case SUCCESS:
                // Copies id, mask, expiry and brand from the server's card into a local database
                // row.
                CardEntity cardEntity = new CardEntity(
                        cardRegistration.getCard().id,
                        cardRegistration.getCard().mask,
                        cardRegistration.getCard().expiry,
                        cardRegistration.getCard().brand);
                AppDatabase.getInstance(fragment.getActivity()).cardDao().insert(cardEntity);

                ((ActivityMain) Objects.requireNonNull(fragment.getActivity())).navController.navigateUp();
                break;
            case PENDING:
            case FAILED:
                AppLog.error("error. Type=" + cardRegistration.getStatus());
                break;
            // Any other status is logged by its raw name, which can name a status outside the
            // known cases.
            default:
                AppLog.error("unknown type: " + cardRegistration.getStatusName());
        }
    }
}
