/*
 * Wraps the server channel that ShadowLocalSocket.bind registered under a descriptor, so new
 * LocalServerSocket(fd) works only after bind on the socket that handed out fd.
 */
package standin;

import android.net.LocalServerSocket;
import android.net.LocalSocket;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.FileDescriptor;
import java.io.IOException;
import java.nio.channels.ServerSocketChannel;

/**
 * Stand-in for the host's listening local socket on Robolectric: it takes over the JDK
 * Unix-domain server channel that ShadowLocalSocket bound on the given descriptor, and accepts
 * from it. Registered in robolectric.properties.
 */
@Implements(LocalServerSocket.class)
public class ShadowLocalServerSocket {
    private ServerSocketChannel server;

    @Implementation
    protected void __constructor__(FileDescriptor fd) throws IOException {
        // Same lock as bind's, because WeakHashMap is not thread-safe.
        synchronized (ShadowLocalSocket.BOUND) {
            server = ShadowLocalSocket.BOUND.get(fd);
        }
        if (server == null) {
            throw new IOException("socket not created");
        }
    }

    @Implementation
    protected LocalSocket accept() throws IOException {
        // Blocks until a client connects, then wraps the channel as an accepted LocalSocket.
        return ShadowLocalSocket.accepted(server.accept());
    }

    @Implementation
    protected void close() throws IOException {
        // This is the same channel the binding ShadowLocalSocket holds, so closing either one
        // closes both.
        server.close();
    }
}
