/*
 * Pairs a SubscriberFriendsId with a time. The two-argument constructor stores its timestamp
 * parameter in time, and the one-argument one leaves time null. With neither equals nor hashCode
 * overridden, instances compare by identity.
 */
package com.lorsavia.webreader.data;

import java.io.Serializable;
import java.util.Date;

public class SubscriberFriends implements Serializable
{
    private SubscriberFriendsId id;

    private Date time;
    
    public SubscriberFriends()
    {
    }

    public SubscriberFriends(SubscriberFriendsId id)
    {
        this.id = id;
    }

    public SubscriberFriends(SubscriberFriendsId id, Date timestamp)
    {
        this.id = id;
        this.time = timestamp;
    }

    public SubscriberFriendsId getId()
    {
        return this.id;
    }

    public void setId(SubscriberFriendsId id)
    {
        this.id = id;
    }

    public Date getTime()
    {
		return time;
	}

	public void setTime(Date time)
	{
		this.time = time;
	}
}
