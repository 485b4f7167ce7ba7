/*
 * Keeps two kinds of socket apart. A bound socket owns a server channel registered in BOUND under
 * its own descriptor, and an accepted socket, made only by accepted(), owns a connected
 * SocketChannel. bind must run before ShadowLocalServerSocket is constructed with that descriptor;
 * that class then accepts and hands back accepted sockets. Streams and isConnected work only on
 * accepted sockets; on a bound one the streams throw "not connected".
 */
package standin;

import android.net.LocalSocket;
import android.net.LocalSocketAddress;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.StandardProtocolFamily;
import java.nio.ByteBuffer;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.util.Map;
import java.util.WeakHashMap;

import openvpn.OpenVpnStandIn;

/**
 * Stand-in for the host's local sockets on Robolectric, which has no socket behind
 * android.net.LocalSocket. A filesystem-namespace bind opens a JDK Unix-domain server channel (a
 * path too long for a socket address, as Robolectric's per-test dirs make them, is bound through a
 * short link to its directory, as the OpenVPN stand-in connects to it); its
 * descriptor is what ShadowLocalServerSocket wraps, as the device's LocalServerSocket(fd) does. An
 * accepted socket reads and writes its JDK channel. JDK channels pass no descriptors, so none are
 * received and the ones set for sending stay here. Registered in robolectric.properties.
 */
@Implements(LocalSocket.class)
public class ShadowLocalSocket {
    /** The server channels bound so far, by the descriptor that getFileDescriptor() hands out. */
    static final Map<FileDescriptor, ServerSocketChannel> BOUND = new WeakHashMap<>();

    /**
     * A fresh descriptor that is never opened and serves only as BOUND's key. It is matched by
     * identity, because FileDescriptor keeps Object's equals, and its entry can go once the
     * descriptor is unreachable.
     */
    private final FileDescriptor fd = new FileDescriptor();
    private ServerSocketChannel server;
    private SocketChannel channel;

    /** An accepted connection, as LocalServerSocket.accept() hands it out. */
    static LocalSocket accepted(SocketChannel channel) {
        LocalSocket socket = new LocalSocket();
        // Robolectric has already attached a shadow to the new LocalSocket, so setting its channel
        // turns it into an accepted socket.
        ShadowLocalSocket shadow = org.robolectric.shadow.api.Shadow.extract(socket);
        shadow.channel = channel;
        return socket;
    }

    @Implementation
    protected void bind(LocalSocketAddress bindpoint) throws IOException {
        // A second bind is refused, so each socket holds at most one server channel.
        if (server != null) {
            throw new IOException("already bound");
        }
        server = ServerSocketChannel.open(StandardProtocolFamily.UNIX);
        server.bind(OpenVpnStandIn.address(bindpoint.getName()));
        synchronized (BOUND) {
            BOUND.put(fd, server);
        }
    }

    @Implementation
    protected boolean isBound() {
        return server != null;
    }

    @Implementation
    protected boolean isConnected() {
        // A bound socket never counts as connected, because only accepted() sets a channel.
        return channel != null && channel.isConnected();
    }

    @Implementation
    protected FileDescriptor getFileDescriptor() {
        return fd;
    }

    @Implementation
    protected InputStream getInputStream() throws IOException {
        return OpenVpnStandIn.input(connected());
    }

    @Implementation
    protected OutputStream getOutputStream() throws IOException {
        SocketChannel ch = connected();
        return new OutputStream() {
            @Override
            public void write(int b) throws IOException {
                write(new byte[]{(byte) b}, 0, 1);
            }

            @Override
            public void write(byte[] b, int off, int len) throws IOException {
                ByteBuffer buffer = ByteBuffer.wrap(b, off, len);
                // Loops until the buffer is drained, so a partial write by the channel drops no
                // bytes.
                while (buffer.hasRemaining()) {
                    ch.write(buffer);
                }
            }

            @Override
            public void close() throws IOException {
                // Closing this stream closes the socket's channel itself.
                ch.close();
            }
        };
    }

    @Implementation
    protected FileDescriptor[] getAncillaryFileDescriptors() {
        return null;
    }

    @Implementation
    protected void setFileDescriptorsForSend(FileDescriptor[] fds) {
    }

    @Implementation
    protected void close() throws IOException {
        // Both channels are closed when present. Closing server also affects the
        // ShadowLocalServerSocket that wraps it, whose accept() then fails.
        if (channel != null) {
            channel.close();
        }
        if (server != null) {
            server.close();
        }
    }

    private SocketChannel connected() throws IOException {
        if (channel == null) {
            throw new IOException("not connected");
        }
        return channel;
    }
}
