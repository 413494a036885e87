/*
 * Pairs a subscriber identifier with a referer string as a value key. Its equals and hashCode both
 * use the two strings, so equal pairs collide in hash-based collections.
 */
package com.lorsavia.webreader.data;

import java.io.Serializable;

public class SubscriberLookInsideValidReferersId implements
		Serializable {

	// Fields

	private String subscriberId;
	private String validReferer;

	// Constructors

	/** default constructor */
	public SubscriberLookInsideValidReferersId() {
	}

	/** full constructor */
	public SubscriberLookInsideValidReferersId(String subscriberId,
			String validReferer) {
		this.subscriberId = subscriberId;
		this.validReferer = validReferer;
	}

	// Property accessors

	public String getSubscriberId() {
		return this.subscriberId;
	}

	public void setSubscriberId(String subscriberId) {
		this.subscriberId = subscriberId;
	}

	public String getValidReferer() {
		return this.validReferer;
	}

	public void setValidReferer(String validReferer) {
		this.validReferer = validReferer;
	}

	/**
	 * Each string matches if both are null, or if both are non-null and equal. The comparison is
	 * case-sensitive, so referers that differ only in letter case are distinct.
	 */
	public boolean equals(Object other) {
		if ((this == other))
			return true;
		if ((other == null))
			return false;
		if (!(other instanceof SubscriberLookInsideValidReferersId))
			return false;
		SubscriberLookInsideValidReferersId castOther = (SubscriberLookInsideValidReferersId) other;

		return ((this.getSubscriberId() == castOther.getSubscriberId()) || (this
				.getSubscriberId() != null
				&& castOther.getSubscriberId() != null && this
				.getSubscriberId().equals(castOther.getSubscriberId())))
				&& ((this.getValidReferer() == castOther.getValidReferer()) || (this
						.getValidReferer() != null
						&& castOther.getValidReferer() != null && this
						.getValidReferer().equals(castOther.getValidReferer())));
	}

	/**
	 * Seeds 17 and folds in each string's hash with factor 37, with null counting as 0. Two null
	 * fields give 37 * 17 = 629, then 37 * 629 = 23273.
	 */
	public int hashCode() {
		int result = 17;

		result = 37 * result
				+ (getSubscriberId() == null ? 0 : this.getSubscriberId().hashCode());
		result = 37 * result
				+ (getValidReferer() == null ? 0 : this.getValidReferer()
						.hashCode());
		return result;
	}

}
