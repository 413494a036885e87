/*
 * Extends WSBase with a string subscriber id and a primitive flag that reads false unless set.
 * PurchaseMetadata inherits both fields.
 */
package com.lorsavia.webreader.view.data.response;

/**
 * The answer of the subscriber service to a sign-in: the status, the subscriber id and whether an
 * existing subscriber was found.
 */
public class SubscriberMetadata extends WSBase {

    private String subscriberId;
    private boolean foundExistingSubscriber;

    public SubscriberMetadata() {
    }

    public String getSubscriberId() {
        return subscriberId;
    }

    public void setSubscriberId(String subscriberId) {
        this.subscriberId = subscriberId;
    }

    /**
     * The getter is named after the field, with no is or get prefix.
     */
    public boolean foundExistingSubscriber() {
        return foundExistingSubscriber;
    }

    public void setFoundExistingSubscriber(boolean foundExistingSubscriber) {
        this.foundExistingSubscriber = foundExistingSubscriber;
    }
}
