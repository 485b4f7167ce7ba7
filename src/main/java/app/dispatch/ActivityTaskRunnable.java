/*
 * Runs one of several unrelated background or UI jobs, chosen by the integer mode fixed at
 * construction. The mode also decides how target and payload are cast. Mode 0 tries map image URLs
 * with blocking HTTP calls and posts a MapImageUpdater or an IpInfoVisibilityTask through the
 * AppGlobals handler. Mode 4 builds the per-app proxy list and posts a second instance of this
 * class in mode 5, which stores the list in the view model's LiveData. The default mode runs a
 * queued task and then asks its SerialExecutor for the next one.
 */
package app.dispatch;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import com.ixvoro.free.vpn.proxy.ad.AdConfigBean;
import com.ixvoro.free.vpn.proxy.base.bean.AppInfoBean;
import com.ixvoro.free.vpn.proxy.ui.activity.IpInfoActivity;
import com.ixvoro.free.vpn.proxy.ui.activity.MainActivity;
import com.ixvoro.free.vpn.proxy.ui.activity.ProxyAppsActivity;
import com.ixvoro.free.vpn.proxy.ui.view.ConnectButtonView;
import com.gameanalytics.sdk.utilities.TaskRunner;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import app.cloud.CloudRepository;
import app.compat.HostActivity;
import app.compat.SerialExecutor;
import app.font.TypefaceApplier;
import app.http.HttpClient;
import app.http.HttpClientBuilder;
import app.http.HttpResponse;
import app.http.ResponseBody;
import app.httpcall.HttpCall;
import app.httprequest.RequestBuilder;
import app.httputil.Duration;
import app.intrinsics.Intrinsics;
import app.io.IoUtils;
import app.lang.Pair;
import app.log.AppLog;
import app.nav.ActivityNavigator;
import app.request.RequestWrapper;
import app.settings.ProxySettings;
import app.sort.AppSortComparator;
import app.store.StoreProvider;
import app.support.HostCallback;
import app.support.HostCallbackTask;
import app.support.PackageFlags;
import app.task.AppListViewModel;
import app.text.Charsets;
import app.text.StringUtils;
import app.ui.AppGlobals;

/**
 * Target and payload are untyped, so each mode casts them to the types it expects; a pairing that
 * does not match the mode fails with ClassCastException inside run.
 */
public final class ActivityTaskRunnable implements Runnable {
   public final int mode;
   public final Object target;
   public final Object payload;

   /**
    * Fixes mode 5 with the view model as target and the sorted list as payload, which is the shape
    * case 5 reads back.
    */
   public ActivityTaskRunnable(AppListViewModel viewModel, ArrayList apps) {
      this.mode = 5;
      this.target = viewModel;
      this.payload = apps;
   }

   /**
    * The argument order is payload, mode, target, not the field order, so callers must pass the
    * payload first.
    */
   public ActivityTaskRunnable(Object payload, int mode, Object target) {
      this.mode = mode;
      this.payload = payload;
      this.target = target;
   }

