/*
 * STAND-IN for the Flurry analytics agent, which cannot be had here. It keeps the sessions and
 * events it receives (the event's name, then its parameters; a session's start as "startSession"
 * with its "apiKey", its end as "endSession") until the process ends.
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

    /**
     * The context is ignored and nothing is sent; the real agent reports the session to Flurry's
     * servers.
     */
    public static void onStartSession(Context context, String apiKey) {
        Map<String, String> session = new HashMap<String, String>();
        session.put("apiKey", apiKey);
        onEvent("startSession", session);
    }

    public static void onEndSession(Context context) {
        onEvent("endSession");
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
