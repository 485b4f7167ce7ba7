/* Stand-in for Google Mobile Ads' com.google.android.gms.ads.initialization.AdapterStatus: the
 * start state of one adapter. */
package com.google.android.gms.ads.initialization;

/**
 * The SDK's AdapterStatus also has getInitializationState and getLatency; this stub has only the
 * description.
 */
public interface AdapterStatus {
    String getDescription();
}
