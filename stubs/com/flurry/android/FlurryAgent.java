/* Stand-in for the Flurry analytics SDK (com.flurry.android.FlurryAgent): events are kept in memory
 * (nothing is sent anywhere) and every record reports success. */
package com.flurry.android;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FlurryAgent {
    /** One recorded event: its name and a copy of its parameters (empty when none were given). */
    public static final class Event {
        public final String name;
        public final Map<String, String> params;

        Event(String name, Map<String, String> params) {
            this.name = name;
            this.params = params;
        }

        @Override
        public String toString() {
            return name + params;
        }
    }

    private static final List<Event> EVENTS = new ArrayList<>();

    private FlurryAgent() {
    }

    public static FlurryEventRecordStatus logEvent(String eventName) {
        return logEvent(eventName, null);
    }

    public static FlurryEventRecordStatus logEvent(String eventName, Map<String, String> parameters) {
        Map<String, String> copy = parameters == null ? new HashMap<>() : new HashMap<>(parameters);
        synchronized (EVENTS) {
            EVENTS.add(new Event(eventName, Collections.unmodifiableMap(copy)));
        }
        return FlurryEventRecordStatus.kFlurryEventRecorded;
    }

    /** The events recorded so far, oldest first. */
    public static List<Event> getRecordedEvents() {
        synchronized (EVENTS) {
            return new ArrayList<>(EVENTS);
        }
    }
}
