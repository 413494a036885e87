/*
 * Holds one value of an extension field for a subscriber: its own record id, the subscriber id,
 * the ext field id and a string value. The three-argument constructor leaves value null, and
 * nothing checks any of the ids. No equals or hashCode is defined, so instances compare by
 * identity.
 */
package com.lorsavia.webreader.data;

import java.io.Serializable;

public class SubscriberExtField implements Serializable
{

    private int subscriberExtFieldId;

    private String subscriberId;

    private int extFieldId;

    private String value;

    public SubscriberExtField()
    {
    }

    /**
     * Argument order is record id, subscriber id, then field id; both int ids share a type, so
     * swapping them compiles without error.
     */
    public SubscriberExtField(int subscriberExtFieldId, String subscriberId, int extFieldId)
    {
        this.subscriberExtFieldId = subscriberExtFieldId;
        this.subscriberId = subscriberId;
        this.extFieldId = extFieldId;
    }

    public SubscriberExtField(int subscriberExtFieldId,
                              String subscriberId,
                              int extFieldId,
                              String value)
    {
        this.subscriberExtFieldId = subscriberExtFieldId;
        this.subscriberId = subscriberId;
        this.extFieldId = extFieldId;
        this.value = value;
    }

    public int getSubscriberExtFieldId()
    {
        return this.subscriberExtFieldId;
    }

    public void setSubscriberExtFieldId(int subscriberExtFieldId)
    {
        this.subscriberExtFieldId = subscriberExtFieldId;
    }

    public String getSubscriberId()
    {
        return this.subscriberId;
    }

    public void setSubscriberId(String subscriberId)
    {
        this.subscriberId = subscriberId;
    }

    public int getExtFieldId()
    {
        return this.extFieldId;
    }

    public void setExtFieldId(int extFieldId)
    {
        this.extFieldId = extFieldId;
    }

    public String getValue()
    {
        return this.value;
    }

    public void setValue(String value)
    {
        this.value = value;
    }

}
