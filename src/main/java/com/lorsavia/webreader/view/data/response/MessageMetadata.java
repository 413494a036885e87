/*
 * Adds a message list to WSBase's status and message. The list is null until set, and the getter
 * returns the same reference.
 */
package com.lorsavia.webreader.view.data.response;

import java.util.List;

/**
 * The messages the service has for the app.
 */
public class MessageMetadata extends WSBase {

    private List<MessageData> messages;

    public MessageMetadata() {
    }

    public List<MessageData> getMessages() {
        return messages;
    }

    public void setMessages(List<MessageData> messages) {
        this.messages = messages;
    }
}
