/*
 * Payment method screen with a bank card tab at position 0 and an Ecard tab at position 1. The
 * tabs swap child fragments in fragment_container. The bank card tab shows BankCardFragment when
 * cards are stored in the local database, and FragmentCardRegistration when none are;
 * onCardChanged repeats that check. With exactly one configured payment method the tabs are hidden
 * and that method's screen is shown directly. A chosen option's id becomes the payment id of the
 * order held by the view model that matches the parent menu, and the screen then navigates up.
 */
package com.zalvitor.taxidriver.orderapp.ui.fragment.drawer.payment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import common.util.log.AppLog;

import com.google.android.material.tabs.TabLayout;
import com.zalvitor.taxidriver.city_taxi_praha.orderapp.R;
import com.zalvitor.taxidriver.orderapp.App;
import com.zalvitor.taxidriver.orderapp.basefragment.ActivityFragment;
import com.zalvitor.taxidriver.orderapp.presentation.viewmodel.DropoffController;
import com.zalvitor.taxidriver.orderapp.presentation.viewmodel.PaymentOptionsDao;
import com.zalvitor.taxidriver.orderapp.enums.PaymentType;
import com.zalvitor.taxidriver.orderapp.gson.element.OrderDetails;
import com.zalvitor.taxidriver.orderapp.model.db.AppDatabase;

public class FragmentPayment extends ActivityFragment implements CardChangeListener, AddCardListener, PaymentOptionListener {

    private TabLayout tabLayout;

    private void showPaymentScreen() {
        // With no stored card the user goes straight to registration. After the first card is
        // saved, onCardChanged finds one and shows the list.
        if (AppDatabase.getInstance(App.getAppContext()).cardDao().getBankCards().isEmpty()) {
            addCard();
        } else {
            replaceFragment(new BankCardFragment(this, this));
        }
    }

    private void replaceFragment(Fragment fragment) {
        // The child fragment manager keeps these screens inside this fragment, and replace removes
        // the one shown before.
        FragmentTransaction fm = getChildFragmentManager().beginTransaction();
        fm.replace(R.id.fragment_container, fragment);
        fm.commit();
    }

    @Override
    public void onCardChanged() {
        // Changes that arrive while isAdded() is false are dropped. Otherwise the bank card screen is
        // rebuilt only when the first tab is selected.
        if (!isAdded()) {
            return;
        }
        if (tabLayout.getTabAt(0).isSelected()) {
            showPaymentScreen();
        }
    }

    @Override
    public void addCard() {
        // This fragment is passed as the CardChangeListener, so a finished registration rebuilds
        // the bank card screen.
        replaceFragment(new FragmentCardRegistration(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_payment, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Find the tab layout that shows the tabs
        tabLayout = view.findViewById(R.id.sliding_tabs);
        // The listener is added before the tabs are selected below, so those selections build the
        // screens.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getPosition() == 0) {
                    showPaymentScreen();
                } else if (tab.getPosition() == 1) {
                    // Both tabs route an Ecard choice to onOptionSelected.
                    replaceFragment(new EcardFragment(id -> onOptionSelected(id)));
                }
            }
        });

        // With one method there is nothing to choose, so the tabs are hidden.
        if (App.getConfiguration().getPaymentMethods().length == 1) {
            tabLayout.setVisibility(View.GONE);
            final String type = App.getConfiguration().getPaymentMethods()[0].getType();
            switch (PaymentType.fromName(type)) {
                case BANKCARD:
                    showPaymentScreen();
                    break;
                case TAXICARD:
                    replaceFragment(new EcardFragment(this::onOptionSelected));
                    break;
                default:
                    // A type outside these cases leaves the container empty.
                    AppLog.error("Unhandled payment type: " + type);
            }

        } else {
            // If both options are available, select Ecard when no bank cards are stored
            tabLayout.getTabAt(1).select();
            // Tab 1 is selected first, so the later select of tab 0 is a change and fires
            // onTabSelected rather than onTabReselected. With stored cards, both screens are built
            // in turn and the bank card screen is the one left.
            if (!AppDatabase.getInstance(App.getAppContext()).cardDao().getBankCards().isEmpty()) {
                tabLayout.getTabAt(0).select();
            }
        }
    }

    @Override
    public void onOptionSelected(long id) {
        // getParentMenu tells which order to update. Any other menu id returns without navigating,
        // so the screen stays open.
        switch (getParentMenu()) {
            case R.id.nav_fragment_order_options:
                final OrderDetails orderDetailsBuilder = activityMain.getViewModel(DropoffController.class).getOrderDetails().getValue();
                // The id is stored as text: 42 becomes "42".
                orderDetailsBuilder.setPaymentId(String.valueOf(id));
                // The changed order is handed back to the view model through setOrder.
                activityMain.getViewModel(DropoffController.class).setOrder(orderDetailsBuilder);

                break;
            case R.id.nav_fragment_preorder:
                final OrderDetails preorderBuilder = activityMain.getViewModel(PaymentOptionsDao.class).getOrderDetails().getValue();
                preorderBuilder.setPaymentId(String.valueOf(id));
                activityMain.getViewModel(PaymentOptionsDao.class).setOrder(preorderBuilder);
                break;
            default:
                return;
        }
        // Runs only after one of the two orders has been updated.
        activityMain.navController.navigateUp();
    }
}
