/*
 * Keys a tracking entry by subscriber identifier and time. Its equals and hashCode are built on
 * both fields, so the pair works as a value key.
 */
package com.lorsavia.webreader.data;

import java.io.Serializable;
import java.util.Date;

public class SubscriberTrackingId implements Serializable {

	// Fields

	private String subscriberId;
	private Date time;

	// Constructors

	/** default constructor */
	public SubscriberTrackingId() {
	}

	/** minimal constructor */
	public SubscriberTrackingId(String subscriberId) {
		this.subscriberId = subscriberId;
	}

	/** full constructor */
	public SubscriberTrackingId(String subscriberId, Date time) {
		this.subscriberId = subscriberId;
		this.time = time;
	}

	// Property accessors

	public String getSubscriberId() {
		return this.subscriberId;
	}

	public void setSubscriberId(String subscriberId) {
		this.subscriberId = subscriberId;
	}

	public Date getTime() {
		return this.time;
	}

	public void setTime(Date time) {
		this.time = time;
	}

	/**
	 * Date equality compares millisecond values, so two times that differ by one millisecond make
	 * distinct keys. Null matches only null.
	 */
	public boolean equals(Object other) {
		if ((this == other))
			return true;
		if ((other == null))
			return false;
		if (!(other instanceof SubscriberTrackingId))
			return false;
		SubscriberTrackingId castOther = (SubscriberTrackingId) other;

		return ((this.getSubscriberId() == castOther.getSubscriberId()) || (this
				.getSubscriberId() != null
				&& castOther.getSubscriberId() != null && this
				.getSubscriberId().equals(castOther.getSubscriberId())))
				&& ((this.getTime() == castOther.getTime()) || (this.getTime() != null
						&& castOther.getTime() != null && this.getTime()
						.equals(castOther.getTime())));
	}

	/**
	 * A null time adds 0, as after the minimal constructor, leaving 37 * (37 * 17 + the
	 * subscriberId hash). Changing the stored Date after the object is placed in a hash set
	 * changes this value.
	 */
	public int hashCode() {
		int result = 17;

		result = 37 * result
				+ (getSubscriberId() == null ? 0 : this.getSubscriberId().hashCode());
		result = 37 * result
				+ (getTime() == null ? 0 : this.getTime().hashCode());
		return result;
	}

}
