/*
 * Maps an alias string to a subscriber id. The one-argument constructor leaves subscriberId null,
 * and with no equals or hashCode override, instances compare by identity.
 */
package com.lorsavia.webreader.data;

import java.io.Serializable;

public class SubscriberAliases implements Serializable
{

    private String subscriberAlias;

    private String subscriberId;

    public SubscriberAliases()
    {
    }

    public SubscriberAliases(String subscriberAlias)
    {
        this.subscriberAlias = subscriberAlias;
    }

    public SubscriberAliases(String subscriberAlias, String subscriberId)
    {
        this.subscriberAlias = subscriberAlias;
        this.subscriberId = subscriberId;
    }

    public String getSubscriberAlias()
    {
        return this.subscriberAlias;
    }

    public void setSubscriberAlias(String subscriberAlias)
    {
        this.subscriberAlias = subscriberAlias;
    }

    public String getSubscriberId()
    {
        return this.subscriberId;
    }

    public void setSubscriberId(String subscriberId)
    {
        this.subscriberId = subscriberId;
    }

}
