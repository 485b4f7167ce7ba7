package app.ads;

import com.ixvoro.free.vpn.proxy.VpnApplication;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import logging.AppLog;

/**
 * Completion callback for SDK setup: logs each adapter's status and marks the application ready.
 */
public final class AdMobInitListener implements OnInitializationCompleteListener {
  public final VpnApplication app;

  public AdMobInitListener(VpnApplication app) {
    this.app = app;
  }

  public final void onInitializationComplete(InitializationStatus status) {
    AppLog.log("VPNKT_ADMOB", "AdMob初始化结果: " + status.getAdapterStatusMap());
    // This is the success path that sets readyFlag; AdMobInitCoroutine sets it directly only when
    // initialize throws.
    this.app.readyFlag.set(true);
  }
}
