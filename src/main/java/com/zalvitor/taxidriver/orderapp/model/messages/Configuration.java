/*
 * Holds the dispatch configuration read from the login answer. Its fields are left at their
 * defaults when the JSON omits them.
 */
package com.zalvitor.taxidriver.orderapp.model.messages;

import com.zalvitor.taxidriver.orderapp.gson.element.CarTypeOption;
import com.zalvitor.taxidriver.orderapp.gson.element.PaymentCard;

/**
 * The dispatch's configuration: car types, payment methods, whether a drop-off is mandatory and
 * the default country.
 */
public class Configuration {
    /**
     * Null when the JSON has no carTypes array.
     */
    private CarTypeOption[] carTypes;
    private PaymentCard[] paymentMethods;
    /**
     * Stays false when the JSON omits it.
     */
    private boolean dropoffMandatory;
    private String defaultCountry;

    public CarTypeOption[] getCarTypes() {
        return carTypes;
    }

    public PaymentCard[] getPaymentMethods() {
        return paymentMethods;
    }

    public boolean isDropoffMandatory() {
        return dropoffMandatory;
    }

    public String getDefaultCountry() {
        return defaultCountry;
    }
}
