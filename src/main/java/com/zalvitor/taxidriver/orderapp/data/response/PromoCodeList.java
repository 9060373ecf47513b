/*
 * Response body whose only addition to RequestBody is the array of promo codes.
 */
package com.zalvitor.taxidriver.orderapp.data.response;

import com.zalvitor.taxidriver.orderapp.gson.element.PromoCode;
import com.zalvitor.taxidriver.orderapp.gson.element.RequestBody;

public class PromoCodeList extends RequestBody {
    public PromoCode[] promoCodes;
}
