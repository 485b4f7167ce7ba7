/*
 * Holds process-wide VPN state and helpers. It starts a connection after the system consent check,
 * stops the bound service, builds ad-domain routing rules and tracks a daily free-use quota in
 * preferences. The quota keeps the seconds used today and the elapsedRealtime start of the open
 * session. updateFreeQuota folds the open session into the daily total and clears its start, and a
 * day change resets both.
 */
package app.vpn.diag

import android.app.Activity
import android.content.Context
import android.net.VpnService
import android.os.SystemClock
import android.telephony.TelephonyManager
import app.cloud.CloudRepository
import app.dispatch.CallbackDispatcher
import app.dispatch.ServerFetchHandler
import app.serverload.ProtocolChooser
import app.ui.AppGlobals
import app.util.PrefsStore
import app.vpn.config.ConfigBuilderTask
import com.ixvoro.free.vpn.proxy.connect.VpnControlService
import java.util.Calendar

/**
 * Object کمکی برای کنترل VPN و مدیریت کوتاه‌مدت
 */
object VpnHelper {

    /**
     * Set and cleared by VpnServiceConnection; null while no service is bound.
     */
    var vpnService: VpnControlService? = null
    val serviceConnection = VpnServiceConnection()

    @Volatile
    var state: Int = 0

    @Volatile
    var serverCountry: String = ""

    @Volatile
    var serverCity: String = ""

    @Volatile
    var serverIp: String = ""

    @Volatile
    var autoConnect: Boolean = true

    var connecting: Boolean = false

    val isFreePlan: Boolean
        get() = PlanType.current == 1L

    val isPaidPlan: Boolean
        get() = PlanType.current == 7L || PlanType.current == 2L || PlanType.current == 6L

    fun getAdBlockRules(): String {
        val ctx = AppGlobals.getApplication()
        val tm = ctx.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        val iso = tm.simCountryIso.uppercase()
        // For SIM country CN or IR no rules are returned; otherwise each rule routes an ad or
        // measurement domain suffix or keyword to Direct.
        if (iso == "CN" || iso == "IR") return ""
        return "DOMAIN-SUFFIX, doubleclick.net, Direct\n" +
                "            DOMAIN-SUFFIX, googlesyndication.com, Direct\n" +
                "            DOMAIN-SUFFIX, googleadservices.com, Direct\n" +
                "            DOMAIN-SUFFIX, googletagservices.com, Direct\n" +
                "            DOMAIN-SUFFIX, googleads.googleapis.com, Direct\n" +
                "            DOMAIN-SUFFIX, adtrafficquality.google, Direct\n" +
                "            DOMAIN-SUFFIX, fundingchoicesmessages.google.com, Direct\n" +
                "            DOMAIN-SUFFIX, app-measurement.com, Direct\n" +
                "            DOMAIN-SUFFIX, ads.google.com, Direct\n" +
                "            DOMAIN-KEYWORD, adservice.google, Direct"
    }

    fun startVpn(context: Activity, server: ProtocolChooser, serverCount: Int) {
        try {
            // prepare returns null once the user has granted VPN consent; otherwise the consent
            // screen opens with request code 1001 and no connection is attempted here.
            val prepareIntent = VpnService.prepare(context)
            if (prepareIntent != null) {
                context.startActivityForResult(prepareIntent, 1001)
                return
            }
            connectServer(context, server, serverCount)
        } catch (e: Exception) {
            e.message
        }
    }

    fun stopVpn() {
        val service = vpnService
        if (service != null) {
            service.stop()
            kc.d_2.b().e(ConnectEvent(4L))
        } else {
            kc.d_2.b().e(ConnectEvent(4L))
        }
    }

    fun connectServer(
        activity: Activity,
        server: ProtocolChooser,
        maxCount: Int
    ) {
        // Runs ConfigBuilderTask for the chosen server and hands its result to a
        // CallbackDispatcher wrapping ServerFetchHandler(6, activity); throws NullPointerException
        // when the required scheduler field is null.
        z7.b_2(ConfigBuilderTask(server, maxCount, 1))
            .d(e8.f_2.a)
            .a(q7.b_2.a ?: throw NullPointerException("scheduler == null"))
            .b(
                x7.c_2(
                    CallbackDispatcher(16, ServerFetchHandler(6, activity)),
                    v7.a_2.d
                )
            )
    }

