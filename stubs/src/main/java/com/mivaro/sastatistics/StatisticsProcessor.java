/*
 * Stand-in for the "sastatistics" event SDK (own SDK with no files, not served): custom events are
 * kept in memory (the last 100), nothing is uploaded.
 */
package com.mivaro.sastatistics;

import java.util.ArrayList;
import java.util.List;

public class StatisticsProcessor {

    private static final List<String[]> EVENTS = new ArrayList<String[]>();

    public static synchronized void setCustomEvent(String eventType, String keys, String values) {
        if (EVENTS.size() >= 100) {
            EVENTS.remove(0);
        }
        EVENTS.add(new String[]{eventType, keys, values});
    }

    public static synchronized List<String[]> getCustomEvents() {
        return new ArrayList<String[]>(EVENTS);
    }
}
