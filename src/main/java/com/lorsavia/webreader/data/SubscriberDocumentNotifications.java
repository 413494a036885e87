/*
 * Wraps a SubscriberDocumentNotificationsId and nothing else; every notification value lives in
 * the id, and this class compares by identity.
 */
package com.lorsavia.webreader.data;

import java.io.Serializable;

public class SubscriberDocumentNotifications implements Serializable
{

    private SubscriberDocumentNotificationsId id;

    public SubscriberDocumentNotifications()
    {
    }

    public SubscriberDocumentNotifications(SubscriberDocumentNotificationsId id)
    {
        this.id = id;
    }

    public SubscriberDocumentNotificationsId getId()
    {
        return this.id;
    }

    public void setId(SubscriberDocumentNotificationsId id)
    {
        this.id = id;
    }

}
