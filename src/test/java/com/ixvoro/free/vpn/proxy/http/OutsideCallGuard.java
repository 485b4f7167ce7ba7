package com.ixvoro.free.vpn.proxy.http;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Records every HTTP(S) connection OkHttp plans to an address other than the local backend
 * stand-in: OkHttp asks the default ProxySelector for the final URL of each request.
 */
public final class OutsideCallGuard {
    private static final List<String> outside = new CopyOnWriteArrayList<>();
    private static ProxySelector previous;

    private OutsideCallGuard() {
    }

    public static void install() {
        // Saved so uninstall can put back whatever selector was active before.
        previous = ProxySelector.getDefault();
        // The log is shared static state, so each install starts it empty.
        outside.clear();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                if (!"127.0.0.1".equals(uri.getHost())) {
                    outside.add(uri.toString());
                }
                // Never routes through a proxy, so recording a call does not change where it goes.
                return Collections.singletonList(Proxy.NO_PROXY);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
            }
        });
    }

    public static void uninstall() {
        ProxySelector.setDefault(previous);
    }

    /** The URLs of requests that would have left for an outside address. */
    public static List<String> outsideCalls() {
        // A copy, so callers cannot alter the log and later additions do not change a list already
        // returned.
        return new ArrayList<>(outside);
    }
}
