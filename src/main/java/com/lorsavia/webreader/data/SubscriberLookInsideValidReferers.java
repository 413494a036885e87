/*
 * Wraps a subscriber and valid-referer pair held in a separate key object, which carries the data
 * and the equality rules.
 */
package com.lorsavia.webreader.data;

import java.io.Serializable;

public class SubscriberLookInsideValidReferers implements Serializable {

	// Fields

	private SubscriberLookInsideValidReferersId id;

	// Constructors

	/** default constructor */
	public SubscriberLookInsideValidReferers() {
	}

	/** full constructor */
	public SubscriberLookInsideValidReferers(
			SubscriberLookInsideValidReferersId id) {
		this.id = id;
	}

	// Property accessors

	public SubscriberLookInsideValidReferersId getId() {
		// Returns null after the default constructor until setId is called.
		return this.id;
	}

	public void setId(SubscriberLookInsideValidReferersId id) {
		this.id = id;
	}

}
