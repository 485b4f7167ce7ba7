/*
 * Checks that a view inflated from ad_layout_admob_big contains five required children and that
 * its root is a NativeAdView. The required children are the body, call to action, icon, a
 * MediaView and the title. inflate inflates the layout without attaching, adds the root to the
 * parent by hand when asked, and passes it to bind. A missing child makes bind throw
 * NullPointerException with that child's resource name. A child or root of the wrong type makes it
 * throw ClassCastException.
 */
package com.ixvoro.free.vpn.proxy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixvoro.free.vpn.proxy.R;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAdView;
import androidx.viewbinding.ViewBindings;

public final class AdLayoutAdmobBigBinding {

  @NonNull
  public static AdLayoutAdmobBigBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdLayoutAdmobBigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching separately keeps the inflated root, not the parent, as the view passed to bind.
    // parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.ad_layout_admob_big, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdLayoutAdmobBigBinding bind(@NonNull View rootView) {
    int id;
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

      id = R.id.ad_native_icon;
      ImageView adNativeIconImageView = ViewBindings.findChildViewById(rootView, id);
      if (adNativeIconImageView == null) {
        break missingId;
      }

      id = R.id.ad_native_media_view;
      // findChildViewById returns its result cast to the assigned type. A view at this ID that is
      // not a MediaView therefore throws ClassCastException here rather than breaking out.
      MediaView adNativeMediaViewMediaView = ViewBindings.findChildViewById(rootView, id);
      if (adNativeMediaViewMediaView == null) {
        break missingId;
      }

      id = R.id.ad_native_title;
      TextView adNativeTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (adNativeTitleTextView == null) {
        break missingId;
      }

      // Runs only after all five children are found, so a root that is not a NativeAdView fails
      // here with ClassCastException.
      NativeAdView nativeAdViewNativeAdView = (NativeAdView) rootView;

      return new AdLayoutAdmobBigBinding();
    }
    // The name comes from the last ID assigned before the break. If only ad_native_icon were
    // absent, the message would name ad_native_icon.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
