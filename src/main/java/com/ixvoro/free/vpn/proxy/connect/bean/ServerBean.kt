/*
 * Holds one server entry that Gson reads from short JSON keys, and fills in missing connection
 * fields according to its protocol. supportProtocol compares a requested protocol with this
 * entry's protocolType. A request of 0 is first mapped through
 * CloudRepository.configs.policies.autoProtocol. fillDefaultValue branches on protocolType, so
 * that field must already be set when it is called. Some of its defaults are read from other
 * fields.
 */
package com.ixvoro.free.vpn.proxy.connect.bean

import com.ixvoro.free.vpn.proxy.configs.CloudRepository
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ServerBean(
    @Expose
    @SerializedName("i")
    var ip: String = "",

    @Expose
    @SerializedName("p")
    var portString: String = "",

    @Expose
    @SerializedName("u")
    var userName: String = "",

    @Expose
    @SerializedName("pa")
    var passwordOrPath: String = "",

    @Expose
    @SerializedName("rid_d")
    var ridOrDomain: String = "",

    @Expose
    @SerializedName("name")
    var description: String = "",

    @Expose
    @SerializedName("pr")
    var protocolType: Int = -1,

    @Expose
    @SerializedName("usage")
    var usage: Int = 0,

    @Expose
    @SerializedName("serverLatency")
    var serverLatency: String = "",

    @Expose
    @SerializedName("isSelected")
    var isSelected: Boolean = false

) {
    /**
     * Each entry carries the settings of one protocol (its protocolType). 0 means auto, which
     * resolves to the policy's auto protocol.
     */
    fun supportProtocol(protocol: Int): Boolean {
        // For example, if autoProtocol is 3, a request of 0 matches only entries whose
        // protocolType is 3. Any other nonzero request is compared as it is.
        val type = if (protocol == 0) CloudRepository.configs.policies.autoProtocol else protocol
        return type == protocolType
    }

    /**
     * The protocol this entry connects by.
     */
    fun autoProtocol(): Int = protocolType

    /**
     * Fill default value.
     *
     * Gson may leave fields null, so both null and empty values are replaced.
     */
    fun fillDefaultValue() {
        // A protocolType of -1 (the default), or any value outside 1 to 4, matches no branch, so
        // nothing changes. In every branch, a field that already holds text is never overwritten.
        when (protocolType) {
            1 -> {
                if (ridOrDomain.isNullOrEmpty()) {
                    ridOrDomain = "i.server.example"
                }
                if (userName.isNullOrEmpty()) {
                    userName = "vpn"
                }
                if (passwordOrPath.isNullOrEmpty()) {
                    passwordOrPath = "YOUR_PASSWORD"
                }
            }
            2 -> {
                if (portString.isNullOrEmpty()) {
                    portString = "22324"
                }
                if (userName.isNullOrEmpty()) {
                    userName = "YOUR_USER_ID_2"
                }
            }
            3 -> {
                if (userName.isNullOrEmpty()) {
                    userName = "vpn"
                }
                if (portString.isNullOrEmpty()) {
                    portString = "2328"
                }
                if (passwordOrPath.isNullOrEmpty()) {
                    passwordOrPath = "YOUR_PASSWORD"
                }
            }
            4 -> {
                if (portString.isNullOrEmpty()) {
                    portString = "443"
                }
                if (userName.isNullOrEmpty()) {
                    userName = "YOUR_USER_ID_4"
                }
                if (passwordOrPath.isNullOrEmpty()) {
                    passwordOrPath = "linkvws"
                }
                if (ridOrDomain.isNullOrEmpty()) {
                    // An empty domain falls back to this entry's ip, so ip should be filled in
                    // before this call. If ip is also empty, the domain stays empty.
                    ridOrDomain = ip
                }
            }
        }
    }
}
