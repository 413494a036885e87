/*
 * Records a machine granted access for a subscriber, with an optional IP address and a grant date.
 * The subscriber identifier and cookie live in the embedded SubscriberMachinesId, and their
 * accessors delegate to it rather than keeping their own copies.
 */
package com.lorsavia.webreader.data;

import java.io.Serializable;
import java.util.Date;

public class SubscriberMachines implements Serializable {

	// Fields

	private SubscriberMachinesId id;
	private Subscribers subscriber;
	private String ipAddress;
	private Date granted;

	// Constructors

	/** default constructor */
	public SubscriberMachines() {
		// Creating the key up front lets getSubscriberId and getCookie delegate without a null
		// check.
		this.id = new SubscriberMachinesId();
	}

	/** minimal constructor */
	public SubscriberMachines(String subscriberId, Subscribers subscriber,
			String cookie, Date granted) {
		this.id = new SubscriberMachinesId(subscriberId, cookie);
		// The subscriber object is stored as given; nothing checks that its identifier matches
		// subscriberId.
		this.subscriber = subscriber;
		this.granted = granted;
	}

	/** full constructor */
	public SubscriberMachines(String subscriberId, Subscribers subscriber,
			String cookie, String ipAddress, Date granted) {
		this.id = new SubscriberMachinesId(subscriberId, cookie);
		this.subscriber = subscriber;
		this.ipAddress = ipAddress;
		this.granted = granted;
	}

	// Property accessors

	public String getSubscriberId() {
		// Throws NullPointerException if setId(null) has left the key empty.
		return this.id.getSubscriberId();
	}

	public void setSubscriberId(String subscriberId) {
		// Builds a key when none exists, leaving its cookie null until setCookie runs; setCookie
		// handles the mirror case.
		if (this.id == null) {
			this.id = new SubscriberMachinesId(subscriberId, null);
		}
		else {
			this.id.setSubscriberId(subscriberId);
		}
	}
	
	public Subscribers getSubscriber() {
		return this.subscriber;
	}

	public void setSubscriber(Subscribers subscriber) {
		this.subscriber = subscriber;
	}

	public String getCookie() {
		return this.id.getCookie();
	}

	public void setCookie(String cookie) {
		if (this.id == null) {
			this.id = new SubscriberMachinesId(null, cookie);
		}
		else {
			this.id.setCookie(cookie);
		}
	}

	public String getIpAddress() {
		return this.ipAddress;
	}

	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	public Date getGranted() {
		return this.granted;
	}

	public void setGranted(Date granted) {
		this.granted = granted;
	}
	
	public SubscriberMachinesId getId() {
		return id;
	}

	public void setId(SubscriberMachinesId id) {
		this.id = id;
	}

}
