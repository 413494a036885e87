/*
 * Key fields of a subscriber device: device id, type and subscriber id. Its equals and hashCode
 * use only device id and type, so subscriberId is carried along without affecting equality or
 * hashing.
 */
package com.lorsavia.webreader.data;

import java.io.Serializable;

public class SubscriberDevicesId implements Serializable
{

    private String deviceId;

    private String type;
    
    private String subscriberId;

    public SubscriberDevicesId(String deviceId, String type, String subscriberId)
    {
    	this.deviceId = deviceId;
        this.type = type;
        this.subscriberId = subscriberId;
    }
    
    public SubscriberDevicesId()
    {
    }

    /**
     * Leaves subscriberId null; it can be filled later with setSubscriberId.
     */
    public SubscriberDevicesId(String deviceId,
                               String type)
    {
        this.deviceId = deviceId;
        this.type = type;
    }

    public String getDeviceId()
    {
        return this.deviceId;
    }

    public void setDeviceId(String deviceId)
    {
        this.deviceId = deviceId;
    }

    public String getType()
    {
        return this.type;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    @Override
    public boolean equals(Object other)
    {
        if ((this == other)) return true;
        if ((other == null)) return false;
        if (!(other instanceof SubscriberDevicesId)) return false;
        SubscriberDevicesId castOther = (SubscriberDevicesId) other;

        // Both fields are matched null-safely: both null counts as equal, and one null does not.
        return ((this.getDeviceId() == castOther.getDeviceId())
                || (this.getDeviceId() != null && castOther.getDeviceId() != null && this.getDeviceId().equals(castOther.getDeviceId())))
               && ((this.getType() == castOther.getType())
                       || (this.getType() != null && castOther.getType() != null && this.getType().equals(castOther.getType())));
    }

    @Override
    public int hashCode()
    {
        // Example with both fields null: 37*17+0 = 629, then 37*629+0 = 23273.
        int result = 17;

        result = 37 * result + (getDeviceId() == null ? 0 : this.getDeviceId().hashCode());
        result = 37 * result + (getType() != null ? this.getType().hashCode() : 0);
        return result;
    }

	public void setSubscriberId(String subscriberId) {
		this.subscriberId = subscriberId;
	}

	public String getSubscriberId() {
		return subscriberId;
	}

}
