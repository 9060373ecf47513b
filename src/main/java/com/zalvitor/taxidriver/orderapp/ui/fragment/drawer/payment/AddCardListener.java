/*
 * Asks the host to open card registration; FragmentPayment implements it.
 */
package com.zalvitor.taxidriver.orderapp.ui.fragment.drawer.payment;

public interface AddCardListener {
    void addCard();
}
