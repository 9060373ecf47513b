/*
 * Rewrites the field's whole text on every change: it drops everything but digits and puts a space
 * before every fourth digit after the first.
 */
package com.zalvitor.taxidriver.orderapp.ui.view;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Shows an e-card number in groups of four digits.
 */
public class EcardTextWatcher implements TextWatcher {
    private boolean formatting;

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (formatting) {
            return;
        }
        String digits = s.toString().replaceAll("\\D", "");
        StringBuilder grouped = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            // Example: "123-456789" gives digits "123456789", written back as "1234 5678 9".
            if (i > 0 && i % 4 == 0) {
                grouped.append(' ');
            }
            grouped.append(digits.charAt(i));
        }
        // replace fires afterTextChanged again; the flag makes that nested call return at once
        // instead of looping.
        formatting = true;
        s.replace(0, s.length(), grouped);
        formatting = false;
    }
}
