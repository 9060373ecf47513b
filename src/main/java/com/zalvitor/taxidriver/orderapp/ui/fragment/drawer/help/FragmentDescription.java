/*
 * Shows one help entry's body text and, below it, a comment box whose text is sent to the server
 * with OrderApi.comment under the entry's id. The base class reads the description argument and
 * fills the body; this subclass then sets up the comment field and submit button, except for the
 * FAQ entry. afterTextChanged keeps the submit button visible only while the field holds text. The
 * field is disabled while a comment is being sent. It is cleared and re-enabled on success, and
 * re-enabled on error if the fragment is still added.
 */
package com.zalvitor.taxidriver.orderapp.ui.fragment.drawer.help;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zalvitor.taxidriver.city_taxi_praha.orderapp.R;
import com.zalvitor.taxidriver.orderapp.api.ApiResponse;
import com.zalvitor.taxidriver.orderapp.api.OrderApi;
import com.zalvitor.taxidriver.orderapp.ui.activity.ActivityMain;

public class FragmentDescription extends FragmentDescriptionBase implements TextWatcher {

    private EditText commentField;
    private View submitButton;

    /**
     * Disabling the field first keeps the text from being edited while the request is open. When
     * handleRideResponse consumes the reply, the method returns early and the field is left
     * disabled.
     */
    private void sendComment() {
        commentField.setEnabled(false);
        OrderApi.comment(description.id, commentField.getText().toString(),
                new Response.Listener<ApiResponse>() {
                    @Override
                    public void onResponse(ApiResponse response) {
                        if (handleRideResponse(response)) {
                            return;
                        }
                        // Clearing the text also hides the submit button through afterTextChanged,
                        // so the same comment can't be sent twice.
                        commentField.setText("");
                        commentField.setEnabled(true);
                        activity.showToastResource(R.string.message_successful_commit);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        showError(error);
                        // Re-enabled only when isAdded() returns true; otherwise the field stays
                        // disabled.
                        if (isAdded()) {
                            commentField.setEnabled(true);
                        }
                    }
                });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_description, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The super call must come first: it sets description and bodyText, which the title checks
        // below read.
        super.onViewCreated(view, savedInstanceState);

        ActivityMain.setupView(view, true);

        // Titles are compared with localized string resources, so the match follows the strings of
        // the current locale.
        if (getString(R.string.title_faq).equals(description.title)) {
            // The FAQ only shows the body text
            return;
        }
        if (getString(R.string.title_message_to_developers).equals(description.title)) {
            // Messages to the developers hide the body text
            bodyText.setVisibility(View.GONE);
        }

        commentField = view.findViewById(R.id.edtComment);
        commentField.addTextChangedListener(this);

        // An entry with the id "TERMS" hides both the comment field and its title; every other id
        // shows them.
        final int visibility = "TERMS".equals(description.id) ? View.GONE : View.VISIBLE;
        commentField.setVisibility(visibility);
        view.findViewById(R.id.tvCommentTitle).setVisibility(visibility);

        submitButton = view.findViewById(R.id.btnSubmit);
        submitButton.setOnClickListener(v -> sendComment());
    }

    @Override
    public void afterTextChanged(Editable s) {
        // An empty field hides the button, so an empty comment can't be submitted; one typed
        // letter shows it again.
        submitButton.setVisibility(s.length() == 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
