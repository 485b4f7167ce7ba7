package app.dispatch

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.LocaleList
import android.os.SystemClock
import android.os.Trace
import android.telephony.TelephonyManager

import androidx.core.app.d_2
import androidx.core.app.e_2
import androidx.lifecycle.k0_2
import androidx.lifecycle.p_2

import com.ixvoro.free.vpn.proxy.R
import com.ixvoro.free.vpn.proxy.VpnApplication
import com.ixvoro.free.vpn.proxy.base.NotificationService
import com.ixvoro.free.vpn.proxy.base.bean.NotificationInfoBean
import com.ixvoro.free.vpn.proxy.ui.activity.SplashActivity
import com.ixvoro.free.vpn.proxy.ui.view.ConnectButtonView
import com.google.android.gms.internal.ads.eb1
import com.google.android.material.carousel.CarouselLayoutManager
import com.google.android.material.sidesheet.SideSheetBehavior
import com.google.android.material.textfield.TextInputLayout

import app.emoji.EmojiFontLoader
import app.util.PrefsStore
import app.vpn.config.ConfigJob
import app.vpn.diag.ConnectionTester
import app.vpn.diag.TestEvent
import app.vpn.diag.TestState
import app.vpn.diag.VpnHelper
import component.Dispatcher
import component.PendingRunner
import emojidata.EmojiMetadata
import errors.Errors
import events.EventHub
import fragment.BaseFragment
import fragment.FragmentStore
import graphics.TypefaceFactory
import inputfield.Refreshable
import inputfield.SearchField
import io.IoUtils
import loader.ImageLoader
import logging.AppLog
import notification.NotificationHelper
import sheet.SettleTracker
import stream.StreamTasks

import java.io.BufferedReader
import java.io.ByteArrayInputStream
import java.io.InputStream
import java.io.InputStreamReader
import java.lang.reflect.Method
import java.util.Locale

class TaskRunnable(val type: Int, val target: Any?) : Runnable {

