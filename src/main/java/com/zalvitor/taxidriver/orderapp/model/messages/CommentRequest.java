/*
 * Sends a comment for the item with the given id, along with the header.
 */
package com.zalvitor.taxidriver.orderapp.model.messages;

import com.zalvitor.taxidriver.orderapp.gson.element.RequestBody;
import com.zalvitor.taxidriver.orderapp.gson.element.RequestHeader;

public class CommentRequest extends RequestBody {
    private final RequestHeader header;
    private final String id;
    private final String comment;

    public CommentRequest(RequestHeader header, String id, String comment) {
        this.header = header;
        this.id = id;
        this.comment = comment;
    }
}
