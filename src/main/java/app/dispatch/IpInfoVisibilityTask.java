/*
 * Posted Runnable for IpInfoActivity. Mode 0 hides the map card, and every other mode logs and
 * requests a native ad again. Both do nothing once the activity is finishing or destroyed, which
 * covers posts that arrive after the user has left.
 */
package app.dispatch;

import com.ixvoro.free.vpn.proxy.databinding.ActivityIpInfoBinding;
import com.ixvoro.free.vpn.proxy.ui.activity.IpInfoActivity;

import app.ads2.NativeAdHelper;
import app.log.AppLog;

public final class IpInfoVisibilityTask implements Runnable {

   public final int mode;
   public final IpInfoActivity activity;

   public IpInfoVisibilityTask(IpInfoActivity activity, int mode) {
      this.mode = mode;
      this.activity = activity;
   }

   @Override
   public final void run() {
      switch(this.mode) {
      case 0:
         if (!this.activity.isFinishing() && !this.activity.isDestroyed()) {
            ActivityIpInfoBinding binding = (ActivityIpInfoBinding)this.activity.getBinding();
            // Visibility 8 is View.GONE, so the card also stops taking up layout space when every
            // map URL has failed.
            binding.mapCard.setVisibility(8);
         }

         return;
      default:
         if (!this.activity.isFinishing() && !this.activity.isDestroyed()) {
            AppLog.log("VPNKT_ADMOB", "LOCATION_INFO".concat(" onShow and loadAgain.."));
            // Slot 6 is the slot that SplashStateListener logs as LOCATION_INFO.
            NativeAdHelper.requestNativeAd(this.activity, 6, null);
         }
      }
   }
}
