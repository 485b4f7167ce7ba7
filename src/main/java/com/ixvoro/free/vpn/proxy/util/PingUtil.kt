/*
 * Measures round-trip latency to server addresses. pingWithTimeout gates one address with
 * InetAddress.isReachable and then parses a single system ping. pingAll runs it for many addresses
 * in parallel and collects the positive times into a shared map. pingRegions blocks on pingAll,
 * then writes the latencies back to servers, PingManager.latencyMap and regions.
 */
package com.ixvoro.free.vpn.proxy.util

import com.ixvoro.free.vpn.proxy.connect.PingManager
import com.ixvoro.free.vpn.proxy.connect.bean.RegionBean
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.InetAddress
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

class PingUtil {

    /**
     * Returns whole milliseconds, or null on a failed 1 s reachability check, a process outliving
     * PING_TIMEOUT_MS, a non-zero exit, no positive parsed time, or any logged exception.
     */
    suspend fun pingWithTimeout(ip: String): Int? = withContext(Dispatchers.IO) {
        var reader: BufferedReader? = null
        var process: Process? = null
        try {
            // 尝试快速连接，超时 1 秒
            val inetAddress = InetAddress.getByName(ip)
            if (!inetAddress.isReachable(1000)) {
                return@withContext null
            }

            // 执行 ping 命令，限制次数为 1 次
            val pingCommand = "ping -c 1 -W 1 $ip"  // -W 1 设置超时时间为 1 秒
            process = Runtime.getRuntime().exec(pingCommand)

            // 读取输出，直到找到包含 "time=" 的行
            reader = BufferedReader(InputStreamReader(process.inputStream))
            var line: String? = null
            var time = -1
            while (reader.readLine().also { line = it } != null) {
                val currentLine = line ?: continue
                if (currentLine.contains("time=")) {
                    val timeStart = currentLine.indexOf("time=") + 5
                    val timeEnd = currentLine.indexOf(" ms", timeStart)
                    // Truncates the text between "time=" and " ms", so "time=12.8 ms" gives 12.
                    // "time=0.4 ms" gives 0, which the time > 0 check rejects. A line lacking "
                    // ms" makes substring throw, and the catch turns that into null.
                    time = currentLine.substring(timeStart, timeEnd).toFloatOrNull()?.toInt() ?: -1
                    break
                }
            }

            // 确保 Ping 成功完成
            if (!process.waitFor(PING_TIMEOUT_MS, TimeUnit.MILLISECONDS)) {
                process.destroyForcibly()
                return@withContext null
            }
            if (process.exitValue() == 0 && time > 0) {
                return@withContext time
            }
        } catch (e: Exception) {
            logE(TAG, "${e.message}")
        } finally {
            reader?.close()
            process?.destroy()
        }
        return@withContext null
    }


    /**
     * Pings each address in its own coroutine capped at 2000 ms. An address without a positive
     * time gets no key in result.
     */
    suspend fun pingAll(list: List<String>, result: MutableMap<String, Int>) {
        withContext(Dispatchers.IO) {
            coroutineScope {
                val deferreds = list.map { ip ->
                    async {
                        withTimeoutOrNull(2000) {
                            val pingTime = pingWithTimeout(ip)
                            pingTime?.takeIf { it > 0 }?.let {
                                // Writes from parallel IO coroutines are serialized on the map
                                // itself.
                                synchronized(result) {
                                    result[ip] = it
                                }
                            }
                        }
                    }
                }
                deferreds.forEach { it.await() }
            }
            logD(TAG,"执行结束。。。")
        }
    }

    /**
     * Pings every server of the given regions (all protocol lists) and writes the result into
     * ServerBean.serverLatency and, as the lowest of its servers, RegionBean.latency, so that both
     * read as whole milliseconds. A server with no reply keeps the latency the list gave it, or
     * PING_TIMEOUT_MS when the list gave none. Runs blocking: call it off the main thread.
     */
    fun pingRegions(isVip: Boolean, regions: ArrayList<RegionBean>): ArrayList<RegionBean> {
        val regionServers = regions.map { region ->
            region to (region.servers + region.ikev2Servers + region.openVpnServers + region.vmessServers + region.wsVmessServers)
        }
        val servers = regionServers.flatMap { it.second }
        // Blank addresses are skipped and repeated ones pinged once.
        val ips = servers.map { it.ip }.filter { it.isNotEmpty() }.distinct()
        val result = HashMap<String, Int>()
        runBlocking {
            pingAll(ips, result)
        }
        logD(TAG, "ping vip=$isVip: ${result.size} of ${ips.size} replied")
        servers.forEach { server ->
            val latency = result[server.ip]
                ?: server.serverLatency.toIntOrNull()?.takeIf { it > 0 }
                ?: PING_TIMEOUT_MS.toInt()
            server.serverLatency = latency.toString()
            // Servers sharing an address but holding different fallback values overwrite each
            // other here, so the last one wins.
            PingManager.latencyMap[server.ip] = latency
        }
        // Servers at 45 and 80 ms give the region 45. toInt cannot fail because every
        // serverLatency was just set from an Int.
        regionServers.forEach { (region, all) ->
            val fastest = all.minOfOrNull { it.serverLatency.toInt() }
                ?: region.latency.toIntOrNull()
                ?: PING_TIMEOUT_MS.toInt()
            region.latency = fastest.toString()
        }
        return regions
    }

    companion object {
        /**
         * Used both as the process wait limit and as the last-resort latency.
         */
        private const val PING_TIMEOUT_MS = 2000L  // 设置超时时间为2000毫秒
        private const val TAG = "PingUtil"
    }
}