    private const val FREE_QUOTA_MINUTES_DEFAULT = 45
    private const val KEY_QUOTA_USED_SEC = "free_quota_used_sec"
    private const val KEY_QUOTA_DAY = "free_quota_day"
    private const val KEY_SESSION_ELAPSED = "free_quota_session_elapsed"

    fun todayDate(): String {
        val cal = Calendar.getInstance()
        // Calendar.MONTH counts from zero, hence the +1; this padded local year-month-day string
        // is what KEY_QUOTA_DAY stores and compares by equality.
        return String.format("%04d-%02d-%02d",
            cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH))
    }

    fun getFreeQuotaMinutes(): Int {
        // Uses the remote config value, or 45 when it is absent; zero or less turns the quota off.
        val quotaValue = CloudRepository.config.freeQuotaMinutes().f() ?: FREE_QUOTA_MINUTES_DEFAULT
        if (quotaValue <= 0) return 0
        val sessionMinutes = ua.r_2.c() / 60
        return quotaValue + sessionMinutes
    }

    fun getRemainingFreeQuota(context: Context): Int {
        if (getFreeQuotaMinutes() <= 0) return 0
        val prefs = PrefsStore.getInstance(context)
        resetQuotaIfNewDay(prefs)
        val savedUsed = prefs.prefs.getInt(KEY_QUOTA_USED_SEC, 0)
        val sessionElapsed = getSessionElapsedSeconds(prefs)
        // Negative stored totals count as zero. With 45 quota minutes and no added minutes, 600
        // saved plus 300 session seconds leaves 2700 - 900 = 1800 seconds; the result never drops
        // below zero.
        val usedSec = (if (savedUsed < 0) 0 else savedUsed) + sessionElapsed
        val remaining = getFreeQuotaMinutes() * 60 - usedSec
        return if (remaining < 0) 0 else remaining
    }

    fun hasFreeQuotaLeft(context: Context): Boolean {
        if (getFreeQuotaMinutes() <= 0) return false
        return getRemainingFreeQuota(context) <= 0
    }

    fun resetQuotaIfNewDay(prefs: PrefsStore) {
        // A missing or different stored day zeroes both the daily total and the session start, so
        // earlier usage is not carried over.
        if (prefs.prefs.getString(KEY_QUOTA_DAY, null) != todayDate()) {
            prefs.putString2(KEY_QUOTA_DAY, todayDate())
            prefs.putInt2(0, KEY_QUOTA_USED_SEC)
            prefs.putLong2(KEY_SESSION_ELAPSED, 0L)
        }
    }

    // The stored value is the elapsedRealtime at which the current session started.
    fun getSessionElapsedSeconds(prefs: PrefsStore): Int {
        val start = prefs.prefs.getLong(KEY_SESSION_ELAPSED, 0L)
        // Zero means no open session. A start later than now occurs after a reboot restarts
        // elapsedRealtime and counts as zero. Start 10000 ms, now 75500 ms gives 65 seconds.
        if (start <= 0) return 0
        val now = SystemClock.elapsedRealtime()
        if (start > now) return 0
        return ((now - start) / 1000L).toInt()
    }

    fun updateFreeQuota(context: Context) {
        val prefs = PrefsStore.getInstance(context)
        val sessionSec = getSessionElapsedSeconds(prefs)
        val today = todayDate()
        val savedDay = prefs.prefs.getString(KEY_QUOTA_DAY, null)
        // On a new day the open session's seconds are dropped rather than added to the fresh
        // total.
        if (savedDay != today) {
            prefs.putString2(KEY_QUOTA_DAY, today)
            prefs.putInt2(0, KEY_QUOTA_USED_SEC)
        } else if (sessionSec > 0) {
            val prevUsed = prefs.prefs.getInt(KEY_QUOTA_USED_SEC, 0)
            prefs.putInt2((if (prevUsed >= 0) prevUsed else 0) + sessionSec, KEY_QUOTA_USED_SEC)
        }
        // Clearing the start in every branch ends the session, so its seconds cannot be counted
        // twice.
        prefs.putLong2(KEY_SESSION_ELAPSED, 0L)
    }

    fun extractProxyLine(config: String): String {
        // Returns the first line whose trimmed text starts with "Proxy =" in any letter case,
        // trimmed; "Proxy=" without the space does not match.
        return config.lines().firstOrNull { it.trim().startsWith("Proxy =", ignoreCase = true) }?.trim()
            ?: "(no Proxy line)"
    }
}
