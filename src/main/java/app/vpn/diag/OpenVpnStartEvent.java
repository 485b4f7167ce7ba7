/*
 * Adds nothing to BaseEvent; its type alone marks the request as an OpenVPN start.
 */
package app.vpn.diag;

/**
 * Asks the VPN service to start OpenVPN; the payload (a ConfigEntry) is handed to BaseEvent.
 */
public final class OpenVpnStartEvent extends BaseEvent {
    public OpenVpnStartEvent(Object item) {
        super(item);
    }
}
