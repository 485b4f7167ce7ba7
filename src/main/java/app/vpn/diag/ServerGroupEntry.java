/*
 * Pairs a name with an entries list; both are set once by the constructor and exposed directly.
 */
package app.vpn.diag;

import java.util.ArrayList;

public final class ServerGroupEntry {
    public final String name;
    public final ArrayList entries;

    public ServerGroupEntry(String name, ArrayList entries) {
        this.name = name;
        this.entries = entries;
    }
}
