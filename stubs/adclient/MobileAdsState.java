/* Stand-in for the ad SDK's global state (the app names it adclient.MobileAdsState): holds the
 * request configuration under its lock. */
package adclient;

import adconfig.RequestConfig;

public final class MobileAdsState {
    private static final MobileAdsState INSTANCE = new MobileAdsState();

    public final Object lock = new Object();
    public RequestConfig requestConfiguration;

    public static MobileAdsState getInstance() {
        return INSTANCE;
    }
}
