/* Stand-in for strongSwan's VpnType: the connection type the app sets on a profile. */
package org.strongswan.android.data;

public enum VpnType {
    /** IKEv2 with EAP (username and password) authentication. */
    IKEV2_EAP
}
