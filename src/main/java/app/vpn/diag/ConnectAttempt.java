/*
 * Pairs a server entry with a protocol number to form one route. ConnectSession.buildRoutes builds
 * ordered lists of these routes and applyAttempt installs one of them. equals and hashCode use
 * both the server object and the protocol, while key() uses only the server's title and the
 * protocol.
 */
package app.vpn.diag;

import app.serverload.ProtocolChooser;

public final class ConnectAttempt {

    public final ProtocolChooser server;

    public final int protocol;

    public ConnectAttempt(ProtocolChooser server, int protocol) {
        t8.j.e("server", server);
        this.server = server;
        this.protocol = protocol;
    }

    /** Key used to skip duplicate server/protocol pairs. */
    public final String key() {
        // Server title "A" with protocol 4 gives "A|4"; two server objects that share a title map
        // to the same key under the same protocol.
        return this.server.title + "|" + this.protocol;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ConnectAttempt)) {
            return false;
        }
        ConnectAttempt other = (ConnectAttempt) o;
        if (!t8.j.a(this.server, other.server)) {
            return false;
        }
        return this.protocol == other.protocol;
    }

    @Override
    public final int hashCode() {
        // Uses the same two fields as equals, so attempts that are equal always hash alike.
        return Integer.hashCode(this.protocol) + this.server.hashCode() * 31;
    }

    @Override
    public final String toString() {
        return "Attempt(server=" + this.server + ", protocol=" + this.protocol + ")";
    }

}
