/* Stand-in for the tun2socks engine (gomobile package tun2socks, V2Ray core over a tun device).
 * startV2Ray checks the V2Ray config the app built (a VMess outbound with an address, a port and
 * a user id, and DNS servers) and answers 0 when it could run it, as the engine does; packets fed
 * in are counted, not forwarded. It opens no connections. */
package tun2socks;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.concurrent.atomic.AtomicLong;

public final class Tun2socks {
    private static final String TAG = "Tun2socks";

    private static volatile boolean running;
    private static volatile PacketFlow packetFlow;
    private static volatile VpnService protector;
    private static volatile String localDns;
    private static final AtomicLong bytesIn = new AtomicLong();

    private Tun2socks() {
    }

    /**
     * Returns 0 when started; 1 for a config it cannot run.
     * logService is unused by this stand-in (the app passes null).
     */
    public static long startV2Ray(PacketFlow flow, VpnService vpnService, Object logService,
                                  byte[] configBytes, String inboundTag, String sniffing, String assetPath) {
        try {
            JSONObject config = new JSONObject(new String(configBytes, "UTF-8"));
            JSONObject outbound = config.getJSONArray("outbounds").getJSONObject(0);
            JSONObject server = outbound.getJSONObject("settings").getJSONArray("vnext").getJSONObject(0);
            JSONArray users = server.getJSONArray("users");
            // Only presence is checked, so a user id that is not a UUID still starts here, though
            // V2Ray rejects it when parsing the config.
            if (!"vmess".equals(outbound.optString("protocol"))
                    || server.optString("address").isEmpty()
                    || server.optInt("port") <= 0
                    || users.length() == 0 || users.getJSONObject(0).optString("id").isEmpty()
                    || config.getJSONObject("dns").getJSONArray("servers").length() == 0) {
                Log.w(TAG, "config not runnable");
                return 1;
            }
            packetFlow = flow;
            protector = vpnService;
            bytesIn.set(0);
            running = true;
            Log.i(TAG, "v2ray started: vmess " + server.optString("address") + ":" + server.optInt("port")
                    + " over " + outbound.optJSONObject("streamSettings") + ", dns " + localDns);
            return 0;
        } catch (Exception e) {
            Log.w(TAG, "bad config: " + e);
            return 1;
        }
    }

    public static void stopV2Ray() {
        running = false;
        packetFlow = null;
        protector = null;
    }

    public static void inputPacket(byte[] packet) {
        if (running) {
            bytesIn.addAndGet(packet.length);
        }
    }

    /** Bytes of the packets fed in since the last start. */
    public static long bytesIn() {
        return bytesIn.get();
    }

    public static void setLocalDNS(String dns) {
        localDns = dns;
    }

    /** The stand-in cannot change the descriptor's mode; it accepts any valid descriptor. */
    public static boolean setNonblock(int fd, boolean nonblocking) {
        return fd >= 0;
    }
}
