/*
 * Lets VpnHelper reach the bound VpnControlService. On connection it stores the local binder's
 * service in VpnHelper.vpnService and clears it to null on disconnection.
 */
package app.vpn.diag

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder
import com.ixvoro.free.vpn.proxy.connect.VpnControlService

class VpnServiceConnection : ServiceConnection {
    override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
        val local = binder as VpnControlService.LocalBinder
        VpnHelper.vpnService = local.service
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        VpnHelper.vpnService = null
    }
}
