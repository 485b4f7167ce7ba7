/*
 * Runs through the handler after ActivityTaskRunnable decodes a map image. It shows the bitmap,
 * sets the pin's visibility from the flag and reveals the map card, and does nothing once the
 * activity is finishing or destroyed.
 */
package app.dispatch;

import android.graphics.Bitmap;

import com.ixvoro.free.vpn.proxy.databinding.ActivityIpInfoBinding;
import com.ixvoro.free.vpn.proxy.ui.activity.IpInfoActivity;

public final class MapImageUpdater implements Runnable {

   public final IpInfoActivity activity;
   public final Bitmap mapBitmap;
   public final boolean showPin;

   public MapImageUpdater(IpInfoActivity activity, Bitmap mapBitmap, boolean showPin) {
      this.activity = activity;
      this.mapBitmap = mapBitmap;
      this.showPin = showPin;
   }

   @Override
   public final void run() {
      IpInfoActivity activity = this.activity;
      if (!activity.isFinishing() && !activity.isDestroyed()) {
         ActivityIpInfoBinding imageBinding = (ActivityIpInfoBinding)this.activity.getBinding();
         imageBinding.mapImage.setImageBitmap(this.mapBitmap);
         ActivityIpInfoBinding pinBinding = (ActivityIpInfoBinding)this.activity.getBinding();
         byte visibility;
         // 0 is View.VISIBLE and 8 is View.GONE, so a hidden pin leaves no empty space over the
         // map.
         if (this.showPin) {
            visibility = 0;
         } else {
            visibility = 8;
         }

         pinBinding.mapPin.setVisibility(visibility);
         ((ActivityIpInfoBinding)this.activity.getBinding()).mapCard.setVisibility(0);
      }
   }
}
