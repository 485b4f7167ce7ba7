/*
 * Holds typed references to the root NativeAdView of ad_layout_admob_main and its seven required
 * children, among them the title, body, call-to-action, icon views and a choice container.
 * Inflation adds the root to a parent only when asked, then hands it to bind. bind resolves each
 * child by id in a fixed order and throws on the first one missing, so a returned binding always
 * has every field set.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvoro.free.vpn.proxy.R;
import com.google.android.gms.ads.nativead.NativeAdView;

public final class AdLayoutAdmobMainBinding implements ViewBinding {
  /**
   * Exposed only through getRoot, whose NativeAdView return type saves callers a cast from View.
   */
  @NonNull
  private final NativeAdView rootView;

  @NonNull
  public final TextView adNativeBody;

  @NonNull
  public final TextView adNativeCallToAction;

  @NonNull
  public final LinearLayout adNativeChoiceContainer;

  @NonNull
  public final ImageView adNativeIcon;

  @NonNull
  public final FrameLayout adNativeIconLayout;

  @NonNull
  public final TextView adNativeIconText;

  @NonNull
  public final TextView adNativeTitle;

  /**
   * Reachable only from bind, which passes views it has already checked for null.
   */
  private AdLayoutAdmobMainBinding(@NonNull NativeAdView rootView, @NonNull TextView adNativeBody,
      @NonNull TextView adNativeCallToAction, @NonNull LinearLayout adNativeChoiceContainer,
      @NonNull ImageView adNativeIcon, @NonNull FrameLayout adNativeIconLayout,
      @NonNull TextView adNativeIconText, @NonNull TextView adNativeTitle) {
    this.rootView = rootView;
    this.adNativeBody = adNativeBody;
    this.adNativeCallToAction = adNativeCallToAction;
    this.adNativeChoiceContainer = adNativeChoiceContainer;
    this.adNativeIcon = adNativeIcon;
    this.adNativeIconLayout = adNativeIconLayout;
    this.adNativeIconText = adNativeIconText;
    this.adNativeTitle = adNativeTitle;
  }

  @Override
  @NonNull
  public NativeAdView getRoot() {
    return rootView;
  }

  @NonNull
  public static AdLayoutAdmobMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root's own layout_ attributes have nothing to apply to and are
    // dropped.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdLayoutAdmobMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false here so that the inflated root, not the parent, is returned and can be
    // bound; the parent still supplies layout params.
    View root = inflater.inflate(R.layout.ad_layout_admob_main, parent, false);
    // Callers that pass true must also pass a parent, since it is used without a null check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdLayoutAdmobMainBinding bind(@NonNull View rootView) {
    // The first lookup that finds no view breaks out with its id.
    int id;
    missingId: {
      // Each id is stored before its lookup so that, after a break, the exception below can name
      // the view that was absent.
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

      id = R.id.ad_native_choice_container;
      LinearLayout adNativeChoiceContainer = ViewBindings.findChildViewById(rootView, id);
      if (adNativeChoiceContainer == null) {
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

      id = R.id.ad_native_title;
      TextView adNativeTitle = ViewBindings.findChildViewById(rootView, id);
      if (adNativeTitle == null) {
        break missingId;
      }

      // The root must itself be a NativeAdView, otherwise this cast throws ClassCastException
      // after all seven lookups have passed.
      return new AdLayoutAdmobMainBinding((NativeAdView) rootView, adNativeBody, adNativeCallToAction,
          adNativeChoiceContainer, adNativeIcon, adNativeIconLayout, adNativeIconText, adNativeTitle);
    }
    // Turns the numeric id into its readable package:id/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
