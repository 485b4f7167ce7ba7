/*
 * Builds SplashActivity through its full lifecycle. It then checks that the events FlurryAgent
 * recorded during that run include ENTER, with the version and new-user params, and VIEW_INIT,
 * naming the splash screen.
 */
package com.ixvoro.free.vpn.proxy.base;

import com.flurry.android.FlurryAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import com.ixvoro.free.vpn.proxy.ui.activity.SplashActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** base/Report's events reach the analytics stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ReportTest {

    @Test
    public void splashReportsEnterAndItsViewToAnalytics() {
        // The recorded list is shared across tests, so only the events added after this count are
        // searched.
        int before = FlurryAgent.getRecordedEvents().size();

        Robolectric.buildActivity(SplashActivity.class).setup();

        List<FlurryAgent.Event> events = FlurryAgent.getRecordedEvents();
        events = events.subList(before, events.size());
        FlurryAgent.Event enter = find(events, Report.ENTER);
        assertEquals("1.7.0(188)", enter.params.get("ver"));
        assertEquals("true", enter.params.get("isNew"));
        FlurryAgent.Event view = find(events, Report.VIEW_INIT);
        assertEquals("SplashActivity", view.params.get("view"));
    }

    /**
     * Returns the first event with the given name. When none matches, the assertion fails and
     * lists the events it searched, so the return null is never reached.
     */
    private static FlurryAgent.Event find(List<FlurryAgent.Event> events, String name) {
        for (FlurryAgent.Event event : events) {
            if (event.name.equals(name)) {
                return event;
            }
        }
        assertTrue("no event " + name + " in " + events, false);
        return null;
    }
}
