/*
 * Event value that wraps the selected server and compares by that server alone.
 */
package app.vpn.diag;

import app.serverload.ProtocolChooser;

/**
 * 选中服务器的事件。
 */
public final class ServerClickEvent {
    public final ProtocolChooser server;

    public ServerClickEvent(ProtocolChooser server) {
        this.server = server;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof ServerClickEvent)) return false;
        ServerClickEvent that = (ServerClickEvent) other;
        // Equality depends only on the server field, so two events for the same server are equal.
        if (!t8.j.a(server, that.server)) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        ProtocolChooser server = this.server;
        // A null server hashes to 0, consistent with equals treating two null servers as equal.
        return server == null ? 0 : server.hashCode();
    }

    @Override
    public final String toString() {
        return "ServerClickEvent(server=" + server + ")";
    }
}
