/* Stand-in for the OpenVPN executable (libvpn5.so) that the app's OpenVPN client starts. It reads
 * the config file given as its argument, connects to the management socket named there
 * ("management <path> unix" with management-client), and speaks the management protocol as the
 * client expects: HOLD, the PASSWORD request, STATE lines, NEED-OK for the pushed DNS, routes and
 * address and for OPENTUN, STATE CONNECTED, then BYTECOUNT every few seconds. It ends on
 * "signal SIGINT" (or on SIGINT/SIGTERM itself). It contacts no server. Plain JDK only, so it runs
 * outside the app: install(libDir) writes the launcher script where the client looks for the
 * executable, the app's native library dir (<libDir>/libvpn5.so), as the APK's install puts it. */
package openvpn;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.StandardProtocolFamily;
import java.net.UnixDomainSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

public final class OpenVpnStandIn {
    private static final String LOCAL_IP = "10.8.0.6";

    private final Deque<String[]> needs = new ArrayDeque<>();
    private SocketChannel channel;
    private String management;
    private String remote = "";
    private boolean authUserPass;
    private boolean stateOn;
    private boolean holdReleased;
    private long inBytes;
    private long outBytes;

    public static void main(String[] args) throws Exception {
        if (args.length == 0) {
            System.err.println("usage: libvpn5.so [--config] FILE");
            System.exit(1);
        }
        System.exit(new OpenVpnStandIn().run(new File(args[args.length - 1])));
    }

    /**
     * Writes the script that runs this class as the executable into the native library dir, where
     * the client looks for it, and returns it.
     */
    public static File install(File libDir) throws IOException {
        libDir.mkdirs();
        File script = new File(libDir, "libvpn5.so");
        String java = new File(System.getProperty("java.home"), "bin/java").getAbsolutePath();
        Files.writeString(script.toPath(), "#!/bin/sh\nexec '" + java + "' -cp '"
                + System.getProperty("java.class.path") + "' " + OpenVpnStandIn.class.getName() + " \"$@\"\n");
        script.setExecutable(true, false);
        return script;
    }

    /**
     * The Unix-domain address of path. A path longer than a socket address holds (107 bytes) is
     * reached through a short link to its directory.
     */
    public static UnixDomainSocketAddress address(String path) throws IOException {
        if (path.getBytes(StandardCharsets.UTF_8).length < 100) {
            return UnixDomainSocketAddress.of(path);
        }
        Path file = Path.of(path).toAbsolutePath();
        Path link = Files.createTempFile("sock", "");
        Files.delete(link);
        Files.createSymbolicLink(link, file.getParent());
        link.toFile().deleteOnExit();
        return UnixDomainSocketAddress.of(link.resolve(file.getFileName()));
    }

    /**
     * A stream that reads straight from the channel: Channels' stream adapters lock the channel
     * while a read blocks, which would hold up what other threads write to it. Closing it closes
     * the channel.
     */
    public static InputStream input(SocketChannel channel) {
        return new InputStream() {
            @Override
            public int read() throws IOException {
                byte[] b = new byte[1];
                return read(b, 0, 1) == -1 ? -1 : b[0] & 0xff;
            }

            @Override
            public int read(byte[] b, int off, int len) throws IOException {
                return channel.read(ByteBuffer.wrap(b, off, len));
            }

            @Override
            public void close() throws IOException {
                channel.close();
            }
        };
    }

    private int run(File configFile) throws IOException {
        List<String> dns = new ArrayList<>();
        boolean redirect = false;
        for (String line : Files.readAllLines(configFile.toPath())) {
            String[] p = line.trim().split("\\s+");
            switch (p[0]) {
                case "management": management = p[1]; break;
                case "remote": remote = p[1] + "," + (p.length > 2 ? p[2] : "1194"); break;
                case "auth-user-pass": authUserPass = true; break;
                case "redirect-gateway": redirect = true; break;
                case "dhcp-option": if (p.length > 2 && p[1].equals("DNS")) dns.add(p[2]); break;
                default: break;
            }
        }
        if (management == null) {
            System.err.println("no management socket in " + configFile);
            return 1;
        }
        // What the server would push, confirmed one by one as the client answers.
        for (String d : dns) needs.add(new String[]{"DNSSERVER", d});
        if (redirect) {
            needs.add(new String[]{"ROUTE", "0.0.0.0 128.0.0.0 10.8.0.5"});
            needs.add(new String[]{"ROUTE", "128.0.0.0 128.0.0.0 10.8.0.5"});
        }
        // The tunnel address is always LOCAL_IP here, whereas OpenVPN takes it from the ifconfig
        // the server pushes.
        needs.add(new String[]{"IFCONFIG", LOCAL_IP + " 255.255.255.0 1500 subnet"});
        needs.add(new String[]{"OPENTUN", "tun"});

        channel = SocketChannel.open(StandardProtocolFamily.UNIX);
        channel.connect(address(management));
        BufferedReader in = new BufferedReader(new InputStreamReader(input(channel), StandardCharsets.UTF_8));
        send(">INFO:OpenVPN Management Interface Version 3 -- type 'help' for more info");
        send(">HOLD:Waiting for hold release:0");
        String line;
        while ((line = in.readLine()) != null) {
            Integer exit = command(line.trim());
            if (exit != null) {
                channel.close();
                return exit;
            }
        }
        return 0;
    }

