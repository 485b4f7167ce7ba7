/*
 * Holds the views of one row in the proxy apps list: an app icon, an app name and a checkbox under
 * a RelativeLayout root. inflate builds the row and then calls bind, while bind alone is enough
 * for a view that is already inflated. A binding exists only if all three children were found, so
 * callers can use its fields without null checks.
 */
package com.ixvoro.free.vpn.proxy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvoro.free.vpn.proxy.R;

public final class LayoutProxyAppsItemBinding implements ViewBinding {
  private final RelativeLayout rootView;

  public final ImageView ivAppIcon;

  public final CheckBox switchProxy;

  public final TextView tvAppName;

  private LayoutProxyAppsItemBinding(RelativeLayout rootView, ImageView ivAppIcon,
      CheckBox switchProxy, TextView tvAppName) {
    this.rootView = rootView;
    this.ivAppIcon = ivAppIcon;
    this.switchProxy = switchProxy;
    this.tvAppName = tvAppName;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  public static LayoutProxyAppsItemBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is false, parent only supplies layout parameters and the row is returned
   * detached.
   */
  public static LayoutProxyAppsItemBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_proxy_apps_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static LayoutProxyAppsItemBinding bind(View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // The order of lookups decides which id is reported when several are missing: the icon
      // first, then the checkbox, then the name.
      id = R.id.iv_app_icon;
      ImageView ivAppIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivAppIcon == null) {
        break missingId;
      }

      id = R.id.switch_proxy;
      CheckBox switchProxy = ViewBindings.findChildViewById(rootView, id);
      if (switchProxy == null) {
        break missingId;
      }

      id = R.id.tv_app_name;
      TextView tvAppName = ViewBindings.findChildViewById(rootView, id);
      if (tvAppName == null) {
        break missingId;
      }

      // The root cast requires the layout's root to be a RelativeLayout.
      return new LayoutProxyAppsItemBinding((RelativeLayout) rootView, ivAppIcon, switchProxy,
          tvAppName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
