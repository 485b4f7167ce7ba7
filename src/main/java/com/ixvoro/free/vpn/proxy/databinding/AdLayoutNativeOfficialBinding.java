/*
 * Holds typed references to the nine named child views of a native ad layout whose root is a
 * NativeAdView, so callers can fill in ad assets without repeated lookups. Either inflate overload
 * inflates the ad_layout_native_official layout and passes its root to bind. bind looks up every
 * child by ID in a fixed order and builds an instance only when all nine are found. A missing
 * child makes bind throw a NullPointerException naming that ID, and a root that is not a
 * NativeAdView fails the cast with a ClassCastException.
 */
package com.ixvoro.free.vpn.proxy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvoro.free.vpn.proxy.R;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAdView;

public final class AdLayoutNativeOfficialBinding implements ViewBinding {
  /**
   * The root passed to bind, kept private and exposed only through getRoot with its NativeAdView
   * type.
   */
  @NonNull
  private final NativeAdView rootView;

  @NonNull
  public final TextView adAdvertiser;

  @NonNull
  public final TextView adNativeBody;

  @NonNull
  public final Button adNativeCallToAction;

  @NonNull
  public final ImageView adNativeIcon;

  @NonNull
  public final MediaView adNativeMediaView;

  @NonNull
  public final TextView adNativeTitle;

  @NonNull
  public final TextView adPrice;

  @NonNull
  public final RatingBar adStars;

  @NonNull
  public final TextView adStore;

  private AdLayoutNativeOfficialBinding(@NonNull NativeAdView rootView,
      @NonNull TextView adAdvertiser, @NonNull TextView adNativeBody,
      @NonNull Button adNativeCallToAction, @NonNull ImageView adNativeIcon,
      @NonNull MediaView adNativeMediaView, @NonNull TextView adNativeTitle,
      @NonNull TextView adPrice, @NonNull RatingBar adStars, @NonNull TextView adStore) {
    this.rootView = rootView;
    this.adAdvertiser = adAdvertiser;
    this.adNativeBody = adNativeBody;
    this.adNativeCallToAction = adNativeCallToAction;
    this.adNativeIcon = adNativeIcon;
    this.adNativeMediaView = adNativeMediaView;
    this.adNativeTitle = adNativeTitle;
    this.adPrice = adPrice;
    this.adStars = adStars;
    this.adStore = adStore;
  }

  @Override
  @NonNull
  public NativeAdView getRoot() {
    return rootView;
  }

  @NonNull
  public static AdLayoutNativeOfficialBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdLayoutNativeOfficialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false even when attaching, so the parent only supplies layout
    // params and the inflater returns the layout root itself rather than the parent; attaching is
    // done by the addView below.
    View root = inflater.inflate(R.layout.ad_layout_native_official, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdLayoutNativeOfficialBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any failed lookup jump straight to the error path; id is set before
    // each lookup, so after a break it still holds the ID that was not found.
    missingId: {
      id = R.id.ad_advertiser;
      // A view that has this ID but is of another class fails the generic cast with a
      // ClassCastException instead of reaching the null check.
      TextView adAdvertiser = ViewBindings.findChildViewById(rootView, id);
      if (adAdvertiser == null) {
        break missingId;
      }

      id = R.id.ad_native_body;
      TextView adNativeBody = ViewBindings.findChildViewById(rootView, id);
      if (adNativeBody == null) {
        break missingId;
      }

      id = R.id.ad_native_call_to_action;
      Button adNativeCallToAction = ViewBindings.findChildViewById(rootView, id);
      if (adNativeCallToAction == null) {
        break missingId;
      }

      id = R.id.ad_native_icon;
      ImageView adNativeIcon = ViewBindings.findChildViewById(rootView, id);
      if (adNativeIcon == null) {
        break missingId;
      }

      id = R.id.ad_native_media_view;
      MediaView adNativeMediaView = ViewBindings.findChildViewById(rootView, id);
      if (adNativeMediaView == null) {
        break missingId;
      }

      id = R.id.ad_native_title;
      TextView adNativeTitle = ViewBindings.findChildViewById(rootView, id);
      if (adNativeTitle == null) {
        break missingId;
      }

      id = R.id.ad_price;
      TextView adPrice = ViewBindings.findChildViewById(rootView, id);
      if (adPrice == null) {
        break missingId;
      }

      id = R.id.ad_stars;
      RatingBar adStars = ViewBindings.findChildViewById(rootView, id);
      if (adStars == null) {
        break missingId;
      }

      id = R.id.ad_store;
      TextView adStore = ViewBindings.findChildViewById(rootView, id);
      if (adStore == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeeded, which is what backs the NonNull annotations
      // on the public fields.
      return new AdLayoutNativeOfficialBinding((NativeAdView) rootView, adAdvertiser, adNativeBody,
          adNativeCallToAction, adNativeIcon, adNativeMediaView, adNativeTitle, adPrice, adStars,
          adStore);
    }
    // Example: if ad_price is absent, the first six checks pass and the seventh breaks with id set
    // to R.id.ad_price. The message then ends with that ID's full resource name in
    // package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
