/*
 * Tests native ad loading and display for each page through AdHelper. The @Before builds an
 * activity, stores CONFIG with uncapped shows and clicks (-1) and passes consent, then clears the
 * id log. One test loads the connected-full page, checks which id was requested, and shows the ad
 * into a container; there the ad's texts must fill the page layout and its close button must end
 * the interaction. The other test shows that a page with an empty id list fails without a request.
 * events records load and interaction callbacks in the order they arrive.
 */
package com.ixvoro.free.vpn.proxy.ad;

import com.ixvoro.free.vpn.proxy.WithBackend;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.ixvoro.free.vpn.proxy.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Native ads per page through AdHelper on the ad stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NativeAdTest extends WithBackend {
    /**
     * DidconFull lists ids with priorities 1, 5 and 3. In priority order they are the blank id,
     * then full-high, then full-low. Location has an empty list, for the no-ids test.
     */
    private static final String CONFIG = AdTestKit.config("{\"maxClick\":-1,\"maxShow\":-1,\"adDelayMinutes\":0}",
            "{\"DidconFull\":[{\"pri\":1,\"id\":\"full-low\"},{\"pri\":5,\"id\":\"\"},{\"pri\":3,\"id\":\"full-high\"}],"
                    + "\"Location\":[]}");

    private FragmentActivity activity;
    private final List<String> events = new ArrayList<>();

    @Before
    public void allowAds() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AdTestKit.allow(activity, CONFIG);
        // Cleared after allow so that requests made during setup are not counted.
        AdLoader.requestedIds().clear();
    }

    @Test
    public void idsTriedByPriorityAndAdShownInPageLayoutWithClose() {
        AdHelper.INSTANCE.loadNativeAd(activity, AdKey.PAGE_CONNECTED_FULL, listener());
        AdTestKit.waitUntil(() -> events.contains("loaded"));
        // The blank id of highest priority is skipped; the next by priority loads, the last is never asked.
        assertEquals(Collections.singletonList("full-high"), new ArrayList<>(AdLoader.requestedIds()));

        FrameLayout container = new FrameLayout(activity);
        AdHelper.INSTANCE.showNativeAd(container, AdKey.PAGE_CONNECTED_FULL, interactions());
        NativeAdView adView = (NativeAdView) container.getChildAt(0);
        // The texts come from the ad returned for the loaded id, bound to the title, body and
        // call-to-action views of the page layout.
        assertEquals("Test Ad", ((TextView) adView.findViewById(R.id.ad_native_title)).getText().toString());
        assertEquals("This is a test ad.", ((TextView) adView.findViewById(R.id.ad_native_body)).getText().toString());
        assertEquals("Open", ((TextView) adView.findViewById(R.id.ad_native_call_to_action)).getText().toString());
        // performClick returns true only when the view has a click listener, so this also proves
        // the close button has one.
        assertTrue(adView.findViewById(R.id.ad_native_close).performClick());
        // The exact sequence also shows that no click was recorded and that onShow came from
        // showNativeAd before the close.
        assertEquals(Arrays.asList("loaded", "show", "closed"), events);
    }

    @Test
    public void pageWithNoIdsRequestsNothing() {
        AdHelper.INSTANCE.loadNativeAd(activity, AdKey.PAGE_LOCATION_INFO, listener());
        AdTestKit.waitUntil(() -> events.contains("failed"));
        // An empty log shows the failure came without any request to the SDK.
        assertTrue(AdLoader.requestedIds().isEmpty());
    }

    private AdLoadListener listener() {
        return new AdLoadListener() {
            @Override
            public void onLoaded(NativeAd ad) {
                events.add("loaded");
            }

            @Override
            public void onFailed() {
                events.add("failed");
            }
        };
    }

    private AdInteractionListener interactions() {
        return new AdInteractionListener() {
            @Override
            public void onShow() {
                events.add("show");
            }

            @Override
            public void onClicked() {
                events.add("clicked");
            }

            @Override
            public void onClosed() {
                events.add("closed");
            }
        };
    }
}
