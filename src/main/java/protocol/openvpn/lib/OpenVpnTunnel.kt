/*
 * Collects the addresses, routes, DNS servers, search domain and MTU that callers report, then
 * builds a VPN interface from them when openTun is asked for a "tun". The private openTun loads
 * these settings into a builder from the service, clears them and establishes the interface. The
 * public openTun passes the resulting descriptor over the client socket along with a needok reply,
 * then closes its own copy. Settings must therefore be reported before openTun, and they are gone
 * after it.
 */
package protocol.openvpn.lib

import android.content.pm.PackageManager
import android.net.LocalSocket
import android.os.ParcelFileDescriptor
import com.ixvoro.free.vpn.proxy.R
import com.ixvoro.free.vpn.proxy.base.application
import com.ixvoro.free.vpn.proxy.connect.OVProfileConfig
import com.ixvoro.free.vpn.proxy.connect.VpnControlService
import protocol.openvpn.lib.TunnelLog as Logger
import java.io.FileDescriptor
import protocol.openvpn.lib.handler.CommandSender

class OpenVpnTunnel(private val vpnService: VpnControlService, private val config: OVProfileConfig, private val clientSocket: LocalSocket?, private val commandSender: CommandSender) {
	private val mDnslist = ArrayList<String>()
	private val mRoutesv6 = ArrayList<String>()
	private val mRoutes = ArrayList<IpRoute>()
	private var mDomain: String? = null
	private var mLocalIP: IpRoute? = null
	private var mLocalIPv6: String? = null
	private var mMtu: Int = 0
	
	private fun clearConfig() {
		mDnslist.clear()
		mRoutes.clear()
		mRoutesv6.clear()
		mLocalIP = null
		mLocalIPv6 = null
		mDomain = null
	}
	
	fun addDNS(dns: String) {
		mDnslist.add(dns)
	}
	
	/**
	 * Only this method synchronizes; the other collectors and openTun do not.
	 */
	fun addRoute(dest: String, value: String) {
		synchronized(this) {
			val route = IpRoute(dest, value)
			mRoutes.add(route)
		}
	}
	
	fun addRoutev6(extra: String) {
		mRoutesv6.add(extra)
	}
	
	@Suppress("DEPRECATION")
	fun openTun(needed: String, extra: String): Boolean {
		// Any other value returns false without building anything.
		if (extra == "tun") {
			val pfd = openTun() ?: return false
			val fdint = pfd.fd
			try {
				val fdtosend = pfd.fileDescriptor
				
				// The descriptor rides on the next write, the needok command, and is reset
				// afterwards so later commands don't carry it.
				clientSocket?.setFileDescriptorsForSend(arrayOf<FileDescriptor?>(fdtosend))
				
				Logger.debug("Sending FD tosocket: $fdtosend $fdint  $pfd")
				
				val cmd = java.lang.String.format("needok '%s' %s\n", needed, "ok")
				
				commandSender.sendCommand(cmd)
				
				clientSocket?.setFileDescriptorsForSend(null)
				
				// Passing a descriptor over a Unix socket gives the receiver its own copy, so the
				// local one can be closed.
				pfd.close()
			} catch (e: Exception) {
				pfd.close()
				return false
			}
			
			return true
		}
		return false
	}
	
	
	/**
	 * The first domain is kept until clearConfig resets it.
	 */
	fun setDomain(domain: String) {
		if (mDomain == null) {
			mDomain = domain
		}
	}
	
	fun setLocalIP(local: String, value: String, mtu: Int, mode: String) {
		val cidrroute = IpRoute(local, value)
		
		mMtu = mtu
		
		
		if (cidrroute.prefix == 32 && value != "255.255.255.255") {
			// the second value is the peer address of a point-to-point link
			val diff = Math.abs(IpRoute.addressToLong(value) - IpRoute.addressToLong(local))
			if (diff == 1L) {
				// adjacent addresses: /30 in net30 mode, /31 otherwise
				if (mode == "net30") {
					cidrroute.prefix = 30
				} else {
					
					cidrroute.prefix = 31
				}
			}
		}
		
		
		mLocalIP = cidrroute
	}
	
	fun setLocalIPv6(ipv6addr: String) {
		mLocalIPv6 = ipv6addr
	}
	
	@Suppress("DEPRECATION")
	private fun openTun(): ParcelFileDescriptor? {
		// With no address there is nothing to build, and the caller returns false.
		if (mLocalIP == null && mLocalIPv6 == null) return null
		val builder = vpnService.createBuilder()
		if (mMtu > 0) builder.setMtu(mMtu)
		
		
		try {
			// Unless proxySelf is set, this app's own traffic bypasses the tunnel; a
			// NameNotFoundException stops the remaining ignoreApp entries.
			if (!config.proxySelf) {
				builder.addDisallowedApplication(vpnService.packageName)
			}
			
			config.ignoreApp?.forEach {
				builder.addDisallowedApplication(it)
			}
		} catch (e: PackageManager.NameNotFoundException) {
			e.printStackTrace()
		} catch (e: NoSuchMethodError) {
			e.printStackTrace()
		}
		// The session label is the app name followed by each assigned address.
		var sess = application.resources.getString(R.string.app_name)
		
		if (mLocalIP != null) {
			builder.addAddress(mLocalIP!!.address, mLocalIP!!.prefix)
			sess += " - " + (mLocalIP.toString())
		}
		
		if (mLocalIPv6 != null) {
			// Expects the form "address/prefixlength".
			val lip6 = mLocalIPv6!!.split("/".toRegex(), limit = 0).dropLastWhile { it.isEmpty() }
			builder.addAddress(lip6[0], Integer.parseInt(lip6[1]))
			sess += " - $mLocalIPv6"
		}
		
		mDnslist.forEach {
			try {
				builder.addDnsServer(it)
			} catch (e: IllegalArgumentException) {
				e.printStackTrace()
			}
		}
		
		
		// Routes the builder rejects are skipped silently.
		for (item in mRoutes) {
			try {
				builder.addRoute(item.address, item.prefix)
			} catch (e: IllegalArgumentException) {
			}
		}
		
		mRoutesv6.forEach {
			try {
				// A bad prefix number throws NumberFormatException, a subclass of
				// IllegalArgumentException, so it is caught here too.
				val r6 = it.split("/".toRegex(), limit = 0).dropLastWhile { it.isEmpty() }
				builder.addRoute(r6[0], Integer.parseInt(r6[1]))
			} catch (e: IllegalArgumentException) {
				e.printStackTrace()
			}
		}
		
		if (mDomain != null) {
			builder.addSearchDomain(mDomain!!)
		}
		
		builder.setSession(sess)
		// Addresses, routes, DNS servers and domain reset for the next push; the MTU is kept.
		clearConfig()
		
		try {
			Logger.debug("open tun==========")
			// A failure to establish is logged, and null is returned.
			val pfd = builder.establish()
			Logger.debug("open tun success==")
			return pfd
		} catch (e: Exception) {
			Logger.debug("open tun failed== " + e.message)
			return null
		}
	}
}
