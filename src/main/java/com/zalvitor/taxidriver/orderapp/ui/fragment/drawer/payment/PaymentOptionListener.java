/*
 * Callback receiving the id of the chosen payment option.
 */
package com.zalvitor.taxidriver.orderapp.ui.fragment.drawer.payment;

public interface PaymentOptionListener {
    void onOptionSelected(long id);
}
