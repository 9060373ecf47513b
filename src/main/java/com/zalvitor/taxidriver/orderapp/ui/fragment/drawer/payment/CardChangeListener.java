/*
 * Signals a change to stored cards; FragmentPayment rebuilds its screen.
 */
package com.zalvitor.taxidriver.orderapp.ui.fragment.drawer.payment;

public interface CardChangeListener {
    void onCardChanged();
}
