/*
 * Parses a remote JSON configuration into server groups, a cache age and a version number.
 * parseRemoteConfig works in two passes. First it reads the cfgs object into four maps keyed by
 * config id, one map per tunnel kind. Then it walks the l array, building one ServerGroup per
 * entry, whose servers point into those maps by id. The maps must therefore be complete before the
 * l array is read. Each call replaces the contents of groups.
 */
package com.ixvoro.free.vpn.proxy.touse

import java.util.ArrayList
import java.util.LinkedHashMap
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Keeps the outcome of the last parse in public mutable fields; the defaults stand until
 * parseRemoteConfig assigns them.
 */
class ServerData {

    // age is in minutes
    var ageMinutes: Int = 60

    /**
     * Comes from the v key and stays 0 until a parse reaches that key.
     */
    var ver: Long = 0

    /**
     * This list is cleared and refilled in place, so any reference to it that a caller holds sees
     * the new groups.
     */
    var groups: MutableList<ServerGroup> = ArrayList()

    /**
     * Expects age, v, cfgs and l to be present, because their get calls throw on a missing key;
     * every other key is optional and falls back to an empty string, 0, false or null.
     */
    fun parseRemoteConfig(jsonString: String) {
        try {
            val json = JSONObject(jsonString)
            // age is assigned before v is read, so when v is missing the object keeps the new age
            // with the old version.
            ageMinutes = json.getInt("age")
            ver = json.getLong("v")

            //
            // Map each config id to its tunnel settings
            //
            val ikevMap: MutableMap<String, Server.IKEv2> =
                LinkedHashMap()
            val vmessMap: MutableMap<String, Server.Vmess> =
                LinkedHashMap()
            val opnvnMap: MutableMap<String, Server.OpenUdp> =
                LinkedHashMap()
            val wsMap: MutableMap<String, Server.Websocket> =
                LinkedHashMap()

            // Entries that map the same id under different tunnel kinds are kept apart, because
            // each kind fills its own map.
            val cfgs = json.getJSONObject("cfgs")

            val tunnelKinds = cfgs.keys()
            while (tunnelKinds.hasNext()) {
                val tunnelKind = tunnelKinds.next()
                // Kinds other than the four listed are ignored. Each config id gets a fresh
                // settings object, built from optString, optInt and optBoolean defaults when a
                // field is absent.
                when (tunnelKind) {
                    "ikev2" -> {
                        val obj_ikev2 = cfgs.getJSONObject(tunnelKind)
                        val ikev2_keys = obj_ikev2.keys()
                        while (ikev2_keys.hasNext()) {
                            val cfgid = ikev2_keys.next()
                            val ikev2 = obj_ikev2.getJSONObject(cfgid)
                            val ikv2_config = Server.IKEv2()
                            ikv2_config.remoteId = ikev2.optString("rid")
                            ikv2_config.username = ikev2.optString("u")
                            ikv2_config.password = ikev2.optString("p")
                            ikevMap[cfgid] = ikv2_config
                        }
                    }

                    "vmess" -> {
                        val obj_vmess = cfgs.getJSONObject(tunnelKind)
                        val vmess_keys = obj_vmess.keys()
                        while (vmess_keys.hasNext()) {
                            val cfgid = vmess_keys.next()
                            val vmess_cfg = obj_vmess.getJSONObject(cfgid)
                            val vmess = Server.Vmess()
                            vmess.uuid = vmess_cfg.optString("u")
                            vmess.port = vmess_cfg.optInt("pt")
                            vmessMap[cfgid] = vmess
                        }
                    }

                    "openudp" -> {
                        val obj_openudp = cfgs.getJSONObject(tunnelKind)
                        val opnudp_keys = obj_openudp.keys()
                        while (opnudp_keys.hasNext()) {
                            val cfgid = opnudp_keys.next()
                            val opnudp_cfg = obj_openudp.getJSONObject(cfgid)
                            val opnudp = Server.OpenUdp()
                            opnudp.configRsc = opnudp_cfg.optString("cf")
                            // rid, password and pSuffix are nullable, but optString returns an
                            // empty string for a missing key, so after parsing they are never
                            // null.
                            opnudp.rid = opnudp_cfg.optString("rid")
                            opnudp.port = opnudp_cfg.optInt("pt")
                            opnudp.username = opnudp_cfg.optString("u")
                            opnudp.password = opnudp_cfg.optString("p")
                            opnudp.pSuffix = opnudp_cfg.optString("pSuffix")
                            opnvnMap[cfgid] = opnudp
                        }
                    }

                    "ws" -> {
                        val obj_ws = cfgs.getJSONObject(tunnelKind)
                        val ws_keys = obj_ws.keys()
                        while (ws_keys.hasNext()) {
                            val cfgid = ws_keys.next()
                            val ws_cfg = obj_ws.getJSONObject(cfgid)
                            val ws = Server.Websocket()
                            ws.uuid = ws_cfg.optString("u")
                            ws.port = ws_cfg.optInt("pt")
                            ws.path = ws_cfg.optString("path")
                            ws.domain = ws_cfg.optString("domain")
                            ws.useCf = ws_cfg.optBoolean("cf")
                            wsMap[cfgid] = ws
                        }
                    }

                    else -> {
                    }
                }
            }

            // Clearing happens only after cfgs parsed, so a failure before this point leaves the
            // previous groups untouched, while a failure after it leaves only the groups added so
            // far.
            groups.clear()
            val g = json.getJSONArray("l")
            val g_len = g.length()
            for (i in 0 until g_len) {
                val group_cfg = g.getJSONObject(i)
                val mmver = group_cfg.optJSONArray("mmver")
                if (!isVerMatch(mmver)) {
                    continue
                }
                val group = ServerGroup()

                group.isVip = group_cfg.optBoolean("isVip")
                group.name = group_cfg.optString("name")
                group.image = group_cfg.optString("image")

                // When servers is absent, the count is 0 and the loop never runs, so the !! below
                // is only reached on a non-null array.
                val servers = group_cfg.optJSONArray("servers")

                run {
                    var serverIndex = 0
                    val serverCount = servers?.length() ?: 0
                    while (serverIndex < serverCount) {
                        val server_cfg = servers!!.getJSONObject(serverIndex)
                        val mmver_srv = server_cfg.optJSONArray("mmver")
                        if (!isVerMatch(mmver_srv)) {
                            // The index has to be advanced before continue in this while loop;
                            // otherwise the same entry would be retried forever.
                            serverIndex++
                            continue
                        }

                        val server = Server()
                        server.ip = server_cfg.optString("ip")
                        server.countrycode = server_cfg.optString("cc")
                        server.city = server_cfg.optString("city")
                        server.description = server_cfg.optString("desc")

                        // Ids are positional: index 0 is ikev2, index 1 is vmess and index 2 is
                        // openudp. For example, ["k1","","v3"] gives ikevMap["k1"], no vmess, and
                        // opnvnMap["v3"]. A shorter list falls back to "a", which yields null
                        // unless a config id with that name exists.
                        val cfgList = server_cfg.optJSONArray("cfg")
                        val cfg1 =
                            if (cfgList != null && cfgList.length() > 0) (cfgList[0] as String) else "a"
                        val cfg2 =
                            if (cfgList != null && cfgList.length() > 1) (cfgList[1] as String) else "a"
                        val cfg3 =
                            if (cfgList != null && cfgList.length() > 2) (cfgList[2] as String) else "a"

                        // An empty id skips the lookup and gives null, and so does an id that is
                        // not in the map. A found object is the same instance for every server
                        // naming that id.
                        server.ikev2 =
                            if (cfg1.isNotEmpty()) ikevMap[cfg1] else null
                        server.vmess =
                            if (cfg2.isNotEmpty()) vmessMap[cfg2] else null
                        server.openudp =
                            if (cfg3.isNotEmpty()) opnvnMap[cfg3] else null

                        group.servers.add(server)
                        serverIndex++
                    }
                }

                // Websocket servers take a single cfg string instead of a list, and they are
                // appended after the regular servers in the same group list.
                val wsservers = group_cfg.optJSONArray("ws")

                run {
                    var serverIndex = 0
                    val serverCount = wsservers?.length() ?: 0
                    while (serverIndex < serverCount) {
                        val server_cfg = wsservers!!.getJSONObject(serverIndex)
                        val mmver_srv = server_cfg.optJSONArray("mmver")
                        if (!isVerMatch(mmver_srv)) {
                            serverIndex++
                            continue
                        }
                        val server = Server()
                        server.ip = server_cfg.optString("ip")
                        server.countrycode = server_cfg.optString("cc")
                        server.city = server_cfg.optString("city")
                        server.description = server_cfg.optString("desc")
                        // A missing cfg key looks up "a", and the map returns null when no such id
                        // exists, leaving the server without websocket support.
                        server.ws = wsMap[server_cfg.optString("cfg", "a")]
                        group.servers.add(server)
                        serverIndex++
                    }
                }

                // A group whose servers were all skipped, or that listed none, is left out of
                // groups.
                if (group.servers.size > 0) {
                    groups.add(group)
                }
            }
        } catch (e: JSONException) {
            // The exception is printed and swallowed, so the caller cannot tell a partial parse
            // from a complete one.
            e.printStackTrace()
        }
    }

    private fun isVerMatch(mmver: JSONArray?): Boolean {
        return true
    }
}
