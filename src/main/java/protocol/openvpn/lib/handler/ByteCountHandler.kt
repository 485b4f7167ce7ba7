/*
 * Parses OpenVPN bytecount reports of the form in,out and keeps the latest totals in shared
 * companion fields, which clear() resets to zero.
 */
package protocol.openvpn.lib.handler

class ByteCountHandler {
    // argument has the form "<bytes in>,<bytes out>"
    fun handleCount(argument: String) {
        val comma = argument.indexOf(',')
        val `in` = argument.substring(0, comma)
        mLastIn = `in`.toLong()
        val out = argument.substring(comma + 1)
        mLastOut = out.toLong()
    }

    companion object {

        var mLastIn: Long = 0
        var mLastOut: Long = 0

        fun clear() {
            mLastIn = 0
            mLastOut = 0
        }
    }
}
