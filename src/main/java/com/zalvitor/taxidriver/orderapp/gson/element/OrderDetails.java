/*
 * Serializable order options; car type, payment type and pickup time are fixed at construction,
 * while payment id and passenger are filled in later through setters.
 */
package com.zalvitor.taxidriver.orderapp.gson.element;

import java.io.Serializable;

/**
 * The options of an order: car type, payment and, for a booking, the pickup time.
 */
public class OrderDetails implements Serializable {
    private CarType carType;
    private String paymentType;
    private String paymentId;
    private DateValue pickupTime;
    private ProfileRequest passenger;

    /**
     * Leaves every field null.
     */
    public OrderDetails() {
    }

    public OrderDetails(CarType carType, String paymentType, DateValue pickupTime) {
        this.carType = carType;
        this.paymentType = paymentType;
        // paymentId and passenger stay null until their setters run.
        this.pickupTime = pickupTime;
    }

    public CarType getCarType() {
        return carType;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public String getPaymentId() {
        return paymentId;
    }

    public void setPaymentId(String paymentId) {
        this.paymentId = paymentId;
    }

    public DateValue getPickupTime() {
        return pickupTime;
    }

    /**
     * Returns the same value as getPickupTime.
     */
    public DateValue getTime() {
        return pickupTime;
    }

    public ProfileRequest getPassenger() {
        return passenger;
    }

    public void setPassenger(ProfileRequest passenger) {
        this.passenger = passenger;
    }
}
