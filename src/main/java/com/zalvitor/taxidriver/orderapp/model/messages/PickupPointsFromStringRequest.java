/*
 * Asks for pickup points that match a text search; the query is wrapped in a SearchQuery under the
 * key search.
 */
package com.zalvitor.taxidriver.orderapp.model.messages;

import com.zalvitor.taxidriver.orderapp.gson.element.RequestBody;
import com.zalvitor.taxidriver.orderapp.gson.element.RequestHeader;
import com.zalvitor.taxidriver.orderapp.gson.element.SearchQuery;

public class PickupPointsFromStringRequest extends RequestBody {
    private final RequestHeader header;
    /**
     * Serializes as an object of the form {"query": ...}.
     */
    private final SearchQuery search;

    public PickupPointsFromStringRequest(RequestHeader header, SearchQuery search) {
        this.header = header;
        this.search = search;
    }
}
