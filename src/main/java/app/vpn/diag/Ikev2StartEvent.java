/*
 * Adds nothing to BaseEvent; its type alone marks the request as IKEv2.
 */
package app.vpn.diag;

/**
 * Asks the VPN service to start IKEv2; the payload (a ServerGroup) is handed to BaseEvent.
 */
public final class Ikev2StartEvent extends BaseEvent {
    public Ikev2StartEvent(Object item) {
        super(item);
    }
}
