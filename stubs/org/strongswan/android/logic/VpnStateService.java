/* Stand-in for strongSwan's VpnStateService, of which the app uses the error states only. */
package org.strongswan.android.logic;

public class VpnStateService {
    public enum ErrorState {
        NO_ERROR,
        AUTH_FAILED,
        LOOKUP_FAILED,
        GENERIC_ERROR
    }
}
