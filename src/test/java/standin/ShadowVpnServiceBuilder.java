/*
 * Records every address, route, DNS server and excluded package into static lists shared by all
 * builders. Each call returns the real builder, so the program's chained calls continue.
 * establish() counts itself and keeps the descriptor and the file it produced in static fields for
 * tests to inspect. Nothing is cleared between builders, so a test reads whatever has piled up
 * since its last reset().
 */
package standin;

import android.content.pm.PackageManager;
import android.net.VpnService;
import android.os.ParcelFileDescriptor;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the tun device on the Robolectric host. VpnService.Builder's address, route and
 * DNS calls need libcore (InetAddress.parseNumericAddress), addDisallowedApplication needs the
 * system package service, and establish() needs the system VPN service; the host has none of
 * them. This records what the program configures and makes establish() hand back a descriptor
 * backed by a scratch file, so the engines' paths run on. Registered in robolectric.properties.
 */
@Implements(VpnService.Builder.class)
public class ShadowVpnServiceBuilder {
    /** What the last builders were given, "address/prefix" for addresses and routes. */
    public static final List<String> addresses = Collections.synchronizedList(new ArrayList<>());
    public static final List<String> routes = Collections.synchronizedList(new ArrayList<>());
    public static final List<String> dnsServers = Collections.synchronizedList(new ArrayList<>());
    public static final List<String> disallowedApplications = Collections.synchronizedList(new ArrayList<>());
    /** How many descriptors establish() has handed out, and the last one. */
    public static volatile int established;
    public static volatile ParcelFileDescriptor lastEstablished;
    /** The file behind the last descriptor establish() handed out. */
    public static volatile File tun;

    @RealObject
    private VpnService.Builder realBuilder;

    @Implementation
    protected VpnService.Builder addAddress(String address, int prefixLength) {
        addresses.add(address + "/" + prefixLength);
        return realBuilder;
    }

    @Implementation
    protected VpnService.Builder addAddress(InetAddress address, int prefixLength) {
        // The InetAddress overloads reduce to the String ones through getHostAddress, so both
        // forms land in the same list as the same text.
        return addAddress(address.getHostAddress(), prefixLength);
    }

    @Implementation
    protected VpnService.Builder addRoute(String address, int prefixLength) {
        routes.add(address + "/" + prefixLength);
        return realBuilder;
    }

    @Implementation
    protected VpnService.Builder addRoute(InetAddress address, int prefixLength) {
        return addRoute(address.getHostAddress(), prefixLength);
    }

    @Implementation
    protected VpnService.Builder addDnsServer(String address) {
        dnsServers.add(address);
        return realBuilder;
    }

    @Implementation
    protected VpnService.Builder addDnsServer(InetAddress address) {
        return addDnsServer(address.getHostAddress());
    }

    /** As on a device, a package that is not installed is refused. */
    @Implementation
    protected VpnService.Builder addDisallowedApplication(String packageName)
            throws PackageManager.NameNotFoundException {
        // getApplicationInfo throws NameNotFoundException for a package the host's package manager
        // does not know, before anything is recorded, so refused names never reach the list.
        RuntimeEnvironment.getApplication().getPackageManager().getApplicationInfo(packageName, 0);
        disallowedApplications.add(packageName);
        return realBuilder;
    }

    @Implementation
    protected ParcelFileDescriptor establish() {
        try {
            // Each call makes a new empty file in the app's cache directory, so every descriptor
            // has its own file; deleteOnExit removes the files when the JVM ends.
            tun = File.createTempFile("tun", null, RuntimeEnvironment.getApplication().getCacheDir());
            tun.deleteOnExit();
            established++;
            // If the open throws, established has still been incremented, but null is returned and
            // lastEstablished keeps the previous descriptor.
            return lastEstablished = ParcelFileDescriptor.open(tun, ParcelFileDescriptor.MODE_READ_WRITE);
        } catch (IOException e) {
            return null;
        }
    }

    /** Clears the record; tests call it before they start an engine. */
    public static void reset() {
        // Only the lists and the count are cleared; lastEstablished and tun keep their earlier
        // values.
        addresses.clear();
        routes.clear();
        dnsServers.clear();
        disallowedApplications.clear();
        established = 0;
    }
}
