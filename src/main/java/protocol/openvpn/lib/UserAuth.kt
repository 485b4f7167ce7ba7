/*
 * getInstance reads the stored OpenVPN account and password from SPUtil on every call, so values
 * saved since the last call are picked up. Both fields are nullable.
 */
package protocol.openvpn.lib

import com.ixvoro.free.vpn.proxy.base.application
import com.ixvoro.free.vpn.proxy.util.SPUtil

/**
 * The account and password the client answers a PASSWORD 'Auth' request with: those of the
 * server the config was last generated for (OpenVpnConfigHelper stores them).
 */
class UserAuth(val account: String?, val password: String?) {
    companion object {
        @JvmStatic
        fun getInstance(): UserAuth {
            val sp = SPUtil.getInstance(application)
            return UserAuth(sp.getOpenVpnAccount(), sp.getOpenVpnPwd())
        }
    }
}
