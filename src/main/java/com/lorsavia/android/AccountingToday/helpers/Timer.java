package com.lorsavia.android.AccountingToday.helpers;

/**
 * Measures how long something runs, in whole seconds, for the class that owns it.
 */
public class Timer {
	boolean running;
	long startTime;
	long elapsedSeconds;
	Class ownerClass;

	public void start() {
		startTime = System.currentTimeMillis();
		running = true;
	}

	public void finish() {
		elapsedSeconds = (System.currentTimeMillis() - startTime) / 1000;
		running = false;
	}

	/**
	 * The parameter keys a subclass sends besides the common ones.
	 */
	protected String[] getRequiredKeys() {
		return new String[0];
	}
}
