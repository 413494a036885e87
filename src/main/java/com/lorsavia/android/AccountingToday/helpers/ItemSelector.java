package com.lorsavia.android.AccountingToday.helpers;

/**
 * Limits how often an action runs: each rule allows a number of actions in a time window.
 */
public class ItemSelector {
	private final RateRule[] items;

	public ItemSelector(RateRule[] items) {
		this.items = items;
	}

	/**
	 * @return the first rule whose actions are used up in its current window, or null when the
	 *         action may run.
	 */
	public RateRule selectAvailable() {
		for (RateRule rule : items) {
			if (rule.actionsTaken >= rule.maxActions && rule.getRemainingSeconds() > 0) {
				return rule;
			}
		}
		return null;
	}

	/**
	 * Counts one action in each rule, starting a new window where the last one has passed.
	 */
	public void selectNext() {
		for (RateRule rule : items) {
			if (rule.getRemainingSeconds() <= 0) {
				rule.frameStart = System.currentTimeMillis();
				rule.actionsTaken = 0;
			}
			rule.actionsTaken++;
		}
	}

	public RateRule[] getItems() {
		return items;
	}
}
