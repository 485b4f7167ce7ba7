/*
 * Observes LiveData for two screens and picks the behavior by the mode given at construction. Mode
 * 0 follows connect events on MainActivity: it shows toasts or screens per state, resets test
 * state on disconnect, and updates the connect button. Mode 1 reacts to MainActivity entering the
 * foreground. Any other mode fills ProxyAppsActivity from the app list built by
 * ActivityTaskRunnable.
 */
package app.dispatch;

import android.content.Intent;

import androidx.lifecycle.Observer;

import com.ixvoro.free.vpn.proxy.R;
import com.ixvoro.free.vpn.proxy.ad.AdConfigBean;
import com.ixvoro.free.vpn.proxy.base.bean.AppInfoBean;
import com.ixvoro.free.vpn.proxy.databinding.ActivityMainBinding;
import com.ixvoro.free.vpn.proxy.databinding.ActivityProxyAppsBinding;
import com.ixvoro.free.vpn.proxy.ui.activity.ConnectFailedActivity;
import com.ixvoro.free.vpn.proxy.ui.activity.MainActivity;
import com.ixvoro.free.vpn.proxy.ui.activity.ProxyAppsActivity;

import java.util.ArrayList;

import app.analytics.AnalyticsEvents;
import app.cloud.CloudRepository;
import app.intrinsics.Intrinsics;
import app.intrinsics.LogTags;
import app.log.AppLog;
import app.proxy.list.AppListAdapter;
import app.startup.IllegalStateError;
import app.ui.AppGlobals;
import app.ui.BaseActivity;
import app.vpn.diag.ConnectEvent;
import app.vpn.diag.ConnectSession;
import app.vpn.diag.ConnectionTester;
import app.vpn.diag.GeoManager;
import app.vpn.diag.TestState;

public final class MainActivityObserver implements Observer {

   public final int mode;
   public final BaseActivity target;

   public MainActivityObserver(BaseActivity target, int mode) {
      this.mode = mode;
      this.target = target;
   }

