/* Stand-in for tun2socks' VpnService (gomobile interface): keeps the engine's own sockets out of
 * the tunnel. */
package tun2socks;

public interface VpnService {
    boolean protect(long fd);
}
