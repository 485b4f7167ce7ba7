/*
 * Runs one of two jobs chosen by type, with target cast to whatever that job needs. Type 13
 * gathers install age, SIM country, installer, OS level and language from a VpnApplication into a
 * map. Type 14 reads a UTF-8 stream line by line and logs each non-blank line except those that
 * look like key or certificate material.
 */
package app.dispatch

import android.content.Context
import android.os.Build
import android.os.LocaleList
import android.telephony.TelephonyManager

import com.ixvoro.free.vpn.proxy.VpnApplication

import app.util.PrefsStore
import logging.AppLog

import java.io.BufferedReader
import java.io.InputStream
import java.io.InputStreamReader
import java.util.Locale

class TaskRunnable(val type: Int, val target: Any?) : Runnable {

   override fun run() {
      when (this.type) {
         13 -> {
            val application = target as VpnApplication
            val prefs = PrefsStore.getInstance(application)
            val installTime = prefs.prefs.getLong(
               "app_installed_time",
               System.currentTimeMillis()
            )
            // Integer division truncates to whole days, so 2.5 days of milliseconds gives 2; a
            // missing stored time defaults to now and yields 0.
            val daysSinceInstall =
               (System.currentTimeMillis() - installTime) / (1000 * 60 * 60 * 24)
            val telephonyManager =
               application.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            val ccSim = telephonyManager.simCountryIso
            val installSource = try {
               val pm = application.packageManager
               // Android R and later use getInstallSourceInfo, and older releases use the
               // deprecated call; an exception makes the source an empty string, while a null
               // result becomes unknown.
               if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
                  pm.getInstallSourceInfo(application.packageName).installingPackageName
               } else {
                  @Suppress("DEPRECATION")
                  pm.getInstallerPackageName(application.packageName)
               }
            } catch (e: Exception) {
               ""
            }
            val sourceStr = installSource ?: "unknown"

            val params = HashMap<String, String>().apply {
               put("ver", "3.10.0(446)")
               put("ccSim", ccSim)
               put("os", Build.VERSION.SDK_INT.toString())
               put("source", sourceStr)
               put("lang", LocaleList.getDefault()[0]!!.language)
               put("days", daysSinceInstall.toString())
            }
         }
         14 ->{
            val open = target as InputStream
            try {
               BufferedReader(InputStreamReader(open, Charsets.UTF_8), DEFAULT_BUFFER_SIZE).use { r ->
                  var insidePemBlock = false
                  r.lineSequence().forEach {
                     if (!it.isBlank()) {
                        // Matching runs on a Locale.ROOT lowercase copy so it ignores case without
                        // locale-specific rules, but the original line is what gets logged.
                        val e = it.lowercase(Locale.ROOT)

                        if (insidePemBlock) {
                           // PEM bodies may carry key material
                           if (e.contains("-----end")) insidePemBlock = false
                        } else if (e.contains("begin ")
                           || e.contains("private key")
                           || (e.contains("tls-crypt") && !e.contains("error"))
                        ) {
                           // A line such as -----BEGIN CERTIFICATE----- starts suppression, which
                           // skips every line through the next -----end line, that line included;
                           // a matched line without -----begin is skipped on its own.
                           if (e.contains("-----begin")) insidePemBlock = true
                           // Hide sensitive information
                        } else {
                           AppLog.log("Vpn", "ovpn: $it")
                        }
                     }
                  }
               }
            } catch (e: Exception) {
            }
         }
      }
   }
}
