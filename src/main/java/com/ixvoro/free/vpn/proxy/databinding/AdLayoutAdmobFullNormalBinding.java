/*
 * Wraps the ad_layout_admob_full_normal layout in an object that holds direct references to its
 * root NativeAdView and twelve required child views. Callers either inflate the layout, optionally
 * adding it to a parent, or pass an existing root to bind. Both inflate overloads end in bind,
 * which looks up each child once by id and stops at the first id it cannot find. The fields are
 * final and set once in the private constructor, so holders read them later without repeating any
 * lookup.
 */
package com.ixvoro.free.vpn.proxy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvoro.free.vpn.proxy.R;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAdView;

public final class AdLayoutAdmobFullNormalBinding implements ViewBinding {
  /**
   * Private and returned through getRoot, which narrows the interface's View return type to
   * NativeAdView so callers need no cast.
   */
  @NonNull
  private final NativeAdView rootView;

  @NonNull
  public final TextView adNativeBody;

  @NonNull
  public final LinearLayout adNativeBodyLayout;

  @NonNull
  public final TextView adNativeCallToAction;

  @NonNull
  public final ImageView adNativeClose;

  @NonNull
  public final ImageView adNativeIcon;

  @NonNull
  public final FrameLayout adNativeIconLayout;

  @NonNull
  public final TextView adNativeIconText;

  @NonNull
  public final RelativeLayout adNativeLayout;

  @NonNull
  public final MediaView adNativeMediaView;

  @NonNull
  public final FrameLayout adNativeMediaViewLayout;

  @NonNull
  public final TextView adNativeTitle;

  @NonNull
  public final LinearLayout adNativeTitleLayout;

  /**
   * Private so that instances come only from bind, after every argument has been found non-null.
   */
  private AdLayoutAdmobFullNormalBinding(@NonNull NativeAdView rootView,
      @NonNull TextView adNativeBody, @NonNull LinearLayout adNativeBodyLayout,
      @NonNull TextView adNativeCallToAction, @NonNull ImageView adNativeClose,
      @NonNull ImageView adNativeIcon, @NonNull FrameLayout adNativeIconLayout,
      @NonNull TextView adNativeIconText, @NonNull RelativeLayout adNativeLayout,
      @NonNull MediaView adNativeMediaView, @NonNull FrameLayout adNativeMediaViewLayout,
      @NonNull TextView adNativeTitle, @NonNull LinearLayout adNativeTitleLayout) {
    this.rootView = rootView;
    this.adNativeBody = adNativeBody;
    this.adNativeBodyLayout = adNativeBodyLayout;
    this.adNativeCallToAction = adNativeCallToAction;
    this.adNativeClose = adNativeClose;
    this.adNativeIcon = adNativeIcon;
    this.adNativeIconLayout = adNativeIconLayout;
    this.adNativeIconText = adNativeIconText;
    this.adNativeLayout = adNativeLayout;
    this.adNativeMediaView = adNativeMediaView;
    this.adNativeMediaViewLayout = adNativeMediaViewLayout;
    this.adNativeTitle = adNativeTitle;
    this.adNativeTitleLayout = adNativeTitleLayout;
  }

  @Override
  @NonNull
  public NativeAdView getRoot() {
    return rootView;
  }

  @NonNull
  public static AdLayoutAdmobFullNormalBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no parent to build layout params for the root, so its
    // top-level layout attributes are ignored and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdLayoutAdmobFullNormalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root's layout attributes become layout params, and
    // attachment is done by hand below because inflating with attach set to true would return the
    // parent instead of the inflated root.
    View root = inflater.inflate(R.layout.ad_layout_admob_full_normal, parent, false);
    // A true attachToParent requires a non-null parent, since addView is then called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // Routing inflation through bind means a layout that lacks any required id fails at inflation
    // time, not at first use of a field.
    return bind(root);
  }

  @NonNull
  public static AdLayoutAdmobFullNormalBinding bind(@NonNull View rootView) {
    // The first lookup that finds no view breaks out with its id.
    int id;
    missingId: {
      // Lookups run in alphabetical id order, so if both ad_native_body and ad_native_title are
      // absent, only ad_native_body is reported.
      id = R.id.ad_native_body;
      // findChildViewById searches the root's children, not the root itself, and returns null when
      // none has the id or the root is not a ViewGroup.
      TextView adNativeBody = ViewBindings.findChildViewById(rootView, id);
      if (adNativeBody == null) {
        break missingId;
      }

      id = R.id.ad_native_body_layout;
      LinearLayout adNativeBodyLayout = ViewBindings.findChildViewById(rootView, id);
      if (adNativeBodyLayout == null) {
        break missingId;
      }

      id = R.id.ad_native_call_to_action;
      TextView adNativeCallToAction = ViewBindings.findChildViewById(rootView, id);
      if (adNativeCallToAction == null) {
        break missingId;
      }

      id = R.id.ad_native_close;
      ImageView adNativeClose = ViewBindings.findChildViewById(rootView, id);
      if (adNativeClose == null) {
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

      id = R.id.ad_native_layout;
      RelativeLayout adNativeLayout = ViewBindings.findChildViewById(rootView, id);
      if (adNativeLayout == null) {
        break missingId;
      }

      id = R.id.ad_native_media_view;
      MediaView adNativeMediaView = ViewBindings.findChildViewById(rootView, id);
      if (adNativeMediaView == null) {
        break missingId;
      }

      id = R.id.ad_native_media_view_layout;
      FrameLayout adNativeMediaViewLayout = ViewBindings.findChildViewById(rootView, id);
      if (adNativeMediaViewLayout == null) {
        break missingId;
      }

      id = R.id.ad_native_title;
      TextView adNativeTitle = ViewBindings.findChildViewById(rootView, id);
      if (adNativeTitle == null) {
        break missingId;
      }

      id = R.id.ad_native_title_layout;
      LinearLayout adNativeTitleLayout = ViewBindings.findChildViewById(rootView, id);
      if (adNativeTitleLayout == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a NativeAdView, even though
      // every child lookup above succeeded.
      return new AdLayoutAdmobFullNormalBinding((NativeAdView) rootView, adNativeBody,
          adNativeBodyLayout, adNativeCallToAction, adNativeClose, adNativeIcon, adNativeIconLayout,
          adNativeIconText, adNativeLayout, adNativeMediaView, adNativeMediaViewLayout,
          adNativeTitle, adNativeTitleLayout);
    }
    // getResourceName yields the full package:type/entry form, so a missing close image is
    // reported with a name ending in id/ad_native_close.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here instead of returning null means no caller ever receives a partly filled
    // binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