    /** Handles one command; returns an exit code when the process should end. */
    private Integer command(String cmd) throws IOException {
        if (cmd.equals("hold release")) {
            send("SUCCESS: hold release succeeded");
            holdReleased = true;
            if (stateOn) leaveHold();
        } else if (cmd.equals("state on")) {
            boolean wasOn = stateOn;
            stateOn = true;
            send("SUCCESS: real-time state notification set to ON");
            if (holdReleased && !wasOn) leaveHold();
        } else if (cmd.startsWith("bytecount ")) {
            int seconds = Integer.parseInt(cmd.substring(10).trim());
            send("SUCCESS: bytecount interval changed");
            startByteCount(seconds);
        } else if (cmd.startsWith("username ")) {
            send("SUCCESS: 'Auth' username entered, but not yet verified");
        } else if (cmd.startsWith("password ")) {
            send("SUCCESS: 'Auth' password entered, but not yet verified");
            String[] p = cmd.split(" ", 3);
            // Any password other than an empty one or the text null passes; in OpenVPN the verdict
            // comes from the server after both credentials are sent.
            if (p.length < 3 || p[2].isEmpty() || p[2].equals("null")) {
                send(">PASSWORD:Verification Failed: 'Auth'");
                send(">FATAL:auth-failure");
                return 1;
            }
            pushConfig();
        } else if (cmd.startsWith("needok ")) {
            String[] p = cmd.split(" ");
            String name = p[1].replace("'", "");
            if (name.equals("OPENTUN") && !p[p.length - 1].equals("ok")) {
                send(">FATAL:Cannot open TUN");
                return 1;
            }
            if (needs.isEmpty()) {
                // The remote is reported as written in the config, host and port, whereas
                // OpenVPN's CONNECTED line gives the server's resolved address and further fields.
                state("CONNECTED", "SUCCESS," + LOCAL_IP + "," + remote);
            } else {
                nextNeed();
            }
        } else if (cmd.startsWith("signal ")) {
            // Every signal ends the process here, SIGUSR1 and SIGHUP included, whereas OpenVPN
            // restarts the connection on those two.
            String signal = cmd.substring(7).trim();
            send("SUCCESS: signal " + signal + " thrown");
            state("EXITING", signal);
            return 0;
        } else if (!cmd.isEmpty()) {
            send("ERROR: unknown command, enter 'help' for more options");
        }
        return null;
    }

    /**
     * Leaves the hold once it has both the hold release and "state on", which the client sends
     * together, as the executable reads the waiting commands before its connection moves on.
     */
    private void leaveHold() throws IOException {
        state("WAIT", "");
        if (authUserPass) {
            send(">PASSWORD:Need 'Auth' username/password");
        } else {
            pushConfig();
        }
    }

    private void pushConfig() throws IOException {
        state("GET_CONFIG", "");
        nextNeed();
    }

    private void nextNeed() throws IOException {
        String[] need = needs.poll();
        if (need != null) {
            send(">NEED-OK:Need '" + need[0] + "' confirmation MSG:" + need[1]);
        }
    }

    private void state(String name, String detail) throws IOException {
        if (stateOn) {
            send(">STATE:" + System.currentTimeMillis() / 1000 + "," + name + "," + detail);
        }
    }

    private void startByteCount(int seconds) {
        if (seconds <= 0) {
            return;
        }
        Thread t = new Thread(() -> {
            try {
                while (true) {
                    Thread.sleep(seconds * 1000L);
                    // Fixed steps of 1500 and 600 bytes per interval stand for traffic, whereas
                    // OpenVPN reports the bytes the tunnel actually carried.
                    inBytes += 1500;
                    outBytes += 600;
                    send(">BYTECOUNT:" + inBytes + "," + outBytes);
                }
            } catch (InterruptedException | IOException e) {
                // the socket closed
            }
        }, "bytecount");
        t.setDaemon(true);
        t.start();
    }

    private synchronized void send(String line) throws IOException {
        ByteBuffer buffer = ByteBuffer.wrap((line + "\r\n").getBytes(StandardCharsets.UTF_8));
        while (buffer.hasRemaining()) {
            channel.write(buffer);
        }
    }
}
