/*
 * Saves a waypoint as a favorite; the waypoint's kind goes as its enum name text.
 */
package com.zalvitor.taxidriver.orderapp.model.messages;

import com.zalvitor.taxidriver.orderapp.gson.element.RequestBody;
import com.zalvitor.taxidriver.orderapp.gson.element.RequestHeader;
import com.zalvitor.taxidriver.orderapp.gson.element.Waypoint;

public class FavoriteRequest extends RequestBody {
    private final RequestHeader header;
    /**
     * Serialized under the key favorite.
     */
    private final Waypoint favorite;

    public FavoriteRequest(RequestHeader header, Waypoint favorite) {
        this.header = header;
        this.favorite = favorite;
    }
}
