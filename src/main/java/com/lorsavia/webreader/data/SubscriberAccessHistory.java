/*
 * Wraps a SubscriberAccessHistoryId and nothing else, so every value of a history row lives in
 * that id, and rows compare by identity unless their ids are compared.
 */
package com.lorsavia.webreader.data;

import java.io.Serializable;

public class SubscriberAccessHistory implements Serializable
{

    private SubscriberAccessHistoryId id;

    public SubscriberAccessHistory()
    {
    }

    public SubscriberAccessHistory(SubscriberAccessHistoryId id)
    {
        this.id = id;
    }

    public SubscriberAccessHistoryId getId()
    {
        return this.id;
    }

    public void setId(SubscriberAccessHistoryId id)
    {
        this.id = id;
    }

}
