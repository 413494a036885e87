/*
 * Static helpers that render a throwable's stack trace as text and log the current call stack.
 */
package com.lorsavia.android.AccountingToday.helpers;

import java.io.PrintWriter;
import java.io.StringWriter;

public class StackTraces {
	
	// Hide the constructor
	private StackTraces() {
		
	}
	
	// Convert a throwable's stack trace to a string
	public static String stackTraceToString(Throwable e) {
	   StringWriter sw = new StringWriter();
	   // Autoflush is on, and the explicit flushes then make sure all trace text is in the buffer
	   // before it is read.
	   PrintWriter pw = new PrintWriter(sw, true);
	   e.printStackTrace(pw);
	   pw.flush();
	   sw.flush();
	   return sw.toString();
	}
	
	public static void dumpStack() {
		try {
			// Throwing and catching here captures the current call stack in an exception, which is
			// then logged at error level.
			throw new RuntimeException("Dump Stack");
		} catch (RuntimeException re) {
			Logger.error ("DUMP STACK", Logger.stackTraceOf(re));
		}
	}
}
