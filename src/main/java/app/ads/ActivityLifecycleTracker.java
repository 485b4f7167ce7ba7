/*
 * Detects when the app moves between background and foreground by counting started activities, and
 * records that state on the shared VpnApplication. The count lives in app.counter and is changed
 * only by onActivityStarted and onActivityStopped; the other callbacks only check their arguments.
 * When the count drops to zero, adStateLiveData becomes true, the time is saved in lastUpdateTime
 * and adShownLiveData is cleared. When the first activity starts again, adStateLiveData goes back
 * to false. If the app was away longer than the configured resume interval, adShownLiveData is set
 * to whether that activity is the main one.
 */
package app.ads;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.MutableLiveData;

import com.ixvoro.free.vpn.proxy.configs.CloudRepository;

import logging.AppLog;

import com.ixvoro.free.vpn.proxy.VpnApplication;
import com.ixvoro.free.vpn.proxy.ad.AdConfigBean;

import kotlin.jvm.internal.Intrinsics;

public final class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {
   public final VpnApplication app;

   public ActivityLifecycleTracker(VpnApplication app) {
      this.app = app;
   }

   @Override
   public final void onActivityCreated(Activity activity, Bundle bundle) {
      Intrinsics.checkNotNullParameter(activity, "activity");
   }

   @Override
   public final void onActivityDestroyed(Activity activity) {
      Intrinsics.checkNotNullParameter(activity, "activity");
   }

   @Override
   public final void onActivityPaused(Activity activity) {
      Intrinsics.checkNotNullParameter(activity, "activity");
   }

   @Override
   public final void onActivityResumed(Activity activity) {
      Intrinsics.checkNotNullParameter(activity, "activity");
   }

   @Override
   public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
      Intrinsics.checkNotNullParameter(activity, "activity");
      Intrinsics.checkNotNullParameter(bundle, "bundle");
   }

   @Override
   public final void onActivityStarted(Activity activity) {
      Intrinsics.checkNotNullParameter(activity, "activity");
      VpnApplication app = this.app;
      String mainActivityName = app.mainActivityName;
      MutableLiveData<Boolean> adState = app.adStateLiveData;
      // The counter is read before it is incremented, so a value of 1 after the increment means no
      // other activity was started.
      int counter = app.counter;
      // Default of one second, used when there is no ad config or it has no resume interval.
      int timeoutSec = 1;
      app.counter = counter + 1;
      // Only the first start, and only while adState is true, counts as a return to the
      // foreground; later starts just raise the counter.
      if (app.counter == 1 && Intrinsics.areEqual(adState.getValue(), Boolean.TRUE)) {
         AppLog.log("VPNKT_ADMOB", "onActivityStarted: to foreground " + activity.getClass() + ", " + mainActivityName);
         adState.setValue(Boolean.FALSE);

         long elapsed = System.currentTimeMillis() - this.app.lastUpdateTime;
         AdConfigBean bean = CloudRepository.config.adConfig();
         if (bean != null) {
            Integer resumeInterval = bean.getResumeIntervalSec();
            if (resumeInterval != null) {
               timeoutSec = resumeInterval;
            }
         }

         // Example: a resume interval of 30 gives 30000 ms, so 45000 ms away is past the window,
         // while 20000 ms is not.
         long adWindowMs = (long) timeoutSec * 1000L;
         boolean pastGracePeriod = elapsed > adWindowMs;

         if (pastGracePeriod) {
            MutableLiveData<Boolean> adShownLiveData = this.app.adShownLiveData;
            String className = activity.getClass().toString();
            Intrinsics.checkNotNullExpressionValue(className, "toString(...)");

            // Class.toString() gives "class " plus the full class name, and the match is
            // case-sensitive (ignoreCase is false).
            adShownLiveData.setValue(kotlin.text.StringsKt.contains(className, mainActivityName, false));
         }
      }
   }

   @Override
   public final void onActivityStopped(Activity activity) {
      Intrinsics.checkNotNullParameter(activity, "activity");
      VpnApplication app = this.app;
      int remaining = app.counter - 1;
      app.counter = remaining;
      // The test is <= 0, not == 0, so a counter pushed below zero still counts as background.
      if (remaining <= 0) {
         // Only a change from foreground to background is recorded, so extra stops while already
         // in the background keep the first lastUpdateTime.
         if (Intrinsics.areEqual(app.adStateLiveData.getValue(), false)) {
            AppLog.log("VPNKT_ADMOB", "onActivityStarted: to background");
            app.adStateLiveData.setValue(true);
            app.lastUpdateTime = System.currentTimeMillis();
            app.adShownLiveData.setValue(false);
         }
      }

   }
}
