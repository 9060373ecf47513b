/*
 * Wraps a search string, serialized under the key query.
 */
package com.zalvitor.taxidriver.orderapp.gson.element;

public class SearchQuery {
    private final String query;

    public SearchQuery(String query) {
        this.query = query;
    }
}
