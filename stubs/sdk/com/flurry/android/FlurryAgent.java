/*
 * STAND-IN for the Flurry analytics agent, which cannot be had here. It accepts sessions and
 * events and keeps the names of the events received, dropping them at the end of the process.
 */
package com.flurry.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class FlurryAgent {

    /** Names of the events received, oldest first. */
    public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    private FlurryAgent() {
    }

    public static void onStartSession(Context context, String apiKey) {
    }

    public static void onEndSession(Context context) {
    }

    public static void onEvent(String eventId) {
        events.add(eventId);
    }

    public static void onEvent(String eventId, Map<String, String> parameters) {
        events.add(eventId);
    }
}
