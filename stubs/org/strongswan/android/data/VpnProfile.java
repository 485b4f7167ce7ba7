/* Stand-in for strongSwan's VpnProfile: the IKEv2 connection settings the app fills in before it
 * starts CharonVpnService. */
package org.strongswan.android.data;

/**
 * Holds only these five settings, unlike strongSwan's VpnProfile, which also carries a name, id,
 * certificates and more.
 */
public class VpnProfile {
    private String gateway;
    private VpnType vpnType;
    private String remoteId;
    private String username;
    private String password;

    public String getGateway() {
        return gateway;
    }

    public void setGateway(String gateway) {
        this.gateway = gateway;
    }

    public VpnType getVpnType() {
        return vpnType;
    }

    public void setVpnType(VpnType vpnType) {
        this.vpnType = vpnType;
    }

    public String getRemoteId() {
        return remoteId;
    }

    public void setRemoteId(String remoteId) {
        this.remoteId = remoteId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    @Override
    public String toString() {
        return "VpnProfile(" + vpnType + " " + username + "@" + gateway + " id=" + remoteId + ")";
    }
}
