/*
 * Carries one service message with an int id and a view count. Both ints read 0 when unset, and
 * the text reads null. Nothing here counts views, so any limit on how often a message is shown
 * must be kept by the code that reads numberViews.
 */
package com.lorsavia.webreader.view.data.response;

import java.io.Serializable;

/**
 * A message of the service, shown to the reader a limited number of times.
 */
public class MessageData implements Serializable {

    private int messageId;
    private int numberViews;
    private String message;

    public MessageData() {
    }

    public int getMessageId() {
        return messageId;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public int getNumberViews() {
        return numberViews;
    }

    public void setNumberViews(int numberViews) {
        this.numberViews = numberViews;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
