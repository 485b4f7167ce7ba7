package app.ads;

import accounts.VmessAccount;

import com.ixvoro.free.vpn.proxy.VpnApplication;
import com.google.android.gms.internal.consent_sdk.w2_2;

import dispatch.ConsentCallback;

import logging.AppLog;

import java.util.Arrays;

import kotlin.jvm.internal.Intrinsics;

public final class ConsentFormLoader {
  public final VpnApplication app;
  public final ConsentCallback next;

  public ConsentFormLoader(VpnApplication vpnApplication, ConsentCallback callback) {
    this.app = vpnApplication;
    this.next = callback;
  }

  /**
   * vmessAccount may be null; the log then shows null for both the code and the message.
   */
  public final void loadConsentFormIfRequired(VmessAccount vmessAccount) {
    VpnApplication vpnApplication = this.app;
    // consentInformation must be assigned before this runs; each read throws if it is unset.
    w2_2 consentInfo = vpnApplication.consentInformation;
    if (consentInfo == null) {
      Intrinsics.throwUninitializedPropertyAccessException("consentInformation");
      throw null;
    }
    AppLog.log("VPNKT_ADMOB", String.format("ump loadAndShowConsentFormIfRequired %s: %s, can=" + consentInfo.a(), Arrays.copyOf(new Object[]{vmessAccount != null ? Integer.valueOf(vmessAccount.errorCode) : null, vmessAccount != null ? vmessAccount.message : null}, 2)));
    w2_2 consentInfoAfter = vpnApplication.consentInformation;
    if (consentInfoAfter == null) {
      Intrinsics.throwUninitializedPropertyAccessException("consentInformation");
      throw null;
    }
    // Only a true a() result starts async work and continues the chain.
    if (consentInfoAfter.a()) {
      AppLog.log("VPNKT_ADMOB", "User consented, initializing SDK");
      vpnApplication.startAsyncWork();
      this.next.proceed();
      return;
    }
    // On this path next.proceed() is never called, so the chain stops here.
    AppLog.log("VPNKT_ADMOB", "User did not consent to ads");
  }
}
