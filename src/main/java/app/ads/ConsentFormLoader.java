/*
 * Handles the end of a consent form step. It logs the form error, if there is one, together with
 * the current canRequestAds state. When ads may be requested, it starts the application's async
 * work and then calls the next callback in the chain. Otherwise the chain stops here.
 */
package app.ads;

import com.ixvoro.free.vpn.proxy.VpnApplication;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;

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
   * formError may be null; the log then shows null for both the code and the message.
   */
  public final void loadConsentFormIfRequired(FormError formError) {
    VpnApplication vpnApplication = this.app;
    ConsentInformation consentInfo = vpnApplication.consentInformation;
    // consentInformation must be assigned on the application before this runs; if it is null, an
    // uninitialized-property exception is thrown.
    if (consentInfo == null) {
      Intrinsics.throwUninitializedPropertyAccessException("consentInformation");
      throw null;
    }
    AppLog.log("VPNKT_ADMOB", String.format("ump loadAndShowConsentFormIfRequired %s: %s, can=" + consentInfo.canRequestAds(), Arrays.copyOf(new Object[]{formError != null ? Integer.valueOf(formError.errorCode) : null, formError != null ? formError.message : null}, 2)));
    // Read again rather than reused, so a value replaced during logging is still seen.
    ConsentInformation consentInfoAfter = vpnApplication.consentInformation;
    if (consentInfoAfter == null) {
      Intrinsics.throwUninitializedPropertyAccessException("consentInformation");
      throw null;
    }
    // Only a true canRequestAds() result starts async work and continues the chain.
    if (consentInfoAfter.canRequestAds()) {
      AppLog.log("VPNKT_ADMOB", "User consented, initializing SDK");
      vpnApplication.startAsyncWork();
      // Async work starts before the next step is told to proceed.
      this.next.proceed();
      return;
    }
    // No callback is called on this path, so nothing further runs after a refusal.
    AppLog.log("VPNKT_ADMOB", "User did not consent to ads");
  }
}
