/*
 * Reports whether the OpenVPN client started, with an error code on failure.
 */
package protocol.openvpn.lib

interface OpenVpnCallback {
    fun onSuccess()

    fun onFailed(errorCode: OVErrorCode)
}
