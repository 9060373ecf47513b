/*
 * Lets the user change the car type, payment type and pickup time of either the pickup map's order
 * or a preorder booking; isPickupMapMenu decides which. Each tap reads the current option with
 * getOption and builds the next value. setOption then writes that value to the view models and
 * redraws the rows through showOption. On the pickup map the options live in PickupViewModel and
 * are copied into DropoffController's order, while a booking keeps them only in
 * PaymentOptionsDao's order details.
 */
package com.zalvitor.taxidriver.orderapp.ui.fragment.drawer.pickup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvitor.taxidriver.city_taxi_praha.orderapp.R;
import com.zalvitor.taxidriver.orderapp.App;
import com.zalvitor.taxidriver.orderapp.api.RequestFactory;
import com.zalvitor.taxidriver.orderapp.basefragment.ActivityFragment;
import com.zalvitor.taxidriver.orderapp.data.viewmodel.PickupViewModel;
import com.zalvitor.taxidriver.orderapp.gson.element.CarType;
import com.zalvitor.taxidriver.orderapp.gson.element.CarTypeOption;
import com.zalvitor.taxidriver.orderapp.gson.element.DateValue;
import com.zalvitor.taxidriver.orderapp.gson.element.OrderDetails;
import com.zalvitor.taxidriver.orderapp.gson.element.OrderOption;
import com.zalvitor.taxidriver.orderapp.presentation.viewmodel.DropoffController;
import com.zalvitor.taxidriver.orderapp.presentation.viewmodel.PaymentOptionsDao;

import java.util.Date;

/**
 * The options of the order being made: a tap on a row moves it to its next value (car type,
 * payment type, pickup now or in an hour); the card row opens the payment methods.
 */
public class FragmentOrderOptions extends ActivityFragment {
    /**
     * One hour in milliseconds: 60 × 60 × 1000 = 3,600,000.
     */
    private static final long HOUR = 60 * 60 * 1000;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_order_options, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        CarTypeOption[] carTypes = App.getConfiguration().getCarTypes();
        view.findViewById(R.id.tvCarType).setOnClickListener(v -> {
            OrderOption option = getOption();
            // Cycles through the configured car types. With three types at index 2, (2 + 1) % 3
            // gives 0, the first again. A code missing from the configuration counts as index 0,
            // so the tap moves to index 1.
            CarTypeOption next = carTypes[(carTypeIndex(option) + 1) % carTypes.length];
            setOption(new OrderOption(new CarType(next.getCode()), option.getPaymentType(), option.getOrderTime()));
        });
        view.findViewById(R.id.tvPaymentType).setOnClickListener(v -> {
            OrderOption option = getOption();
            // ONBOARD and ONLINE alternate; any other stored value becomes ONBOARD.
            String payment = "ONBOARD".equals(option.getPaymentType()) ? "ONLINE" : "ONBOARD";
            setOption(new OrderOption(option.getCarOption(), payment, option.getOrderTime()));
        });
        view.findViewById(R.id.tvOrderTime).setOnClickListener(v -> {
            OrderOption option = getOption();
            // No time, meaning now, becomes the moment of the tap plus one hour; any set time goes
            // back to now.
            DateValue time = option.getOrderTime() == null ? new DateValue(new Date(System.currentTimeMillis() + HOUR)) : null;
            setOption(new OrderOption(option.getCarOption(), option.getPaymentType(), time));
        });
        // The payment screen gets nav_fragment_order_options as parent on the pickup map and
        // nav_fragment_preorder in a booking.
        view.findViewById(R.id.tvPaymentCard).setOnClickListener(v -> activityMain.navigate(R.id.nav_fragment_payment, null,
                isPickupMapMenu() ? R.id.nav_fragment_order_options : R.id.nav_fragment_preorder));
        showOption(getOption());
    }

    /**
     * The order of the pickup map, or the booking of the preorder menu.
     */
    private DropoffController getOrder() {
        return isPickupMapMenu() ? activityMain.getViewModel(DropoffController.class)
                : activityMain.getViewModel(PaymentOptionsDao.class);
    }

    private OrderOption getOption() {
        if (isPickupMapMenu()) {
            return activityMain.getViewModel(PickupViewModel.class).getOrderOption().getValue();
        }
        OrderDetails details = getOrder().getOrderDetails().getValue();
        // A booking's options are rebuilt from its order details on each call, since they are kept
        // nowhere else.
        return new OrderOption(details.getCarType(), details.getPaymentType(), details.getPickupTime());
    }

    /**
     * The pickup map shows the options and its order is made with them; a booking of the
     * preorder menu keeps them in its own order.
     */
    private void setOption(OrderOption option) {
        if (isPickupMapMenu()) {
            activityMain.getViewModel(PickupViewModel.class).setOrderOption(option);
        }
        DropoffController order = getOrder();
        // A fresh OrderDetails replaces the old one, so only the payment id is carried over; any
        // other field of the previous details is dropped.
        OrderDetails details = new OrderDetails(option.getCarOption(), option.getPaymentType(), option.getOrderTime());
        // the card chosen on the payment screen stays the order's
        details.setPaymentId(order.getOrderDetails().getValue().getPaymentId());
        order.setOrder(details);
        showOption(option);
    }

    private void showOption(OrderOption option) {
        // requireView throws without a view; this is called only from onViewCreated and its click
        // listeners.
        View view = requireView();
        ((TextView) view.findViewById(R.id.tvCarType)).setText(
                App.getConfiguration().getCarTypes()[carTypeIndex(option)].getName());
        ((TextView) view.findViewById(R.id.tvPaymentType)).setText(
                "ONLINE".equals(option.getPaymentType()) ? R.string.label_online : R.string.label_cash);
        ((TextView) view.findViewById(R.id.tvOrderTime)).setText(option.getOrderTime() == null
                ? getString(R.string.label_now) : RequestFactory.formatDate(option.getOrderTime()));
    }

    private int carTypeIndex(OrderOption option) {
        CarTypeOption[] carTypes = App.getConfiguration().getCarTypes();
        for (int i = 0; i < carTypes.length; i++) {
            if (carTypes[i].getCode().equals(option.getCarOption().getCode())) {
                return i;
            }
        }
        // An unknown car code falls back to the first type, both for the label and for cycling.
        return 0;
    }
}
