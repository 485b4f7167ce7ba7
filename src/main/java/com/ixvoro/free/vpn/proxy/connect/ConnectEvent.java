/*
 * Describes one connection state change as a numeric state with an error code, defaulting to -1,
 * and a message.
 */
package com.ixvoro.free.vpn.proxy.connect;

public final class ConnectEvent {

    // The label is not stored; only the argument is checked.
    public static void setLabel(String label) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(label, "<set-?>");
    }

    public final long state;
    public int errorCode;
    /** The engine's failure text, set with state 3. */
    public String errorMsg;

    public ConnectEvent(long state) {
        this.state = state;
        this.errorCode = -1;
    }

    /**
     * Equality and the hash use only state, so two events with the same state but different error
     * codes or messages are equal.
     */
    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ConnectEvent)) {
            return false;
        }
        return this.state == ((ConnectEvent) other).state;
    }

    @Override
    public final int hashCode() {
        return Long.hashCode(this.state);
    }

    public final String toString() {
        return "ConnectEvent(state=" + this.state + ")";
    }
}