   @Override
   public final void run() {
      int mode = this.mode;
      Object target = this.target;
      Object payload = this.payload;
      switch (mode) {
         case 0: {
            // Tries each map image URL in turn and shows the first valid one
            ArrayList list = (ArrayList) payload;
            IpInfoActivity activity = (IpInfoActivity) target;
            // Connect and read timeouts are each set from 12 through Duration.toMillis, and the
            // one client built here serves every URL in the list.
            HttpClientBuilder builder = new HttpClientBuilder();
            TimeUnit unit = TimeUnit.SECONDS;
            Intrinsics.checkNotNullParameter("unit", unit);
            builder.connectTimeout = Duration.toMillis(12L);
            Intrinsics.checkNotNullParameter("unit", unit);
            builder.readTimeout = Duration.toMillis(12L);
            HttpClient client = new HttpClient(builder);
            // Each Pair holds a URL and whether the pin should be shown. The list order is the
            // order of preference, because the method returns after the first image that decodes.
            for (Pair pair : (ArrayList<Pair>) list) {
               String url = (String) pair.first;
               boolean showPin = (Boolean) pair.second;
               try {
                  AppLog.log("Map", "try map image: " + url);
                  RequestBuilder requestBuilder = new RequestBuilder();
                  requestBuilder.url(url);
                  requestBuilder.header("User-Agent", "OstrichVPN/Android (" + activity.getPackageName() + ")");
                  RequestWrapper request = new RequestWrapper(requestBuilder);
                  HttpResponse response = new HttpCall(client, request).execute();
                  // Records whether a bitmap was posted, so that the loop can stop only after the
                  // response has been closed.
                  boolean shown = false;
                  try {
                     if (response.isSuccessful) {
                        ResponseBody body = response.body;
                        if (body != null) {
                           byte[] bytes = body.bytes();
                           // Only data of a plausible size starting with the PNG signature byte is decoded
                           if (bytes.length < 2048 || bytes[0] != -119) {
                              Charset charset = Charsets.UTF_8;
                              StringUtils.take(160, new String(bytes, charset));
                           } else {
                              // decodeByteArray returns null for data it cannot decode; then shown
                              // stays false and the next URL is tried.
                              Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                              if (bitmap != null) {
                                 AppGlobals.getHandler().post(new MapImageUpdater(activity, bitmap, showPin));
                                 shown = true;
                              }
                           }
                        }
                     }
                  } catch (Throwable t) {
                     // Any failure while the body is being read closes the response with the
                     // throwable attached and rethrows it. If it is an Exception, the outer catch
                     // takes it and the loop moves on to the next URL.
                     IoUtils.closeFinally(response, t);
                     throw t;
                  }
                  // Closing here releases the response on both the success and the no-image paths
                  // before the early return.
                  response.close();
                  if (shown) {
                     return;
                  }
               } catch (Exception e) {
                  // A failed request for one URL is dropped silently, so a dead mirror only costs
                  // its timeout before the next one is tried.
                  e.getMessage();
               }
            }
            // Reached only when no URL produced a decodable image, including an empty list; mode 0
            // of IpInfoVisibilityTask hides the map card.
            AppGlobals.getHandler().post(new IpInfoVisibilityTask(activity, 0));
            return;
         }
         case 1: {
            HostActivity host = (HostActivity) payload;
            HostCallback callback = (HostCallback) target;
            // Mode 1 does no work itself. It wraps the callback and host into a HostCallbackTask
            // and runs it on the host's own executor.
            host.executor.execute(new HostCallbackTask(callback, host));
            return;
         }
         case 2:
            // Modes 2 and 3 only forward their payload and target to TaskRunner.
            TaskRunner.a((Callable) payload, (TaskRunner.Callback) target);
            return;
         case 3:
            TaskRunner.b((TaskRunner.Callback) payload, target);
            return;
         case 4: {
            // Collects the launchable apps for the per-app proxy list
            AppListViewModel viewModel = (AppListViewModel) payload;
            Context context = (ProxyAppsActivity) target;
            StoreProvider storeProvider = ProxySettings.storeProvider;
            // On API 33 and later, only apps with a MAIN/LAUNCHER activity are listed, and the
            // query uses ResolveInfoFlags. Older releases take the branch below.
            if (Build.VERSION.SDK_INT >= 33) {
               PackageManager packageManager = context.getPackageManager();
               ArrayList list = new ArrayList<>();
               // The bypassed list is read once per build. An app is marked proxied unless its
               // package name appears in this list.
               ArrayList bypassed = storeProvider.of(context).getBypassedPackages();
               HashSet<String> added = new HashSet<>();
               Intent intent = new Intent("android.intent.action.MAIN");
               intent.addCategory("android.intent.category.LAUNCHER");
               PackageManager.ResolveInfoFlags flags = PackageFlags.resolveInfoFlags();
               Intrinsics.checkNotNullExpressionValue("of(...)", flags);
               List<ResolveInfo> infos = packageManager.queryIntentActivities(intent, flags);
               Intrinsics.checkNotNullExpressionValue("queryIntentActivities(...)", infos);
               for (ResolveInfo info : infos) {
                  ApplicationInfo applicationInfo = info.activityInfo.applicationInfo;
                  // Leaves out this app itself, and leaves out system apps unless the view model
                  // asks for them. An app with several launcher activities is listed once.
                  if (!Intrinsics.areEqual(applicationInfo.packageName, context.getPackageName())
                        && (viewModel.showSystemApps || !AppListViewModel.isSystemApp(applicationInfo))
                        && added.add(applicationInfo.packageName)) {
                     String label = applicationInfo.loadLabel(packageManager).toString();
                     // Apps whose label loads as empty are skipped, so every entry passed to the
                     // adapter has a visible name.
                     if (!TextUtils.isEmpty(label)) {
                        String packageName = applicationInfo.packageName;
                        Intrinsics.checkNotNullExpressionValue("packageName", packageName);
                        Drawable icon = applicationInfo.loadIcon(packageManager);
                        Intrinsics.checkNotNullExpressionValue("loadIcon(...)", icon);
                        boolean systemApp = AppListViewModel.isSystemApp(applicationInfo);
                        boolean proxied = !bypassed.contains(applicationInfo.packageName);
                        list.add(new AppInfoBean(packageName, label, icon, systemApp, proxied));
                     }
                  }
               }
               try {
                  // If the comparator throws, the exception is only printed and the list is still
                  // posted in whatever order it has reached.
                  Collections.sort(list, new AppSortComparator(4));
               } catch (Exception e) {
                  e.printStackTrace();
               }
               // The list goes back through the handler as mode 5, so the LiveData is set from the
               // handler's thread and not from the one doing this scan.
               AppGlobals.getHandler().post(new ActivityTaskRunnable(viewModel, list));
            } else {
               PackageManager packageManager = context.getPackageManager();
               ArrayList list = new ArrayList<>();
               ArrayList bypassed = storeProvider.of(context).getBypassedPackages();
               // This path lists every installed application, one entry per package, whether or
               // not it has a launcher activity. Because of that it needs no duplicate set.
               List<ApplicationInfo> installedApplications = packageManager.getInstalledApplications(8320);
               Intrinsics.checkNotNullExpressionValue("getInstalledApplications(...)", installedApplications);
               for (ApplicationInfo info : installedApplications) {
                  if (!Intrinsics.areEqual(info.packageName, context.getPackageName())
                        && (viewModel.showSystemApps || !AppListViewModel.isSystemApp(info))) {
                     String label = info.loadLabel(packageManager).toString();
                     if (!TextUtils.isEmpty(label)) {
                        String packageName = info.packageName;
                        Intrinsics.checkNotNullExpressionValue("packageName", packageName);
                        Drawable icon = info.loadIcon(packageManager);
                        Intrinsics.checkNotNullExpressionValue("loadIcon(...)", icon);
                        boolean systemApp = AppListViewModel.isSystemApp(info);
                        boolean proxied = !bypassed.contains(info.packageName);
                        list.add(new AppInfoBean(packageName, label, icon, systemApp, proxied));
                     }
                  }
               }
               try {
                  Collections.sort(list, new AppSortComparator(4));
               } catch (Exception e) {
                  e.printStackTrace();
               }
               AppGlobals.getHandler().post(new ActivityTaskRunnable(viewModel, list));
            }
            return;
         }
         case 5: {
            AppListViewModel viewModel = (AppListViewModel) target;
            ArrayList list = (ArrayList) payload;
            // LiveData.setValue must be called on the main thread, which is why mode 4 posts this
            // step instead of setting the value itself.
            viewModel.appsLiveData.setValue(list);
            return;
         }
         case 6:
            ((TypefaceApplier) payload).apply((Typeface) target);
            return;
         case 7: {
            View view = (ConnectButtonView) payload;
            MainActivity activity = (MainActivity) target;
            Context context = view.getContext();
            Intrinsics.checkNotNullExpressionValue("getContext(...)", context);
            // Mode 7 uses the button's context to open navigator destination 0 first. The report
            // ad is then shown only when the cloud ad config exists and enables it, and the
            // activity records that it was shown.
            ActivityNavigator.open(context, 0);
            AdConfigBean bean = CloudRepository.config.getAdConfig();
            if (bean != null && bean.isReportAdEnabled()) {
               activity.showAd(activity.adSlot);
               activity.reportAdShown = true;
            }
            return;
         }
         default: {
            SerialExecutor executor = (SerialExecutor) payload;
            Runnable runnable = (Runnable) target;
            try {
               // The finally block calls scheduleNext even when the task throws, so one failing
               // task cannot stall the serial queue behind it.
               runnable.run();
            } finally {
               executor.scheduleNext();
            }
            return;
         }
      }
   }
}
