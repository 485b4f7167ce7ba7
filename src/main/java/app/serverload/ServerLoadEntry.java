/*
 * Immutable load sample for one server: busy level, sample time, staleness window and an optional
 * hint. equals, hashCode and toString use all four fields, so entries with the same values compare
 * equal even when they come from different payloads.
 */
package app.serverload;

import t8.j;

public final class ServerLoadEntry {
    public ServerLoadEntry(int busy, long sampledAtMs, long staleAfterSec, String hint) {
        this.busy = busy; this.sampledAtMs = sampledAtMs;
        this.staleAfterSec = staleAfterSec; this.hint = hint;
    }
    public final int busy;          // clamped 0..3
    public final long sampledAtMs;  // epoch millis
    /**
     * Seconds after sampledAtMs during which getLoad still returns the entry.
     */
    public final long staleAfterSec;
    public final String hint;

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ServerLoadEntry)) return false;
        ServerLoadEntry other = (ServerLoadEntry) o;
        if (busy != other.busy) return false;
        if (sampledAtMs != other.sampledAtMs) return false;
        if (staleAfterSec != other.staleAfterSec) return false;
        if (!j.a(hint, other.hint)) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        // Combines the fields in equals order with the 31-multiplier scheme; a null hint adds 0,
        // which keeps hashCode consistent with equals.
        int result = Integer.hashCode(busy);
        result = 31 * result + Long.hashCode(sampledAtMs);
        result = 31 * result + Long.hashCode(staleAfterSec);
        result = 31 * result + (hint == null ? 0 : hint.hashCode());
        return result;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("ServerLoadEntry(busy=");
        sb.append(busy);
        sb.append(", sampledAtMs=");
        sb.append(sampledAtMs);
        sb.append(", staleAfterSec=");
        sb.append(staleAfterSec);
        sb.append(", hint=");
        return ab.f_2.o(sb, hint, ")");
    }

}
