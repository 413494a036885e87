/*
 * Holds one opt-in record linking a subscriber to an opt-in by number, with its own record number
 * and an optional time. Fields are set and read with no validation.
 */
package com.lorsavia.webreader.data;

import java.io.Serializable;
import java.util.Date;

/**
 * Has no equals or hashCode, so two records with the same numbers are still distinct objects.
 */
public class SubscriberOptIns implements Serializable {

	// Fields

	private int subscriberOptInId;
	private String subscriberId;
	private int optInId;
	private Date time;

	// Constructors

	/** default constructor */
	public SubscriberOptIns() {
	}

	/** minimal constructor */
	public SubscriberOptIns(int subscriberOptInId, String subscriberId,
			int optInId) {
		// The minimal constructor leaves time null; only the full constructor or setTime fills it.
		this.subscriberOptInId = subscriberOptInId;
		this.subscriberId = subscriberId;
		this.optInId = optInId;
	}

	/** full constructor */
	public SubscriberOptIns(int subscriberOptInId, String subscriberId,
			int optInId, Date time) {
		this.subscriberOptInId = subscriberOptInId;
		this.subscriberId = subscriberId;
		this.optInId = optInId;
		this.time = time;
	}

	// Property accessors

	public int getSubscriberOptInId() {
		return this.subscriberOptInId;
	}

	public void setSubscriberOptInId(int subscriberOptInId) {
		this.subscriberOptInId = subscriberOptInId;
	}

	public String getSubscriberId() {
		return this.subscriberId;
	}

	public void setSubscriberId(String subscriberId) {
		this.subscriberId = subscriberId;
	}

	public int getOptInId() {
		return this.optInId;
	}

	public void setOptInId(int optInId) {
		this.optInId = optInId;
	}

	public Date getTime() {
		return this.time;
	}

	public void setTime(Date time) {
		this.time = time;
	}

}
