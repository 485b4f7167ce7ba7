/*
 * Reads elevation overlay settings from the context's theme and keeps them together with the
 * screen density. The flag defaults to false and each color to 0 when the attribute is not set.
 */
package app.theme;

import android.content.Context;

import com.ixvoro.free.vpn.proxy.R;

import navigation.ActivityNavigator;

import analytics.AnalyticsEvents;

public final class ElevationOverlayProvider {
   /**
    * Rounds 5.1 to 5.
    */
   public static final int ELEVATION_DP = (int)Math.round(5.1000000000000005);
   public final int accentColor;
   public final boolean overlayEnabled;
   public final int surfaceColor;
   public final float displayDensity;
   public final int overlayColor;

   public ElevationOverlayProvider(Context context) {
      boolean overlayEnabled = ActivityNavigator.resolveBoolean(context, R.attr.elevationOverlayEnabled, false);
      int overlayColor = AnalyticsEvents.resolveColor(context, R.attr.elevationOverlayColor, 0);
      int accentColor = AnalyticsEvents.resolveColor(context, R.attr.elevationOverlayAccentColor, 0);
      int surfaceColor = AnalyticsEvents.resolveColor(context, R.attr.colorSurface, 0);
      // The density converts dp values to pixels for this display.
      float displayDensity = context.getResources().getDisplayMetrics().density;
      this.overlayEnabled = overlayEnabled;
      this.overlayColor = overlayColor;
      this.accentColor = accentColor;
      this.surfaceColor = surfaceColor;
      this.displayDensity = displayDensity;
   }

}
