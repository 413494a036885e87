/*
 * STAND-IN for the Webtrends mobile analytics SDK, which cannot be had here. It accepts screen
 * views and events and keeps what it received (the event's name, then its parameters) until the
 * process ends.
 */
package com.webtrends.mobile.analytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WebtrendsDataCollector {

    private static final WebtrendsDataCollector INSTANCE = new WebtrendsDataCollector();

    /** The events received, oldest first: "name" and the event's parameters. */
    public final List<Map<String, String>> events =
            Collections.synchronizedList(new ArrayList<Map<String, String>>());

    public static WebtrendsDataCollector getInstance() {
        return INSTANCE;
    }

    private void record(String name, Map<String, String> parameters) {
        Map<String, String> event = new HashMap<String, String>();
        if (parameters != null) {
            event.putAll(parameters);
        }
        event.put("name", name);
        events.add(event);
    }

    public void onCustomEvent(String path, String description, Map<String, String> customData)
            throws IllegalWebtrendsParameterValueException {
        record(path + "/" + description, customData);
    }

    public void onMediaEvent(String contentGroup, String mediaName, String mediaType,
            Map<String, String> customData, String mediaEventType, String currentSeconds,
            String totalSeconds, String playedSeconds) throws IllegalWebtrendsParameterValueException {
        // Only the group, name and event type reach the record; the media type and the three
        // second counts, which the SDK reports, are dropped.
        record(contentGroup + "/" + mediaName + "/" + mediaEventType, customData);
    }

    public void onActivityStart(String activityName, Map<String, String> customData)
            throws IllegalWebtrendsParameterValueException {
        record(activityName, customData);
    }

    public void onAdImpressionEvent(String path, String description, String type,
            Map<String, String> customData, String[] adNames) throws IllegalWebtrendsParameterValueException {
        // The type and ad names are dropped here.
        record(path + "/" + description, customData);
    }

    public void onSearchEvent(String path, String description, String type,
            Map<String, String> customData, String searchPhrase, String searchResult)
            throws IllegalWebtrendsParameterValueException {
        // The type, search phrase and result are dropped here.
        record(path + "/" + description, customData);
    }

    public void onButtonClick(String path, String description, String type,
            Map<String, String> customData) throws IllegalWebtrendsParameterValueException {
        record(path + "/" + description, customData);
    }

    public void onScreenView(String path, String description, String type,
            Map<String, String> customData, String contentGroup) throws IllegalWebtrendsParameterValueException {
        // The type and content group are dropped here.
        record(path + "/" + description, customData);
    }
}
