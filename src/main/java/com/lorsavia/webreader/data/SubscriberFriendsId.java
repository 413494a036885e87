/*
 * Holds a three-part key of subscriber, friend and document identifiers as a value object. Two
 * instances are equal, and hash alike, when all three parts match, so it can serve as a key in
 * hash-based collections.
 */
package com.lorsavia.webreader.data;

import java.io.Serializable;

public class SubscriberFriendsId implements Serializable {

	// Fields

	private String subscriberId;
	private String friendId;
	private int documentId;

	// Constructors

	/** default constructor */
	public SubscriberFriendsId() {
	}

	/** full constructor */
	public SubscriberFriendsId(String subscriberId, String friendId,
			int documentId) {
		this.subscriberId = subscriberId;
		this.friendId = friendId;
		this.documentId = documentId;
	}

	// Property accessors

	public String getSubscriberId() {
		return this.subscriberId;
	}

	public void setSubscriberId(String subscriberId) {
		this.subscriberId = subscriberId;
	}

	public String getFriendId() {
		return this.friendId;
	}

	public void setFriendId(String friendId) {
		this.friendId = friendId;
	}

	public int getDocumentId() {
		return this.documentId;
	}

	public void setDocumentId(int documentId) {
		this.documentId = documentId;
	}

	/**
	 * Two null identifiers count as equal, but null against non-null does not. The instanceof test
	 * also accepts subclasses.
	 */
	public boolean equals(Object other) {
		if ((this == other))
			return true;
		if ((other == null))
			return false;
		if (!(other instanceof SubscriberFriendsId))
			return false;
		SubscriberFriendsId castOther = (SubscriberFriendsId) other;

		return ((this.getSubscriberId() == castOther.getSubscriberId()) || (this
				.getSubscriberId() != null
				&& castOther.getSubscriberId() != null && this
				.getSubscriberId().equals(castOther.getSubscriberId())))
				&& ((this.getFriendId() == castOther.getFriendId()) || (this
						.getFriendId() != null
						&& castOther.getFriendId() != null && this
						.getFriendId().equals(castOther.getFriendId())))
				&& (this.getDocumentId() == castOther.getDocumentId());
	}

	/**
	 * Folds in each part with multiplier 37 from seed 17, and a null string adds 0. With both
	 * strings null and documentId 5, the steps give 629, then 23273, then 861106. Overflow wraps
	 * silently.
	 */
	public int hashCode() {
		int result = 17;

		result = 37 * result
				+ (getSubscriberId() == null ? 0 : this.getSubscriberId().hashCode());
		result = 37 * result
				+ (getFriendId() == null ? 0 : this.getFriendId().hashCode());
		result = 37 * result + this.getDocumentId();
		return result;
	}

}
