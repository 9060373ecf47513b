/*
 * Describes a promo code shown to the user, read from JSON.
 */
package com.zalvitor.taxidriver.orderapp.gson.element;

import java.io.Serializable;

public class PromoCode implements Serializable {
    public String title;
    public String subTitle;
    /**
     * Read as a nested DateValue object.
     */
    public DateValue validUntil;
}
