package com.ixvoro.free.vpn.proxy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvoro.free.vpn.proxy.R;
import androidx.viewbinding.ViewBindings;

/** View binding for {@code R.layout.layout_switch_mode}. */
public final class SwitchModeBinding {
  /** The view hierarchy root. */
  public final LinearLayout rootView;

  /** Text showing the mode name. */
  public final TextView modeNameText;

  /** Constructor initializing view fields. */
  public SwitchModeBinding(LinearLayout rootView,
      TextView modeNameText) {
    this.rootView = rootView;
    this.modeNameText = modeNameText;
  }

  /**
   * Inflates a new instance of this binding class with views from the provided inflater.
   *
   * @param inflater The LayoutInflater used to inflate the views.
   * @param root The parent view to attach the inflated views to, or null.
   * @param attachToRoot Whether to attach the inflated views to the parent.
   * @return A new instance of this binding class with the views inflated.
   */
  public static SwitchModeBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    // Inflated unattached so bind gets the layout root. Attaching happens separately and needs a
    // non-null root.
    View rootView = inflater.inflate(R.layout.layout_switch_mode, root, false);
    if (attachToRoot) {
      root.addView(rootView);
    }
    return bind(rootView);
  }

  /**
   * Inflates a new instance of this binding class with the expected layout.
   *
   * @param inflater The LayoutInflater used to inflate the views.
   * @return A new instance of this binding class with the expected layout.
   */
  public static SwitchModeBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Binds a new instance of this binding class to the provided root view.
   *
   * @param view The hierarchy containing views for this binding set.
   * @return A new instance of this binding class.
   * @throws NullPointerException if a required view is missing.
   */
  public static SwitchModeBinding bind(View view) {
    int id;
    missingId: {
      id = R.id.btnSwitchMode;
      // The mode icon must exist, but it is not stored in the binding.
      ImageView modeIcon = (ImageView) ViewBindings.findChildViewById(view, R.id.btnSwitchMode);
      if (modeIcon == null) {
        break missingId;
      }

      id = R.id.tvModeName;
      // The root is cast before the name lookup. A root that is not a LinearLayout throws
      // ClassCastException instead of the missing-view exception.
      LinearLayout rootView = (LinearLayout) view;
      TextView modeNameText = (TextView) ViewBindings.findChildViewById(view, R.id.tvModeName);
      if (modeNameText == null) {
        break missingId;
      }

      return new SwitchModeBinding(rootView, modeNameText);
    }
    // Names whichever of the two IDs was being looked up when a lookup returned null. A missing
    // icon is reported before a missing name text.
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
