/*
 * Holds an order poll answer. The info block is read into state, whose action says what to do
 * next, and the order's state is read into order.
 */
package com.zalvitor.taxidriver.orderapp.response.data;

import com.google.gson.annotations.SerializedName;
import com.zalvitor.taxidriver.orderapp.gson.element.OrderInfo;
import com.zalvitor.taxidriver.orderapp.gson.element.RequestBody;
import com.zalvitor.taxidriver.orderapp.gson.element.ResponseInfo;

/**
 * The answer to an order poll: the info block, whose action says what to do next, and the
 * order's state.
 */
public class OrderPoll extends RequestBody {
    /**
     * Maps the JSON key info onto the field state.
     */
    @SerializedName("info")
    public ResponseInfo state;
    private OrderInfo order;

    public OrderInfo getOrderInfo() {
        return order;
    }

    /**
     * Returns the same object as getOrderInfo.
     */
    public OrderInfo getOrder() {
        return order;
    }
}
