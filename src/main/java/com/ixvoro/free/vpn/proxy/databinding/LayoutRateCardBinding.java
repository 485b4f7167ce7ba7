/*
 * Binds the rate card layout, whose FrameLayout root holds a rating bar, a dot image, a middle
 * logo and two text views. inflate creates the layout and delegates to bind. bind searches for
 * five children by id and throws with the name of the first one missing. The rateRootView field is
 * not looked up: it is the root itself, so it and getRoot return the same object.
 */
package com.ixvoro.free.vpn.proxy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvoro.free.vpn.proxy.R;

public final class LayoutRateCardBinding implements ViewBinding {
  private final FrameLayout rootView;

  public final ImageView ivMiddleLogo;

  public final RatingBar rateBar;

  public final ImageView rateDot;

  public final FrameLayout rateRootView;

  public final TextView rateStarText;

  public final TextView rateStarTitleText;

  private LayoutRateCardBinding(FrameLayout rootView, ImageView ivMiddleLogo,
      RatingBar rateBar, ImageView rateDot, FrameLayout rateRootView,
      TextView rateStarText, TextView rateStarTitleText) {
    this.rootView = rootView;
    this.ivMiddleLogo = ivMiddleLogo;
    this.rateBar = rateBar;
    this.rateDot = rateDot;
    this.rateRootView = rateRootView;
    this.rateStarText = rateStarText;
    this.rateStarTitleText = rateStarTitleText;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static LayoutRateCardBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null; either way the card's own root, not
   * parent, reaches bind.
   */
  public static LayoutRateCardBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_rate_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static LayoutRateCardBinding bind(View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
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

      // No id lookup happens here. The root is cast and reused, so this step can never reach the
      // missing-view path, and rateRootView refers to the same view as rootView.
      FrameLayout rateRootView = (FrameLayout) rootView;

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

      // The root is passed twice, once as the binding root and once as rateRootView.
      return new LayoutRateCardBinding((FrameLayout) rootView, ivMiddleLogo, rateBar, rateDot,
          rateRootView, rateStarText, rateStarTitleText);
    }
    // id is the last value assigned before the break. With rate_dot found but rate_star_text
    // missing, it holds rate_star_text, and the title text is never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
