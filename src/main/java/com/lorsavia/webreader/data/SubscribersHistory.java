/*
 * Wraps a SubscribersHistoryId that carries the record's data. The default constructor leaves it
 * null until setId is called.
 */
package com.lorsavia.webreader.data;

import java.io.Serializable;

public class SubscribersHistory implements Serializable {

	// Fields

	private SubscribersHistoryId id;

	// Constructors

	/** default constructor */
	public SubscribersHistory() {
	}

	/** full constructor */
	public SubscribersHistory(SubscribersHistoryId id) {
		this.id = id;
	}

	// Property accessors

	public SubscribersHistoryId getId() {
		return this.id;
	}

	public void setId(SubscribersHistoryId id) {
		this.id = id;
	}

}
