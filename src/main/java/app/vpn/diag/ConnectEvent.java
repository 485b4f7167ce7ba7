package app.vpn.diag;

public final class ConnectEvent {

    // The label is not stored; only the argument is checked.
    public static void setLabel(String label) {
        t8.j.e("<set-?>", label);
    }

    public final long state;
    public int errorCode;

    public ConnectEvent(long state) {
        this.state = state;
        this.errorCode = -1;
    }

    /**
     * Equality and hash use state only, so events that differ only in errorCode are equal.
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
