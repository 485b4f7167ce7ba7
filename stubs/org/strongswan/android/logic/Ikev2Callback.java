/* Stand-in for the strongSwan engine's result callback of CharonVpnService.start. */
package org.strongswan.android.logic;

public interface Ikev2Callback {
    void onSuccess();

    void onFailed(VpnStateService.ErrorState state);
}
