/*
 * Binds the switch mode layout, a LinearLayout holding a mode button image and a mode name text.
 * inflate creates the layout and delegates to bind. bind finds the two children by id and treats
 * the root itself as protocolsLayout, so that field and getRoot return the same view.
 */
package com.ixvoro.free.vpn.proxy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvoro.free.vpn.proxy.R;

public final class LayoutSwitchModeBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final ImageView btnSwitchMode;

  public final LinearLayout protocolsLayout;

  public final TextView tvModeName;

  private LayoutSwitchModeBinding(LinearLayout rootView, ImageView btnSwitchMode,
      LinearLayout protocolsLayout, TextView tvModeName) {
    this.rootView = rootView;
    this.btnSwitchMode = btnSwitchMode;
    this.protocolsLayout = protocolsLayout;
    this.tvModeName = tvModeName;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static LayoutSwitchModeBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static LayoutSwitchModeBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Attaching is done by hand below rather than by the inflater, so bind always gets the
    // LinearLayout root it casts.
    View root = inflater.inflate(R.layout.layout_switch_mode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static LayoutSwitchModeBinding bind(View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.btnSwitchMode;
      ImageView btnSwitchMode = ViewBindings.findChildViewById(rootView, id);
      if (btnSwitchMode == null) {
        break missingId;
      }

      // Taken from the root by cast rather than by id, so this step has no missing-view case and
      // needs no id assignment.
      LinearLayout protocolsLayout = (LinearLayout) rootView;

      id = R.id.tvModeName;
      TextView tvModeName = ViewBindings.findChildViewById(rootView, id);
      if (tvModeName == null) {
        break missingId;
      }

      return new LayoutSwitchModeBinding((LinearLayout) rootView, btnSwitchMode, protocolsLayout,
          tvModeName);
    }
    // Reached with id set to btnSwitchMode or tvModeName, whichever lookup first returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
