/*
 * Composite key for a document notification to a subscriber: subscriber id, int document id,
 * notify date and a welcome flag. All four take part in equals and hashCode. The same subscriber
 * and document can therefore appear once as a welcome notice and once as a non-welcome one, or
 * under different dates.
 */
package com.lorsavia.webreader.data;

import java.io.Serializable;
import java.util.Date;

public class SubscriberDocumentNotificationsId implements Serializable
{

    private String subscriberId;

    private int documentId;

    private Date notifyDate;

    private boolean welcome;

    public SubscriberDocumentNotificationsId()
    {
    }

    /**
     * Leaves notifyDate null, so this id equals only ids whose date is also null.
     */
    public SubscriberDocumentNotificationsId(String subscriberId, int documentId, boolean welcome)
    {
        this.subscriberId = subscriberId;
        this.documentId = documentId;
        this.welcome = welcome;
    }

    public SubscriberDocumentNotificationsId(String subscriberId,
                                             int documentId,
                                             Date notifyDate,
                                             boolean welcome)
    {
        this.subscriberId = subscriberId;
        this.documentId = documentId;
        this.notifyDate = notifyDate;
        this.welcome = welcome;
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

    public Date getNotifyDate()
    {
        return this.notifyDate;
    }

    public void setNotifyDate(Date notifyDate)
    {
        this.notifyDate = notifyDate;
    }

    public boolean isWelcome()
    {
        return this.welcome;
    }

    public void setWelcome(boolean welcome)
    {
        this.welcome = welcome;
    }

    @Override
    public boolean equals(Object other)
    {
        if ((this == other)) return true;
        if ((other == null)) return false;
        if (!(other instanceof SubscriberDocumentNotificationsId)) return false;
        SubscriberDocumentNotificationsId castOther = (SubscriberDocumentNotificationsId) other;

        // subscriberId and notifyDate are compared null-safely, while documentId and welcome are
        // compared as primitives. Dates match when they hold the same millisecond value.
        return ((this.getSubscriberId() == castOther.getSubscriberId()) || (this.getSubscriberId() != null
                && castOther.getSubscriberId() != null && this.getSubscriberId().equals(castOther.getSubscriberId())))
               && (this.getDocumentId() == castOther.getDocumentId())
               && ((this.getNotifyDate() == castOther.getNotifyDate()) || (this.getNotifyDate() != null
                       && castOther.getNotifyDate() != null && this.getNotifyDate().equals(castOther.getNotifyDate())))
               && (this.isWelcome() == castOther.isWelcome());
    }

    @Override
    public int hashCode()
    {
        // Example: a null subscriberId, documentId 0, a null date and welcome true give 629,
        // 23273, 861101, then 37*861101+1 = 31860738.
        int result = 17;

        result = 37 * result + (getSubscriberId() == null ? 0 : this.getSubscriberId().hashCode());
        result = 37 * result + this.getDocumentId();
        result = 37 * result + (getNotifyDate() == null ? 0 : this.getNotifyDate().hashCode());
        result = 37 * result + (this.isWelcome() ? 1 : 0);
        return result;
    }

}
