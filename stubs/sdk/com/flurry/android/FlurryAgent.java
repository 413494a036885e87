/*
 * STAND-IN for the Flurry analytics agent, which cannot be had here. It accepts events and keeps
 * what it received (the event's name, then its parameters) until the process ends.
 */
package com.flurry.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FlurryAgent {

    /** The events received, oldest first: "name" and the event's parameters. */
    public static final List<Map<String, String>> events =
            Collections.synchronizedList(new ArrayList<Map<String, String>>());

    private FlurryAgent() {
    }

    public static void onStartSession(Context context, String apiKey) {
    }

    public static void onEndSession(Context context) {
    }

    public static void onEvent(String eventId) {
        onEvent(eventId, null);
    }

    public static void onEvent(String eventId, Map<String, String> parameters) {
        Map<String, String> event = new HashMap<String, String>();
        if (parameters != null) {
            event.putAll(parameters);
        }
        event.put("name", eventId);
        events.add(event);
    }
}
