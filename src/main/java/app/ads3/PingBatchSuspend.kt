package app.ads3

import app.config.ActivityNavigator
import app.logging.AppLog
import app.vpn.diag.PingManager
import com.google.android.gms.internal.ads.f12
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.withTimeoutOrNull

// Coroutine body with two uses: loading the ads of one position, or pinging a batch of server
// addresses under a time limit and keeping whatever results came back.
internal class PingBatchSuspend private constructor(
    private val mode: Int,
    // ad position in the first use, batch generation in the second
    private val id: Int,
    private val adManager: f12?,
    private val ips: ArrayList<String>?
) : suspend (CoroutineScope) -> Unit {

    /**
     * The ad-loading form always supplies adManager, so the `!!` in mode 0 cannot fail.
     */
    constructor(position: Int, adManager: f12) : this(0, position, adManager, null)

    /**
     * The ping form always supplies ips, so the `!!` in the other branch cannot fail.
     */
    constructor(ips: ArrayList<String>, generation: Int) : this(1, generation, null, ips)

    override suspend fun invoke(scope: CoroutineScope) {
        when (mode) {
            0 -> {
                val adUnits = ActivityNavigator.adUnitsFor(id)
                if (adUnits != null) {
                    adManager!!.c(id, adUnits, true)
                }
            }
            else -> {
                val ips = ips!!
                try {
                    // Old latencies for these addresses are dropped first, so listeners never show
                    // stale values while the new pings run.
                    for (ip in ips) PingManager.pingResults.remove(ip)
                    PingManager.notifyListeners()

                    // cap the total wait: if it doesn't finish in time, keep the latencies that did come back.
                    val pinged = withTimeoutOrNull(8000L) {
                        ips.map { ip ->
                            async(Dispatchers.IO) { PingManager.ping(ip) }
                        }.awaitAll()
                    }
                    // A null result only means the time limit hit; results already recorded are
                    // still logged and cached below.
                    if (pinged == null) {
                        AppLog.log("PingManager", "ping batch timed out after 8000ms; using partial results")
                    }

                    PingManager.lastPingTime = System.currentTimeMillis()

                    AppLog.log(
                        "PingManager",
                        "finished pingIps (" + ips.size + "), result: " + java.util.HashMap(PingManager.pingResults).toString()
                    )
                } catch (e: Exception) {
                    // Any exception ends the batch without rethrowing; the finally block still
                    // runs.
                    e.message
                } finally {
                    // only the most recent batch resets the in-flight state
                    if (id == PingManager.jobCounter.get()) {
                        PingManager.pinging = false
                        PingManager.currentJob = null
                        PingManager.notifyListeners()
                        PingManager.savePingCache()
                    }
                }
            }
        }
    }
}
