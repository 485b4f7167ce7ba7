/*
 * Holds a semaphore permit while measuring one cache key's latency on a network, then stores it in
 * PingManager and notifies listeners. If the scope was cancelled while waiting for the permit, the
 * measurement is skipped.
 */
package app.vpn.diag

import android.net.Network
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive
import kotlinx.coroutines.sync.Semaphore

internal suspend fun CoroutineScope.warmup(limiter: Semaphore, cacheKey: String, network: Network) {
    limiter.acquire()
    try {
        if (!isActive) return
        val latency = PingManager.measureLatency(cacheKey, network)
        PingManager.pingResults[cacheKey] = latency
        PingManager.notifyListeners()
    } finally {
        limiter.release()
    }
}
