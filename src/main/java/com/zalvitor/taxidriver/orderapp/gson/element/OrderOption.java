/*
 * Holds the three options chosen on the pickup map; no setter changes them after construction.
 */
package com.zalvitor.taxidriver.orderapp.gson.element;

/**
 * The order options shown on the pickup map: car type, payment type and an optional order time.
 */
public class OrderOption implements Cloneable {
    private CarType carOption;
    private String paymentType;
    private DateValue orderTime;

    public OrderOption(CarType carOption, String paymentType, DateValue orderTime) {
        this.carOption = carOption;
        this.paymentType = paymentType;
        this.orderTime = orderTime;
    }

    public CarType getCarOption() {
        return carOption;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public DateValue getOrderTime() {
        return orderTime;
    }

    @Override
    public OrderOption clone() {
        // Builds a new object over the same CarType and DateValue references rather than copying
        // them, and skips super.clone, so no CloneNotSupportedException can arise.
        return new OrderOption(carOption, paymentType, orderTime);
    }
}
