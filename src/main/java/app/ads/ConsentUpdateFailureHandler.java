package app.ads;

import accounts.VmessAccount;

import com.ixvoro.free.vpn.proxy.VpnApplication;
import com.google.android.gms.internal.consent_sdk.w2_2;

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
   * A failed update still proceeds when a() on consentInformation is true; otherwise nothing
   * further happens.
   */
  public final void onConsentInfoUpdateFailed(VmessAccount vmessAccount) {
    VpnApplication vpnApplication = this.app;
    w2_2 consentInfo = vpnApplication.consentInformation;
    // consentInformation must be assigned before this callback runs.
    if (consentInfo == null) {
      Intrinsics.throwUninitializedPropertyAccessException("consentInformation");
      throw null;
    }
    String.format("ump requestConsentInfoUpdate failed: %s, %s, can=" + consentInfo.a(), Arrays.copyOf(new Object[]{Integer.valueOf(vmessAccount.errorCode), vmessAccount.message}, 2));
    // The field is read again here, and this read must also find it set.
    w2_2 consentInfoAfter = vpnApplication.consentInformation;
    if (consentInfoAfter == null) {
      Intrinsics.throwUninitializedPropertyAccessException("consentInformation");
      throw null;
    }
    if (consentInfoAfter.a()) {
      // Async work starts before the next callback runs.
      vpnApplication.startAsyncWork();
      this.next.proceed();
    }
  }
}
