/*
 * Records a device registered to a subscriber: a SubscriberDevicesId holding device id, type and
 * subscriber id, plus a device token and dates for last access, creation and sign-up. Equality and
 * hashing are defined on the three id values only, so the token and dates can change without
 * affecting either.
 */
package com.lorsavia.webreader.data;

import java.io.Serializable;
import java.util.Date;

public class SubscriberDevices implements Serializable
{

    private SubscriberDevicesId id;

    private String deviceToken;

    private Date lastAccessed;

    private Date created;

    private Date signUpDate;

    public SubscriberDevices()
    {
    }

    /**
     * Leaves deviceToken and all three dates null.
     */
    public SubscriberDevices(SubscriberDevicesId id)
    {
        this.id = id;
    }

    public SubscriberDevices(SubscriberDevicesId id, String deviceToken)
    {
        this.id = id;
        this.deviceToken = deviceToken;
    }

    public SubscriberDevicesId getId()
    {
        return this.id;
    }

    public void setId(SubscriberDevicesId id)
    {
        this.id = id;
    }

    public String getDeviceToken()
    {
        return this.deviceToken;
    }

    public void setDeviceToken(String deviceToken)
    {
        this.deviceToken = deviceToken;
    }

    public void setLastAccessed(Date lastAccessed)
    {
        this.lastAccessed = lastAccessed;
    }

    public Date getLastAccessed()
    {
        return lastAccessed;
    }

    public void setCreated(Date created)
    {
        this.created = created;
    }

    public Date getCreated()
    {
        return created;
    }

    public void setSignUpDate(Date signUpDate)
    {
        this.signUpDate = signUpDate;
    }

    public Date getSignUpDate()
    {
        return signUpDate;
    }

    @Override
    public boolean equals(Object other)
    {
        if ((this == other)) return true;
        if ((other == null)) return false;
        if (!(other instanceof SubscriberDevices)) return false;
        SubscriberDevices castOther = (SubscriberDevices) other;

        // Reads the fields of both ids directly, so both objects must have a non-null id. Unlike
        // SubscriberDevicesId.equals, this also compares subscriberId. The same device id and type
        // under two subscribers are therefore different devices here, but equal ids there.
        return ((this.id.getDeviceId() == castOther.id.getDeviceId()) || (this.id.getDeviceId() != null
                && castOther.id.getDeviceId() != null && this.id.getDeviceId().equals(castOther.id.getDeviceId())))
               && ((this.id.getType() == castOther.id.getType()) || (this.id.getType() != null
                       && castOther.id.getType() != null && this.id.getType().equals(castOther.id.getType())))
               && ((this.id.getSubscriberId() == castOther.id.getSubscriberId()) || (this.id.getSubscriberId() != null
                       && castOther.id.getSubscriberId() != null && this.id.getSubscriberId().equals(castOther.id.getSubscriberId())));
       
    }

    @Override
    public int hashCode()
    {
        // Hashes device id, type and subscriber id in the order equals checks them, with 0 for a
        // null value, so equal devices share a hash.
        int result = 17;

        result = 37 * result + (id.getDeviceId() == null ? 0 : this.id.getDeviceId().hashCode());
        result = 37 * result + (id.getType() == null ? 0 : this.id.getType().hashCode());
        result = 37 * result + (id.getSubscriberId() != null ? this.id.getSubscriberId().hashCode() : 0);
        return result;
    }

}
