package com.lorsavia.android.AccountingToday.helpers;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class RateRule implements Externalizable {
	int windowMillis;
	int maxActions;
	public int actionsTaken;
	public long frameStart;
	String message;

	public RateRule(int windowSeconds, int maxActions, String message) {
		// Held as int milliseconds; windows over 2,147,483 seconds (about 24.8 days) overflow.
		windowMillis = windowSeconds * 1000;
		this.maxActions = maxActions;
		this.message = message;
	}

	public int getRemainingSeconds() {
		// Negative once the window has passed; division truncates toward zero, e.g. -1500 ms gives
		// -1. The sum stays a long until divided, as a window started long ago overflows an int.
		return (int) ((windowMillis - (System.currentTimeMillis() - frameStart)) / 1000);
	}

	public int getActionsTaken() {
		return actionsTaken;
	}

	public String getMessage() {
		return message;
	}

	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		// Only runtime state is written; window, limit and message come from the constructor. Read
		// order must match.
		out.writeLong(frameStart);
		out.writeInt(actionsTaken);

	}

	@Override
	public void readExternal(ObjectInput in) throws IOException,
			ClassNotFoundException {
		frameStart = in.readLong();
		actionsTaken = in.readInt();
	}
}
