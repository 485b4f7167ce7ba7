package app.ads;

import com.ixvoro.free.vpn.proxy.VpnApplication;

import initstatus.InitListener;
import initstatus.InitStatus;

import logging.AppLog;

public final class AdMobInitListener implements InitListener {
  public final VpnApplication app;

  public AdMobInitListener(VpnApplication app) {
    this.app = app;
  }

  public final void onAdMobInitResult(InitStatus status) {
    AppLog.log("VPNKT_ADMOB", "AdMob初始化结果: " + status.summary());
    // readyFlag is set whatever status the init reports.
    this.app.readyFlag.set(true);
  }
}
