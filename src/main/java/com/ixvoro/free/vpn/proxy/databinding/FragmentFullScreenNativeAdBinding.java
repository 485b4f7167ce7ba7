/*
 * View-binding holder for the fragment_full_screen_native_ad layout. It keeps the FrameLayout root
 * and its single required child, the full_ad_container FrameLayout. inflate inflates without
 * attaching and adds the root to the parent by hand when asked. bind throws NullPointerException
 * if the container is absent.
 */
package com.ixvoro.free.vpn.proxy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixvoro.free.vpn.proxy.R;
import androidx.viewbinding.ViewBindings;

public final class FragmentFullScreenNativeAdBinding {

  @NonNull
  public final FrameLayout fullAdContainer;

  @NonNull
  public final FrameLayout rootView;

  public FragmentFullScreenNativeAdBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout fullAdContainer) {
    this.rootView = rootView;
    this.fullAdContainer = fullAdContainer;
  }

  @NonNull
  public static FragmentFullScreenNativeAdBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFullScreenNativeAdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A null parent combined with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.fragment_full_screen_native_ad, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFullScreenNativeAdBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The only required child; a failed lookup here is the only path to the exception below.
      id = R.id.full_ad_container;
      FrameLayout fullAdContainer = ViewBindings.findChildViewById(rootView, id);
      if (fullAdContainer == null) {
        break missingId;
      }

      // The root must itself be a FrameLayout, otherwise this cast throws ClassCastException.
      return new FragmentFullScreenNativeAdBinding((FrameLayout) rootView, fullAdContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