   @Override
   public final void onChanged(Object value) {
      int mode = this.mode;
      switch(mode) {
      case 0: {
         MainActivity activity = (MainActivity) this.target;
         ConnectEvent event = (ConnectEvent) value;
         String tag = LogTags.tag("VPNKT_ADMOB", activity.className);
         String message = "connectStateObserver " + event;
         AppLog.log(tag, message);

         long state = event.state;

         // State 0 shows a toast, 1 marks the connection, 4 handles a disconnect and 3 a failure.
         // States 2 and 6 and any other value only reach the button update below.
         if (state == 0L) {
            message = activity.getString(R.string.getting_server);
            Intrinsics.checkNotNullExpressionValue("getString(...)", message);
            BaseActivity.showToast(activity, message);
         } else if (state != 2L) {
            if (state == 1L) {
               activity.onConnected();
            } else if (state != 6L) {
               if (state == 4L) {
                  // Clears the shared static ConnectionTester fields so the next connect attempt
                  // starts with no stale attempt count, server or result.
                  ConnectionTester.testState = TestState.NONE;
                  ConnectionTester.startedAt = 0L;
                  ConnectionTester.currentServer = null;
                  ConnectionTester.attempt = 0;
                  ConnectionTester.lastResult = null;
                  GeoManager.refresh(true);
                  ActivityMainBinding binding = (ActivityMainBinding)activity.getBinding();
                  binding.connectButton.setWaitingForAd(false);

                  AnalyticsEvents.logEvent(activity, "disconnected");

                  // lastState still holds the previous event here. For example, 6 followed by 4
                  // shows the ad with a mode 2 callback, while 1 followed by 4 does not.
                  if (activity.lastState == 6L) {
                     MainActivityCallback callback = new MainActivityCallback(activity, 2);
                     activity.showAdWithCallback(activity.adSlot, callback);
                  }
               } else if (state == 3L) {
                  int errorCode = event.errorCode;
                  // Error code 0 shows a no-network toast; codes 1, 2 and any other nonzero code
                  // open ConnectFailedActivity.
                  if (errorCode != 0) {
                     if (errorCode != 1 && errorCode != 2) {
                        if (state == 3L) {
                           activity.startActivity(new Intent(activity, ConnectFailedActivity.class));
                        }
                     } else {
                        activity.startActivity(new Intent(activity, ConnectFailedActivity.class));
                     }
                  } else {
                     message = activity.getString(R.string.no_available_network);
                     Intrinsics.checkNotNullExpressionValue("getString(...)", message);
                     BaseActivity.showToast(activity, message);
                  }
               }
            }
         }

         String progressLabel = ConnectSession.buildProgressLabel();
         // For states 2 and 7, a non-null progress label forces button status 2 with that label.
         // Otherwise the raw state is passed to the button.
         if (progressLabel != null && (state == 2L || state == 7L)) {
            ((ActivityMainBinding)activity.getBinding()).connectButton.setStatus(2L);
            ((ActivityMainBinding)activity.getBinding()).connectButton.setStatusText(progressLabel);
         } else {
            ((ActivityMainBinding)activity.getBinding()).connectButton.setStatus(state);
         }

         activity.refreshConnectionViews();
         // Stored only after the UI update, so the disconnect check above compares against the
         // event that came before this one.
         activity.lastState = state;
         return;
      }

      case 1: {
         MainActivity activity = (MainActivity) this.target;
         Boolean foreground = (Boolean)value;
         if (Intrinsics.areEqual(foreground, Boolean.TRUE)) {
            AppLog.log("VPNKT_ADMOB", "observed MainActivity  onEnterForeground");
            AppLog.log("BOOT", "main enter foreground");
            // When skipForegroundResume is set, nothing is scheduled. The policy check only logs
            // and does not stop the MainActivityRunnable mode 0 post 500 ms later.
            if (!activity.skipForegroundResume) {
               AdConfigBean bean = CloudRepository.config.getAdConfig();
               if (bean != null && bean.isPolicyRestricted()) {
                  AppLog.log("VPNKT_ADMOB", "hotSplashAd requested but skipped for policy compliance");
               }
               AppGlobals.getHandler().postDelayed((Runnable)(new MainActivityRunnable(activity, 0)), 500L);
            }
         } else if (!Intrinsics.areEqual(foreground, Boolean.FALSE)) {
            // FALSE is ignored, but a null value fails fast with IllegalStateError.
            throw new IllegalStateError(8, (byte)0);
         }

         return;
      }

      default: {
         ProxyAppsActivity activity = (ProxyAppsActivity) this.target;
         ArrayList apps = (ArrayList)value;
         ((ActivityProxyAppsBinding)activity.getBinding()).progressBar.setVisibility(8);
         // A null or empty list shows an error toast and leaves the activity's lists and adapter
         // unchanged.
         if (apps != null && apps.size() > 0) {
            ArrayList bypassedPackages = activity.bypassedPackages;
            ArrayList allApps = activity.apps;
            // The activity's own lists are refilled in place rather than replaced.
            allApps.clear();
            allApps.addAll(apps);
            // bypassedPackages is rebuilt from scratch to hold exactly the apps not marked
            // proxied.
            bypassedPackages.clear();

            for (AppInfoBean bean : (ArrayList<AppInfoBean>) apps) {
               if (!bean.isProxied()) {
                  bypassedPackages.add(bean.getPackageName());
               }
            }

            boolean allChecked;
            // The check-all box is ticked only when no app is bypassed; for example, one bypassed
            // app out of 40 leaves it unticked.
            if (bypassedPackages.size() > 0) {
               allChecked = false;
            } else {
               allChecked = true;
            }

            ((ActivityProxyAppsBinding)activity.getBinding()).checkAllApp.setChecked(allChecked);
            AppListAdapter adapter = activity.adapter;
            // The adapter may not exist yet. The lists are still refilled so that a later adapter
            // can read them.
            if (adapter != null) {
               adapter.setData(allApps);
            }
         } else {
            String errorText = activity.getString(R.string.load_apps_error);
            Intrinsics.checkNotNullExpressionValue("getString(...)", errorText);
            BaseActivity.showToast(activity, errorText);
         }
      }
      }
   }
}
