/*
 * Builds a fixed UDP client config for one server, runs it through buildConfig for fixed ciphers
 * and defaults, and appends a management block. generateConfig overwrites configFilePath and saves
 * the account and password in SPUtil; clearConfigFiles deletes that path.
 */
package com.ixvoro.free.vpn.proxy.connect

import com.ixvoro.free.vpn.proxy.base.application
import com.ixvoro.free.vpn.proxy.connect.bean.ServerBean
import com.ixvoro.free.vpn.proxy.util.SPUtil
import java.io.File
import java.util.Locale

/**
 * Writes the .ovpn file the OpenVPN process starts with, for an OpenVPN (3) server. The account
 * and password are answered over the management socket (UserAuth), not written to the file.
 */
class OpenVpnConfigHelper {

    /**
     * Writes the config for server to configFilePath and stores its account for the PASSWORD
     * request. Returns the file path.
     */
    fun generateConfig(server: ServerBean): String {
        // auth-user-pass names no file, so with management-query-passwords the credentials are
        // asked for over the management socket.
        val base = listOf(
            "client",
            "dev tun",
            "proto udp",
            "remote ${server.ip} ${server.portString}",
            "resolv-retry 60",
            "connect-retry 2 300",
            "nobind",
            "persist-key",
            "auth-user-pass",
            "verb 3"
        ).joinToString("\n")
        // management-hold keeps OpenVPN waiting until the management client releases it, so the
        // client is attached before any connection attempt.
        val management = listOf(
            // The client binds this socket and waits; the process connects to it.
            "management ${application.cacheDir.absolutePath}/$MANAGEMENT_SOCKET unix",
            "management-client",
            "management-query-passwords",
            "management-hold"
        ).joinToString("\n")
        File(configFilePath).writeText(buildConfig(base) + "\n" + management + "\n")
        // Saved only after the file is written, so a failed write leaves the stored account
        // unchanged.
        SPUtil.getInstance(application).setOpenVpnAccount(server.userName)
        SPUtil.getInstance(application).setOpenVpnPwd(server.passwordOrPath)
        return configFilePath
    }

    fun clearConfigFiles() {
        File(configFilePath).delete()
    }

    /**
     * Drops the cipher and auth directives, appends the fixed cipher settings, and adds each
     * default directive the config does not already hold.
     */
    private fun buildConfig(baseConfig: String): String {
        // Keeps blank lines, ';' comments and every line whose lowercased first word is not in
        // REMOVED. "auth-user-pass" survives because its first word is that whole token, while
        // "auth SHA1" or "CIPHER BF-CBC" would be dropped.
        val kept = baseConfig.lines().filter { line ->
            val trimmed = line.trim()
            trimmed.isEmpty() || trimmed.startsWith(";") ||
                trimmed.substringBefore(' ').substringBefore('\t').lowercase(Locale.ROOT) !in REMOVED
        }
        val sb = StringBuilder(kept.joinToString("\n").trimEnd())
        sb.append("\nncp-disable\ncipher AES-256-CBC\nauth SHA256")
        // Each check is a case-insensitive substring match on the input, so any mention, even in a
        // comment, counts as present. With the fixed base from generateConfig none match, so every
        // default is added.
        if (!baseConfig.contains("tls-cipher", true)) {
            sb.append("\ntls-cipher TLS-DHE-RSA-WITH-AES-256-GCM-SHA384:TLS-RSA-WITH-AES-256-GCM-SHA384")
        }
        if (!baseConfig.contains("dhcp-option DNS", true)) {
            sb.append("\ndhcp-option DNS 8.8.8.8\ndhcp-option DNS 1.1.1.1")
        }
        if (!baseConfig.contains("redirect-gateway", true)) {
            sb.append("\nredirect-gateway bypass-dhcp")
        }
        if (!baseConfig.contains("route-ipv6", true)) {
            sb.append("\npull-filter ignore \"route-ipv6\"")
        }
        if (!baseConfig.contains("ifconfig-ipv6", true)) {
            sb.append("\npull-filter ignore \"ifconfig-ipv6\"")
        }
        return sb.toString()
    }

    companion object {
        /** The management socket's name in the cache dir, as OpenVpnClient binds it. */
        const val MANAGEMENT_SOCKET = "mgmtsocket"

        private val REMOVED = setOf(
            "cipher", "data-ciphers", "data-ciphers-fallback", "ncp-disable", "ncp-ciphers", "auth"
        )

        val configFilePath: String
            get() = application.cacheDir.absolutePath + "/tmp_ov1000.conf"
    }
}
