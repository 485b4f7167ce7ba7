/*
 * Wraps each engine's settings in a ProfileConfig subclass, so the receiver can pick the engine by
 * type and read a typed config.
 */
package com.ixvoro.free.vpn.proxy.connect

import org.strongswan.android.data.VpnProfile

/**
 * What VpnControlService.start gets: one engine's settings, told apart by the subclass.
 */
open class ProfileConfig<T>(val config: T)

/**
 * IKEv2 start: the config holds a strongSwan VpnProfile.
 */
class Ikev2StartConfig(config: Ikev2ProfileConfig) : ProfileConfig<Ikev2ProfileConfig>(config)

/**
 * OpenVPN start: the config holds the path of the .ovpn file.
 */
class OVStartConfig(config: OVProfileConfig) : ProfileConfig<OVProfileConfig>(config)

/**
 * V2Ray start: the config holds the V2Ray JSON text.
 */
class V2rayStartConfig(config: V2rayProfileConfig) : ProfileConfig<V2rayProfileConfig>(config)

/**
 * ignoreApp: packages that bypass the tunnel; proxySelf: whether this app's own traffic goes
 * through it.
 */
class Ikev2ProfileConfig(
    val ignoreApp: MutableList<String>,
    val config: VpnProfile,
    val proxySelf: Boolean
)

/**
 * config is the path of the generated .ovpn file.
 */
class OVProfileConfig(
    val ignoreApp: MutableList<String>,
    val config: String,
    val proxySelf: Boolean
)

/**
 * vmessConfig is the V2Ray JSON config.
 */
class V2rayProfileConfig(
    val ignoreApp: MutableList<String>,
    val vmessConfig: String,
    val proxySelf: Boolean
)
