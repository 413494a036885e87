/*
 * Measures the time between start and finish in whole seconds, storing it in elapsedSeconds and
 * setting running while the measurement is open.
 */
package com.lorsavia.android.AccountingToday.helpers;

import android.os.SystemClock;

/**
 * Measures how long something runs, in whole seconds, for the class that owns it. The clock is
 * the one since boot, which changes of the wall-clock time do not move.
 */
public class Timer {
	boolean running;
	long startTime;
	long elapsedSeconds;
	Class ownerClass;

	public void start() {
		startTime = SystemClock.elapsedRealtime();
		running = true;
	}

	public void finish() {
		// Integer division truncates, so 2999 ms gives 2 seconds.
		elapsedSeconds = (SystemClock.elapsedRealtime() - startTime) / 1000;
		running = false;
	}

	/**
	 * The parameter keys a subclass sends besides the common ones.
	 */
	protected String[] getRequiredKeys() {
		return new String[0];
	}
}
