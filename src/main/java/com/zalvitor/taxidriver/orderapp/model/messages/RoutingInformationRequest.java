package com.zalvitor.taxidriver.orderapp.model.messages;

import com.zalvitor.taxidriver.orderapp.gson.element.RequestBody;

/**
 * Asks for a token and the server's address; it carries nothing.
 */
public class RoutingInformationRequest extends RequestBody {
}
