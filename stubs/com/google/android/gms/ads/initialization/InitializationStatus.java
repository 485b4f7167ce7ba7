/* Stand-in for Google Mobile Ads' com.google.android.gms.ads.initialization.InitializationStatus:
 * the start state of each adapter, by adapter class name. */
package com.google.android.gms.ads.initialization;

import java.util.Map;

public interface InitializationStatus {
    Map<String, AdapterStatus> getAdapterStatusMap();
}
