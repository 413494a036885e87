/*
 * Rate limiting over several windows at once. Callers ask findExhaustedRule before an action and
 * call countAction after it runs. Both walk the same RateRule array, which is kept as passed in
 * and handed out by getRules, so the counts are shared with whoever holds it.
 */
package com.lorsavia.android.AccountingToday.helpers;

/**
 * Limits how often an action runs: each rule allows a number of actions in a time window.
 */
public class TimeRestrictions {
	private final RateRule[] rules;

	public TimeRestrictions(RateRule[] rules) {
		this.rules = rules;
	}

	/**
	 * @return the first rule whose actions are used up in its current window, or null when the
	 *         action may run.
	 */
	public RateRule findExhaustedRule() {
		for (RateRule rule : rules) {
			// A rule whose window has run out is never reported, even with a full count, because
			// countAction resets it on the next action.
			if (rule.actionsTaken >= rule.maxActions && rule.getRemainingSeconds() > 0) {
				return rule;
			}
		}
		return null;
	}

	/**
	 * Counts one action in each rule, starting a new window where the last one has passed.
	 */
	public void countAction() {
		for (RateRule rule : rules) {
			if (rule.getRemainingSeconds() <= 0) {
				rule.frameStart = System.currentTimeMillis();
				rule.actionsTaken = 0;
			}
			rule.actionsTaken++;
		}
	}

	public RateRule[] getRules() {
		return rules;
	}
}
