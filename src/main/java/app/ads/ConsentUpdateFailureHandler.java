/*
 * Handles a failed consent-info update. It checks that consentInformation was assigned, then reads
 * canRequestAds. If that is true, it starts the application's async work and passes control to the
 * next callback, so an earlier stored consent still lets ads load.
 */
package app.ads;

import com.ixvoro.free.vpn.proxy.VpnApplication;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;

import dispatch.ConsentCallback;

import java.util.Arrays;

import kotlin.jvm.internal.Intrinsics;

public final class ConsentUpdateFailureHandler {
  public final VpnApplication app;
  public final ConsentCallback next;

  public ConsentUpdateFailureHandler(VpnApplication vpnApplication, ConsentCallback callback) {
    this.app = vpnApplication;
    this.next = callback;
  }

  /**
   * A failed update still proceeds when canRequestAds() on consentInformation is true; otherwise nothing
   * further happens.
   */
  public final void onConsentInfoUpdateFailed(FormError formError) {
    // formError must be non-null, since its errorCode and message are read without a guard below.
    VpnApplication vpnApplication = this.app;
    ConsentInformation consentInfo = vpnApplication.consentInformation;
    // Throws an uninitialized-property exception if consentInformation was never assigned.
    if (consentInfo == null) {
      Intrinsics.throwUninitializedPropertyAccessException("consentInformation");
      throw null;
    }
    String.format("ump requestConsentInfoUpdate failed: %s, %s, can=" + consentInfo.canRequestAds(), Arrays.copyOf(new Object[]{Integer.valueOf(formError.errorCode), formError.message}, 2));
    ConsentInformation consentInfoAfter = vpnApplication.consentInformation;
    if (consentInfoAfter == null) {
      Intrinsics.throwUninitializedPropertyAccessException("consentInformation");
      throw null;
    }
    if (consentInfoAfter.canRequestAds()) {
      // Same order as in ConsentFormLoader: async work starts first, then the chain continues.
      vpnApplication.startAsyncWork();
      this.next.proceed();
    }
  }
}
