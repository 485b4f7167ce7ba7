/*
 * Binds the ad_layout_admob_new_full_native layout, whose root is a NativeAdView, to seven
 * required children: call-to-action, icon, main media view, privacy icon, text, title and an
 * AdSkipView. The inflate overloads only create the view tree, add it to a parent if asked, and
 * delegate to bind. bind checks the children one by one and either returns a fully populated
 * binding or throws naming the first missing id. Field types are fixed here, so changing a view's
 * class in the layout without changing this code makes the lookup's result type mismatch.
 */
package com.ixvoro.free.vpn.proxy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvoro.free.vpn.proxy.R;
import com.ui.AdSkipView;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAdView;

public final class AdLayoutAdmobNewFullNativeBinding implements ViewBinding {
  /**
   * Kept private behind getRoot, which returns the NativeAdView type rather than View.
   */
  @NonNull
  private final NativeAdView rootView;

  @NonNull
  public final AppCompatTextView nativeAdCta;

  @NonNull
  public final AppCompatImageView nativeAdIconImage;

  @NonNull
  public final MediaView nativeAdMainImage;

  @NonNull
  public final ImageView nativeAdPrivacyInformationIconImage;

  @NonNull
  public final AppCompatTextView nativeAdText;

  @NonNull
  public final AppCompatTextView nativeAdTitle;

  /**
   * Typed as AdSkipView, so the view with id skipView in the layout must be that class.
   */
  @NonNull
  public final AdSkipView skipView;

  /**
   * Only bind creates instances, so every field is guaranteed non-null.
   */
  private AdLayoutAdmobNewFullNativeBinding(@NonNull NativeAdView rootView,
      @NonNull AppCompatTextView nativeAdCta, @NonNull AppCompatImageView nativeAdIconImage,
      @NonNull MediaView nativeAdMainImage, @NonNull ImageView nativeAdPrivacyInformationIconImage,
      @NonNull AppCompatTextView nativeAdText, @NonNull AppCompatTextView nativeAdTitle,
      @NonNull AdSkipView skipView) {
    this.rootView = rootView;
    this.nativeAdCta = nativeAdCta;
    this.nativeAdIconImage = nativeAdIconImage;
    this.nativeAdMainImage = nativeAdMainImage;
    this.nativeAdPrivacyInformationIconImage = nativeAdPrivacyInformationIconImage;
    this.nativeAdText = nativeAdText;
    this.nativeAdTitle = nativeAdTitle;
    this.skipView = skipView;
  }

  @Override
  @NonNull
  public NativeAdView getRoot() {
    return rootView;
  }

  @NonNull
  public static AdLayoutAdmobNewFullNativeBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form that leaves the root detached and without parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdLayoutAdmobNewFullNativeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach false gives the root proper layout params while still
    // returning the root itself for binding.
    View root = inflater.inflate(R.layout.ad_layout_admob_new_full_native, parent, false);
    // Requires a non-null parent whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdLayoutAdmobNewFullNativeBinding bind(@NonNull View rootView) {
    // The first lookup that finds no view breaks out with its id.
    int id;
    missingId: {
      // Children are checked in alphabetical id order, from native_ad_cta through skipView, and
      // the first absent one is the only one reported.
      id = R.id.native_ad_cta;
      AppCompatTextView nativeAdCta = ViewBindings.findChildViewById(rootView, id);
      if (nativeAdCta == null) {
        break missingId;
      }

      id = R.id.native_ad_icon_image;
      AppCompatImageView nativeAdIconImage = ViewBindings.findChildViewById(rootView, id);
      if (nativeAdIconImage == null) {
        break missingId;
      }

      id = R.id.native_ad_main_image;
      MediaView nativeAdMainImage = ViewBindings.findChildViewById(rootView, id);
      if (nativeAdMainImage == null) {
        break missingId;
      }

      // Looked up as a plain ImageView, unlike the AppCompat types used for the icon and texts.
      id = R.id.native_ad_privacy_information_icon_image;
      ImageView nativeAdPrivacyInformationIconImage = ViewBindings.findChildViewById(rootView, id);
      if (nativeAdPrivacyInformationIconImage == null) {
        break missingId;
      }

      id = R.id.native_ad_text;
      AppCompatTextView nativeAdText = ViewBindings.findChildViewById(rootView, id);
      if (nativeAdText == null) {
        break missingId;
      }

      id = R.id.native_ad_title;
      AppCompatTextView nativeAdTitle = ViewBindings.findChildViewById(rootView, id);
      if (nativeAdTitle == null) {
        break missingId;
      }

      // This id is camel case, unlike the snake-case native_ad ids above.
      id = R.id.skipView;
      AdSkipView skipView = ViewBindings.findChildViewById(rootView, id);
      if (skipView == null) {
        break missingId;
      }

      // Throws ClassCastException if the inflated root is not a NativeAdView.
      return new AdLayoutAdmobNewFullNativeBinding((NativeAdView) rootView, nativeAdCta,
          nativeAdIconImage, nativeAdMainImage, nativeAdPrivacyInformationIconImage, nativeAdText,
          nativeAdTitle, skipView);
    }
    // A missing skip view, for example, yields a message ending in id/skipView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
