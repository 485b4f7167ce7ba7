package protocol.openvpn.lib

/**
 * Why the OpenVPN client could not start.
 */
enum class OVErrorCode {
    /** The management socket could not be opened or the process did not start. */
    VPN_START_FAILURE
}