   /**
    * Each branch casts target to the type that branch expects, so the type code and target must be
    * created as a matching pair.
    */
   override fun run() {
      when (this.type) {
         0 -> {
            val activity = this.target as SplashActivity
            activity.isWaiting = false
         }
         1 -> {
            val activity = target as Activity
            if (!activity.isFinishing) {
               val handler: Handler = e_2.g
               val method: Method? = e_2.f
               // From API 28 on, a plain recreate() is used with no reflective path.
               if (Build.VERSION.SDK_INT >= 28) {
                  activity.recreate()
               } else {
                  var recreated = false
                  // On API 26 and 27 the reflective path needs the method from e_2.f, and without
                  // it that path is skipped.
                  if ((Build.VERSION.SDK_INT != 26 && Build.VERSION.SDK_INT != 27) || method != null) {
                     if (e_2.e != null || e_2.d != null) {
                        try {
                           val token = e_2.c.get(activity)
                           val activityThread = e_2.b.get(activity)
                           if (token != null && activityThread != null) {
                              val application: Application = activity.application
                              // Callbacks are registered before recreation starts, and the posted
                              // cleanup in the finally block runs whether the invoke succeeded or
                              // threw.
                              val d = d_2(activity)
                              application.registerActivityLifecycleCallbacks(d)
                              handler.post(eb1(d, 1, token))
                              try {
                                 if (Build.VERSION.SDK_INT == 26 || Build.VERSION.SDK_INT == 27) {
                                    method!!.invoke(activityThread, token, null, null, 0, false, null, null, false, false)
                                 } else {
                                    activity.recreate()
                                 }
                                 recreated = true
                              } catch (e: Throwable) {
                              } finally {
                                 handler.post(eb1(application, 2, d))
                              }
                           }
                        } catch (e: Throwable) {
                        }
                     }
                  }

                  // If any reflective step is null or throws, the flag stays false and a plain
                  // recreate() runs, so the activity is always recreated unless it is finishing.
                  if (!recreated) {
                     activity.recreate()
                  }
               }
            }
         }
         2 -> {
            val owner = target as k0_2
            val lifecycleRegistry = owner.n
            if (owner.j_2 == 0) {
               owner.k = true
               lifecycleRegistry.d(p_2.ON_PAUSE)
            }
            // ON_STOP is sent only after the pause step has set owner.k, so a stop never comes
            // before its pause.
            if (owner.i == 0 && owner.k) {
               lifecycleRegistry.d(p_2.ON_STOP)
               owner.l = true
            }
         }
         3 -> {
            val byteArrayInputStream = target as ByteArrayInputStream
            StreamTasks.consume(byteArrayInputStream)
         }
         4 -> {
            val job = target as ConfigJob
            job.execute()
         }
         5 -> {
            val owner = target as PendingRunner
            val runnable = owner.pendingRunnable
            // The pending runnable is cleared only after it returns, so if it throws it stays set.
            if (runnable != null) {
               runnable.run()
               owner.pendingRunnable = null
            }
         }

         6 -> {
            Dispatcher.dispatch(target as Dispatcher)
         }
         7 -> {
            val loader = target as EmojiFontLoader
            synchronized(loader.lock) {
               // With no callback there is nobody to report to, so the font fetch is skipped.
               if (loader.callback == null) return
            }
            try {
               val fontInfo = loader.fetchFont()
               val resultCode = fontInfo.resultCode
               if (resultCode == 2) {
                  synchronized(loader.lock) {}
               }
               // A non-zero result code is thrown here, so it ends in onFailed below, the same as
               // any other failure.
               if (resultCode != 0) {
                  throw RuntimeException("fetchFonts result is not OK. ($resultCode)")
               }
               val result = try {
                  // Each beginSection is closed by its own finally, so trace sections stay
                  // balanced even when building the typeface throws.
                  Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface")
                  val typeface = TypefaceFactory.impl.createFromFonts(loader.context, arrayOf(fontInfo), 0)
                  val buffer = IoUtils.mapFile(loader.context, fontInfo.uri)
                  if (buffer == null || typeface == null) {
                     throw RuntimeException("Unable to open file.")
                  }
                  try {
                     Trace.beginSection("EmojiCompat.MetadataRepo.create")
                     EmojiMetadata(typeface, ImageLoader.readMetadata(buffer))
                  } finally {
                     Trace.endSection()
                  }
               } finally {
                  Trace.endSection()
               }
               // The callback is read again under the lock, so one that was cleared in the
               // meantime is not invoked.
               synchronized(loader.lock) {
                  loader.callback?.onLoaded(result)
               }
               // cleanUp runs on both the success and the failure path.
               loader.cleanUp()
               return
            } catch (e: Throwable) {
               synchronized(loader.lock) {
                  loader.callback?.onFailed(e)
               }
               loader.cleanUp()
            }
         }
         8 -> {
            val picker = target as com.google.android.material.timepicker.e_2
            picker.m()
         }
         9 -> {
            val button = target as ConnectButtonView
            if (VpnHelper.isFreePlan()) {
               // The elapsed time uses the monotonic clock, so a start time of 5,000 ms and a
               // current time of 65,000 ms give 60,000 ms. Only free-plan users get the update.
               val elapsedMs = SystemClock.elapsedRealtime() - button.startTime
               button.updateTime(elapsedMs)
            }
         }
         10 -> {
            val host = target as BaseFragment
            host.viewOwner.stateController.restore(host.savedViewState)
            // The saved state is applied once and then dropped.
            host.savedViewState = null
         }
         11 -> {
            val iterator = (target as FragmentStore).entries.iterator()
            while (iterator.hasNext()) {
               throw Errors.fromIterator(iterator)
            }
         }
         12 -> {
            val carouselLayoutManager = target as CarouselLayoutManager
            carouselLayoutManager.n0()
         }

         13 -> {
            val application = target as VpnApplication
            val prefs = PrefsStore.getInstance(application)
            // If no install time is stored, the default is now, so the day count comes out as 0.
            val installTime = prefs.prefs.getLong(
               "app_installed_time",
               System.currentTimeMillis()
            )
            // Integer division rounds down to whole days, so 172,800,000 ms gives 2 and 86,399,999
            // ms gives 0.
            val daysSinceInstall =
               (System.currentTimeMillis() - installTime) / (1000 * 60 * 60 * 24)
            val telephonyManager =
               application.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            val ccSim = telephonyManager.simCountryIso
            val installSource = try {
               val pm = application.packageManager
               // getInstallerPackageName is deprecated from API 30 (R) on, so newer devices use
               // getInstallSourceInfo.
               if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
                  pm.getInstallSourceInfo(application.packageName).installingPackageName
               } else {
                  @Suppress("DEPRECATION")
                  pm.getInstallerPackageName(application.packageName)
               }
            } catch (e: Exception) {
               ""
            }
            // A null installer name becomes "unknown", while a lookup that throws leaves an empty
            // string.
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
                  // Lines inside a PEM block are never logged, from the "-----begin" line through
                  // the "-----end" line. Lines naming a private key or tls-crypt are also dropped.
                  r.lineSequence().forEach {
                     if (!it.isBlank()) {
                        val e = it.lowercase(Locale.ROOT)

                        if (insidePemBlock) {
                           // PEM bodies may carry key material
                           if (e.contains("-----end")) insidePemBlock = false
                        } else if (e.contains("begin ")
                           || e.contains("private key")
                           || (e.contains("tls-crypt") && !e.contains("error"))
                        ) {
                           // Only a real "-----begin" marker opens a block. Other matching lines
                           // are suppressed one at a time.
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
         15 -> {
            val service = target as NotificationService
            VpnHelper.updateFreeQuota(service)
            val format = service.getString(R.string.notification_disconnect_title)
            var app_name = service.getString(R.string.app_name)
            // The app name is placed into the disconnect title format string.
            app_name = String.format(format, app_name)
            val disconnect_notification_content =
               service.getString(R.string.notification_disconnect_content)
            NotificationHelper.showNotification(
               service, NotificationInfoBean(0, app_name, disconnect_notification_content)
            )
         }
         16 -> {
            // csak az aktuális generációhoz tartozó timeout futhat le
            val expectedGen = target as Int?
            if (expectedGen != null && expectedGen != ConnectionTester.generation.get()) {
               // stale timeout — régi generációhoz tartozik, nem foglalkozunk vele
            } else if (ConnectionTester.state == TestState.TESTING) {
               // The in-flight test is cancelled and cleared before the state becomes TEST_FAIL,
               // so listeners that get the event see no running test.
               val message = "testTimeout after ${ConnectionTester.getTimeoutSeconds()}s — force fail"
               ConnectionTester.connectTest?.cancel()
               ConnectionTester.connectTest = null
               ConnectionTester.state = TestState.TEST_FAIL
               EventHub.getDefault().post(TestEvent(ConnectionTester.state))
               ConnectionTester.reportResult(false, expectedGen)
            }
         }
         17 -> {
            val positionUpdateForSystemGesture = target as SettleTracker
            // The posted flag is cleared first, before the early return as well.
            positionUpdateForSystemGesture.isPosted = false
            val sideSheetBehavior = positionUpdateForSystemGesture.behavior as SideSheetBehavior<*>
            // While the drag helper is still settling, the settle step is repeated toward the same
            // target state.
            if (sideSheetBehavior.i != null && sideSheetBehavior.i!!.continueSettling()) {
               positionUpdateForSystemGesture.settleTo(positionUpdateForSystemGesture.targetState)
               return
            }
            if (sideSheetBehavior.h == 2) sideSheetBehavior.r(positionUpdateForSystemGesture.targetState)
         }

         18 -> {
            (target as SearchField).setActive(true)
         }
         19 -> {
            val refreshable = target as Refreshable
            val isShow = refreshable.autoCompleteView.isPopupShowing
            refreshable.setPopupState(isShow)
            // popupShown mirrors the popup visibility read here.
            refreshable.popupShown = isShow
         }
         else -> (target as TextInputLayout).l.requestLayout()
      }
   }
}
