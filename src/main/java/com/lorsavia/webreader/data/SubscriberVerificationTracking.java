/*
 * Stores one verification attempt for a subscriber: a tracking number, a firm, a date, local and
 * remote status strings, a lookup type and a communication text. It only holds these values;
 * nothing here checks or interprets them.
 */
package com.lorsavia.webreader.data;

import java.io.Serializable;
import java.util.Date;

/**
 * Has no equals or hashCode, so records compare by identity even when their tracking numbers
 * match.
 */
public class SubscriberVerificationTracking implements Serializable {

	// Fields

	private int trackingId;
	private String subscriberId;
	private String firm;
	private Date date;
	private String status;
	private String remoteStatus;
	private String lookupType;
	private String communication;

	// Constructors

	/** default constructor */
	public SubscriberVerificationTracking() {
	}

	/** minimal constructor */
	public SubscriberVerificationTracking(int trackingId, String subscriberId) {
		// The minimal constructor fills only the tracking number and subscriber; the other fields
		// stay null.
		this.trackingId = trackingId;
		this.subscriberId = subscriberId;
	}

	/** full constructor */
	public SubscriberVerificationTracking(int trackingId, String subscriberId,
			String firm, Date date, String status, String remoteStatus,
			String lookupType, String communication) {
		this.trackingId = trackingId;
		this.subscriberId = subscriberId;
		this.firm = firm;
		// Stores the Date by reference, so later changes to that object are seen through getDate.
		this.date = date;
		this.status = status;
		this.remoteStatus = remoteStatus;
		this.lookupType = lookupType;
		this.communication = communication;
	}

	// Property accessors

	public int getTrackingId() {
		return this.trackingId;
	}

	public void setTrackingId(int trackingId) {
		this.trackingId = trackingId;
	}
	public String getSubscriberId() {
		return this.subscriberId;
	}

	public void setSubscriberId(String subscriberId) {
		this.subscriberId = subscriberId;
	}

	public String getFirm() {
		return this.firm;
	}

	public void setFirm(String firm) {
		this.firm = firm;
	}

	public Date getDate() {
		return this.date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public String getStatus() {
		return this.status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getRemoteStatus() {
		return this.remoteStatus;
	}

	public void setRemoteStatus(String remoteStatus) {
		this.remoteStatus = remoteStatus;
	}

	public String getLookupType() {
		return this.lookupType;
	}

	public void setLookupType(String lookupType) {
		this.lookupType = lookupType;
	}

	public String getCommunication() {
		return this.communication;
	}

	public void setCommunication(String communication) {
		this.communication = communication;
	}

}
