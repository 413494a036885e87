/*
 * Composite key of a SubscriberAccess: a subscriber id string and an int document id. They are
 * compared and hashed together, so two ids with the same pair are interchangeable as keys in
 * hashed collections.
 */
package com.lorsavia.webreader.data;

import java.io.Serializable;

public class SubscriberAccessId implements Serializable
{

    private String subscriberId;

    private int documentId;

    public SubscriberAccessId()
    {
    }

    public SubscriberAccessId(String subscriberId, int documentId)
    {
        this.subscriberId = subscriberId;
        this.documentId = documentId;
    }

    public String getSubscriberId()
    {
        return this.subscriberId;
    }

    public void setSubscriberId(String subscriberId)
    {
        this.subscriberId = subscriberId;
    }

    public int getDocumentId()
    {
        return this.documentId;
    }

    public void setDocumentId(int documentId)
    {
        this.documentId = documentId;
    }

    @Override
    public boolean equals(Object other)
    {
        if ((this == other)) return true;
        if ((other == null)) return false;
        if (!(other instanceof SubscriberAccessId)) return false;
        SubscriberAccessId castOther = (SubscriberAccessId) other;

        // subscriberId is matched null-safely; documentId is a primitive, so == compares values
        // directly.
        return ((this.getSubscriberId() == castOther.getSubscriberId()) || (this.getSubscriberId() != null
                && castOther.getSubscriberId() != null && this.getSubscriberId().equals(castOther.getSubscriberId())))
               && (this.getDocumentId() == castOther.getDocumentId());
    }

    @Override
    public int hashCode()
    {
        // Example: a null subscriberId and documentId 5 give 37*17+0 = 629, then 37*629+5 = 23278.
        int result = 17;

        result = 37 * result + (getSubscriberId() == null ? 0 : this.getSubscriberId().hashCode());
        result = 37 * result + this.getDocumentId();
        return result;
    }

}
