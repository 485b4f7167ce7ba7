/*
 * View-binding holder for the ad_big_loading layout, whose root is a FrameLayout. inflate always
 * inflates with attachToRoot false, adds the root to the parent itself only when asked, and then
 * hands the root to bind. bind looks up nine required children by ID in a fixed order. It throws
 * NullPointerException naming the first one that is absent. When all nine are present, it keeps
 * the root, the icon layout and the media view in fields.
 */
package com.ixvoro.free.vpn.proxy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixvoro.free.vpn.proxy.R;
import androidx.viewbinding.ViewBindings;

public final class AdBigLoadingBinding {

  @NonNull
  public final FrameLayout adNativeIconLayout;

  @NonNull
  public final View adNativeMediaView;

  @NonNull
  public final FrameLayout rootView;

  /**
   * Stores the given references as they are, without null checks. bind is the path that guarantees
   * they are present.
   */
  public AdBigLoadingBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout adNativeIconLayout, @NonNull View adNativeMediaView) {
    this.rootView = rootView;
    this.adNativeIconLayout = adNativeIconLayout;
    this.adNativeMediaView = adNativeMediaView;
  }

  @NonNull
  public static AdBigLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the result is a detached root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdBigLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching by hand makes bind receive the layout's own root. With attachToRoot true,
    // LayoutInflater.inflate would return the parent instead. parent must be non-null whenever
    // attachToParent is true, or addView throws.
    View root = inflater.inflate(R.layout.ad_big_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdBigLoadingBinding bind(@NonNull View rootView) {
    // Holds the ID of the lookup in progress, so after a break it names the view that was not
    // found.
    int id;
    // Any failed lookup breaks out of this labelled block and skips the return. The code after the
    // block therefore runs only when a required view is missing.
    missingId: {
      id = R.id.ad_native_body;
      TextView adNativeBody = ViewBindings.findChildViewById(rootView, id);
      if (adNativeBody == null) {
        break missingId;
      }

      id = R.id.ad_native_call_to_action;
      TextView adNativeCallToAction = ViewBindings.findChildViewById(rootView, id);
      if (adNativeCallToAction == null) {
        break missingId;
      }

      id = R.id.ad_native_icon;
      ImageView adNativeIcon = ViewBindings.findChildViewById(rootView, id);
      if (adNativeIcon == null) {
        break missingId;
      }

      id = R.id.ad_native_icon_layout;
      FrameLayout adNativeIconLayout = ViewBindings.findChildViewById(rootView, id);
      if (adNativeIconLayout == null) {
        break missingId;
      }

      id = R.id.ad_native_icon_text;
      TextView adNativeIconText = ViewBindings.findChildViewById(rootView, id);
      if (adNativeIconText == null) {
        break missingId;
      }

      id = R.id.ad_native_media_view;
      View adNativeMediaView = ViewBindings.findChildViewById(rootView, id);
      if (adNativeMediaView == null) {
        break missingId;
      }

      id = R.id.ad_native_title;
      TextView adNativeTitle = ViewBindings.findChildViewById(rootView, id);
      if (adNativeTitle == null) {
        break missingId;
      }

      id = R.id.iv_splash;
      ImageView ivSplash = ViewBindings.findChildViewById(rootView, id);
      if (ivSplash == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // Requires the root itself to be a FrameLayout; any other root type makes this line throw
      // ClassCastException.
      return new AdBigLoadingBinding((FrameLayout) rootView, adNativeIconLayout, adNativeMediaView);
    }
    // For example, if every lookup succeeds except ad_native_title, id still holds that ID. The
    // message then ends with its resource name in package:id/ad_native_title form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
