/*
 * Binds dialog_layout_rate_us, whose root is a LinearLayout, to six typed children: a close image,
 * a logo image, a RatingBar, a dot image and two text views. Either inflate overload passes the
 * inflated root to bind. bind looks up all six by ID in declaration order and treats each one as
 * required. The first ID not found is reported in a NullPointerException, and a root that is not a
 * LinearLayout fails the cast with a ClassCastException.
 */
package com.ixvoro.free.vpn.proxy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvoro.free.vpn.proxy.R;

public final class DialogLayoutRateUsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final ImageView ivMiddleLogo;

  /**
   * This must be a RatingBar or a subclass; a view of another type with this ID makes bind throw a
   * ClassCastException rather than report a missing view.
   */
  @NonNull
  public final RatingBar rateBar;

  @NonNull
  public final ImageView rateDot;

  @NonNull
  public final TextView rateStarText;

  @NonNull
  public final TextView rateStarTitleText;

  /**
   * The constructor is private, so instances come only from bind after every lookup has succeeded.
   */
  private DialogLayoutRateUsBinding(@NonNull LinearLayout rootView, @NonNull ImageView btnClose,
      @NonNull ImageView ivMiddleLogo, @NonNull RatingBar rateBar, @NonNull ImageView rateDot,
      @NonNull TextView rateStarText, @NonNull TextView rateStarTitleText) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.ivMiddleLogo = ivMiddleLogo;
    this.rateBar = rateBar;
    this.rateDot = rateDot;
    this.rateStarText = rateStarText;
    this.rateStarTitleText = rateStarTitleText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLayoutRateUsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLayoutRateUsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params, and attaching is done explicitly below. That step
    // dereferences parent, so parent must not be null when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_layout_rate_us, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLayoutRateUsBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id first and breaks on null, so the code after the block always sees the ID
    // of the failed lookup.
    missingId: {
      id = R.id.btn_close;
      ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.iv_middle_logo;
      ImageView ivMiddleLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivMiddleLogo == null) {
        break missingId;
      }

      id = R.id.rate_bar;
      RatingBar rateBar = ViewBindings.findChildViewById(rootView, id);
      if (rateBar == null) {
        break missingId;
      }

      id = R.id.rate_dot;
      ImageView rateDot = ViewBindings.findChildViewById(rootView, id);
      if (rateDot == null) {
        break missingId;
      }

      id = R.id.rate_star_text;
      TextView rateStarText = ViewBindings.findChildViewById(rootView, id);
      if (rateStarText == null) {
        break missingId;
      }

      id = R.id.rate_star_title_text;
      TextView rateStarTitleText = ViewBindings.findChildViewById(rootView, id);
      if (rateStarTitleText == null) {
        break missingId;
      }

      // This point is reached only with all six children non-null.
      return new DialogLayoutRateUsBinding((LinearLayout) rootView, btnClose, ivMiddleLogo,
          rateBar, rateDot, rateStarText, rateStarTitleText);
    }
    // Example: if rate_dot is absent, the close, logo and rating bar lookups pass and the fourth
    // breaks. The message then names rate_dot.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
