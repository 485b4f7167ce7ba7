/*
 * Adds nothing to ValueHolder; its type alone marks the request as a leaf start.
 */
package app.vpn.diag;

/**
 * ValueHolder subtype that asks the VPN service to start leaf; the held value is a
 * ServerGroupEntry.
 */
public final class LeafStartEvent extends ValueHolder {

    public LeafStartEvent(Object value) {
        super(value);
    }

}
