/*
 * Base of the answer types: AdvertisementMetadata, MessageMetadata, SearchMetadata and
 * SubscriberMetadata add their fields to its string status and message. Both stay null until set,
 * and no status values are defined here.
 */
package com.lorsavia.webreader.view.data.response;

import java.io.Serializable;

/**
 * Base of every answer of the web service: a status and a message.
 */
public class WSBase implements Serializable {

    private String status;
    private String message;

    public WSBase() {
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
