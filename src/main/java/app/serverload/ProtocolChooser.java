/*
 * Holds a server's display strings and up to four optional connectors, and picks the connector
 * type to use from the cloud default protocol. pickProtocol keeps the configured type when
 * isAvailable finds its connector set, and otherwise falls back. ServerLoadCache.getLoad looks up
 * load data by this object's title.
 */
package app.serverload;

import app.cloud.CloudRepository;
import app.ikev2.Ikev2Credentials;
import app.openvpn.OpenVpnProfile;
import app.vmess.VmessAccount;
import app.websocket.WebSocketConfig;

public final class ProtocolChooser {
    public String title = "";
    public String message = "";
    public String code = "";
    public String hint = "";
    public Ikev2Credentials primaryConnector;
    public VmessAccount secondaryConnector;
    public OpenVpnProfile tertiaryConnector;
    public WebSocketConfig fallbackConnector;

    /*
     Protocol types 1..4 map to the four connector fields in order.
     0 from the cloud config means automatic and resolves to type 4.
     */
    public final int pickProtocol() {
        int forced = CloudRepository.config.getConnectConfig().getDefaultProtocol();
        if (forced == 0) forced = 4;
        // Example: a default of 3 with tertiaryConnector null goes to the fallback rule, which
        // returns 4 if fallbackConnector is set and otherwise 2, without checking
        // secondaryConnector.
        if (forced != 0 && isAvailable(forced)) return forced;
        return fallbackConnector != null ? 4 : 2;
    }

    public final boolean isAvailable(int type) {
        switch (type) {
            case 1: return primaryConnector != null;
            case 2: return secondaryConnector != null;
            case 3: return tertiaryConnector != null;
            case 4: return fallbackConnector != null;
            case 0: {
                int forced = CloudRepository.config.getConnectConfig().getDefaultProtocol();
                if (forced == 0) forced = 4;
                // The recursion stops after one step, because forced is never 0 here and cases 1
                // to 4 and default do not recurse.
                return isAvailable(forced);
            }
            default:return false;
        }
    }
}
