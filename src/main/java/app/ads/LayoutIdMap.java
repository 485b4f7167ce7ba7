/*
 * Static map from layout resource ids to binding tags of the form "layout/<name>_0", filled when
 * the class loads. The map is sized for the fourteen layouts listed. Each helper call passes two
 * id and tag pairs, which is why the layouts appear two per line.
 */
package app.ads;

import com.ixvoro.free.vpn.proxy.R;

import outlined.OutlinedHelpers;

import java.util.HashMap;

public abstract class LayoutIdMap {
  public static final HashMap layoutIds = new HashMap<>(14);

  static {
    // Arguments go in the order first id, map, first tag, second id, second tag; adding a layout
    // means keeping that order.
    OutlinedHelpers.putPair(R.layout.activity_about, layoutIds, "layout/activity_about_0", R.layout.activity_conn_report, "layout/activity_conn_report_0");
    OutlinedHelpers.putPair(R.layout.activity_connect_all_routes_failed, layoutIds, "layout/activity_connect_all_routes_failed_0", R.layout.activity_connect_failed, "layout/activity_connect_failed_0");
    OutlinedHelpers.putPair(R.layout.activity_faq, layoutIds, "layout/activity_faq_0", R.layout.activity_full_native_ad, "layout/activity_full_native_ad_0");
    OutlinedHelpers.putPair(R.layout.activity_ip_info, layoutIds, "layout/activity_ip_info_0", R.layout.activity_main, "layout/activity_main_0");
    OutlinedHelpers.putPair(R.layout.activity_menu, layoutIds, "layout/activity_menu_0", R.layout.activity_premium, "layout/activity_premium_0");
    OutlinedHelpers.putPair(R.layout.activity_privacy, layoutIds, "layout/activity_privacy_0", R.layout.activity_proxy_apps, "layout/activity_proxy_apps_0");
    OutlinedHelpers.putPair(R.layout.activity_server, layoutIds, "layout/activity_server_0", R.layout.activity_splash, "layout/activity_splash_0");
  }
}
