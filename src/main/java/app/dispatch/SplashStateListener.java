/*
 * Moves SplashActivity on when the ad reports one of two states. Ordinal 4 navigates straight
 * away. Ordinal 6 first logs the activity's ad slot as a label with " DISMISSED" and then
 * navigates.
 */
package app.dispatch;

import com.ixvoro.free.vpn.proxy.ui.activity.SplashActivity;

import app.ads3.AdStateListener;
import app.adstate.AdState;
import app.log.AppLog;

public final class SplashStateListener implements AdStateListener {

   public final SplashActivity activity;

   public SplashStateListener(SplashActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onAdStateChanged(AdState state) {
      // Every ordinal other than 4 and 6 is ignored, so the splash stays until one of these two
      // arrives.
      switch (state.ordinal()) {
      case 4:
         this.activity.navigateNext();
         break;
      case 6:
         // The slot is read when the dismissal arrives, so the label reflects the activity's slot
         // at that moment.
         int slot = this.activity.adSlot;
         String label = "";
         // Slots without a name here keep the initial label, so only the suffix is logged for
         // them; navigation happens either way.
         switch (slot) {
         case 0:
            label = "SPLASH";
            break;
         case 1:
            label = "CONNECTED";
            break;
         case 2:
            label = "CONNECTED_FULL";
            break;
         case 3:
            label = "DISCONNECTED_FULL";
            break;
         case 4:
         case 5:
         case 8:
         case 9:
         case 10:
         case 11:
         case 12:
         case 14:
         case 15:
         case 16:
         case 17:
         case 18:
         case 19:
         default:
            break;
         case 6:
            label = "LOCATION_INFO";
            break;
         case 7:
            label = "MAIN";
            break;
         case 13:
            label = "SPLASHFULL";
            break;
         case 20:
            label = "ANYFULLV2";
         }

         AppLog.log("VPNKT_ADMOB", label.concat(" DISMISSED"));
         this.activity.navigateNext();
      }
   }
}
