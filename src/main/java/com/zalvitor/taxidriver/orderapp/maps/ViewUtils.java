/*
 * Holds small view helpers.
 */
package com.zalvitor.taxidriver.orderapp.maps;

import android.view.View;
import android.widget.TextView;

import com.zalvitor.taxidriver.city_taxi_praha.orderapp.R;

/**
 * Puts the success drawable in the end position of a view's text.
 */
public class ViewUtils {
    /**
     * Puts the success mark at the end of the view's text.
     */
    public static void showSuccess(View view) {
        ((TextView) view).setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_success, 0);
    }
}
