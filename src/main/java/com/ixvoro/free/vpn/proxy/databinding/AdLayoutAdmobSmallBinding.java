/*
 * View-binding holder for the ad_layout_admob_small layout with a FrameLayout root. inflate
 * inflates without attaching, adds the root to the parent by hand when requested, and calls bind.
 * bind requires seven children in a fixed order and stops at the first absent one, throwing
 * NullPointerException with its resource name. On success it returns a binding that holds the root
 * and the icon layout.
 */
package com.ixvoro.free.vpn.proxy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixvoro.free.vpn.proxy.R;
import androidx.viewbinding.ViewBindings;

public final class AdLayoutAdmobSmallBinding {

  @NonNull
  public final FrameLayout adNativeIconLayout;

  @NonNull
  public final FrameLayout rootView;

  /**
   * Takes the references as given; only bind ensures they are non-null.
   */
  public AdLayoutAdmobSmallBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout adNativeIconLayout) {
    this.rootView = rootView;
    this.adNativeIconLayout = adNativeIconLayout;
  }

  @NonNull
  public static AdLayoutAdmobSmallBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdLayoutAdmobSmallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false and adding afterwards keeps the inflated layout root as the view that bind
    // receives. A null parent with attachToParent true throws at addView.
    View root = inflater.inflate(R.layout.ad_layout_admob_small, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdLayoutAdmobSmallBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in this order and the first miss wins. If both the choice container and the
    // title were absent, only the choice container would be reported.
    missingId: {
      id = R.id.ad_native_body;
      TextView adNativeBodyTextView = ViewBindings.findChildViewById(rootView, id);
      if (adNativeBodyTextView == null) {
        break missingId;
      }

      id = R.id.ad_native_call_to_action;
      TextView adNativeCallToActionTextView = ViewBindings.findChildViewById(rootView, id);
      if (adNativeCallToActionTextView == null) {
        break missingId;
      }

      id = R.id.ad_native_choice_container;
      // The view at this ID must be a LinearLayout. Another view type throws ClassCastException
      // instead of producing the missing-ID message.
      LinearLayout adNativeChoiceContainerLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (adNativeChoiceContainerLinearLayout == null) {
        break missingId;
      }

      id = R.id.ad_native_icon;
      ImageView adNativeIconImageView = ViewBindings.findChildViewById(rootView, id);
      if (adNativeIconImageView == null) {
        break missingId;
      }

      id = R.id.ad_native_icon_layout;
      FrameLayout adNativeIconLayout = ViewBindings.findChildViewById(rootView, id);
      if (adNativeIconLayout == null) {
        break missingId;
      }

      id = R.id.ad_native_icon_text;
      TextView adNativeIconTextView = ViewBindings.findChildViewById(rootView, id);
      if (adNativeIconTextView == null) {
        break missingId;
      }

      id = R.id.ad_native_title;
      TextView adNativeTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (adNativeTitleTextView == null) {
        break missingId;
      }

      // The root must be a FrameLayout, or this cast throws ClassCastException after all seven
      // lookups have succeeded.
      return new AdLayoutAdmobSmallBinding((FrameLayout) rootView, adNativeIconLayout);
    }
    // id still holds the ID that failed, and getResourceName turns it into a readable name for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
