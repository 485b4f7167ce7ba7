package com.ixvoro.free.vpn.proxy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixvoro.free.vpn.proxy.R;
import compat.FontProviderBase;

/** View binding for {@code R.layout.layout_connect_retry_overlay}. */
public final class ConnectRetryOverlayBinding {
  /** The view hierarchy root. */
  public final FrameLayout rootView;

  /** Cancel button. */
  public final TextView cancelButton;

  /** Skip button. */
  public final TextView skipButton;

  /** The root view again, exposed under this name. */
  public final FrameLayout containerView;

  /** Detail text. */
  public final TextView detailText;

  /** Background scrim view. */
  public final View scrimView;

  /** Status text. */
  public final TextView statusText;

  /** Title text. */
  public final TextView titleText;

  /** Constructor initializing view fields. */
  public ConnectRetryOverlayBinding(FrameLayout rootView,
      TextView cancelButton,
      TextView skipButton,
      FrameLayout containerView,
      TextView detailText,
      View scrimView,
      TextView statusText,
      TextView titleText) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.skipButton = skipButton;
    this.containerView = containerView;
    this.detailText = detailText;
    this.scrimView = scrimView;
    this.statusText = statusText;
    this.titleText = titleText;
  }

  /**
   * Inflates a new instance of this binding class with views from the provided inflater.
   *
   * @param inflater The LayoutInflater used to inflate the views.
   * @param root The parent view to attach the inflated views to, or null.
   * @param attachToRoot Whether to attach the inflated views to the parent.
   * @return A new instance of this binding class with the views inflated.
   */
  public static ConnectRetryOverlayBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    // Inflating with attachToRoot false lets root supply layout params without attaching, so bind
    // always receives the inflated layout root rather than the parent. Attaching is done by hand
    // below, and a null root with attachToRoot true throws at addView.
    View rootView = inflater.inflate(R.layout.layout_connect_retry_overlay, root, false);
    if (attachToRoot) {
      root.addView(rootView);
    }
    return bind(rootView);
  }

  /**
   * Inflates a new instance of this binding class with the expected layout.
   *
   * @param inflater The LayoutInflater used to inflate the views.
   * @return A new instance of this binding class with the expected layout.
   */
  public static ConnectRetryOverlayBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Binds a new instance of this binding class to the provided root view.
   *
   * @param view The hierarchy containing views for this binding set.
   * @return A new instance of this binding class.
   * @throws NullPointerException if a required view is missing.
   */
  public static ConnectRetryOverlayBinding bind(View view) {
    int id;
    // Each lookup first stores its ID in id, so breaking out of this block reports the first
    // absent required view, checked in the order below.
    missingId: {
      id = R.id.btn_retry_cancel;
      TextView cancelButton = (TextView) FontProviderBase.findChildViewById(view, R.id.btn_retry_cancel);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.btn_retry_skip;
      TextView skipButton = (TextView) FontProviderBase.findChildViewById(view, R.id.btn_retry_skip);
      if (skipButton == null) {
        break missingId;
      }

      // The cast runs only after both buttons are found. A root that is not a FrameLayout throws
      // ClassCastException, not the missing-view exception.
      FrameLayout rootView = (FrameLayout) view;
      id = R.id.retry_card;
      // The card must be present for the bind to succeed, but it is not kept in a field.
      LinearLayout cardView = (LinearLayout) FontProviderBase.findChildViewById(view, R.id.retry_card);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.retry_detail;
      TextView detailText = (TextView) FontProviderBase.findChildViewById(view, R.id.retry_detail);
      if (detailText == null) {
        break missingId;
      }

      id = R.id.retry_scrim;
      View scrimView = FontProviderBase.findChildViewById(view, R.id.retry_scrim);
      if (scrimView == null) {
        break missingId;
      }

      id = R.id.retry_spinner;
      // Required like the card, and likewise not stored.
      ProgressBar progressSpinner = (ProgressBar) FontProviderBase.findChildViewById(view, R.id.retry_spinner);
      if (progressSpinner == null) {
        break missingId;
      }

      id = R.id.retry_status;
      TextView statusText = (TextView) FontProviderBase.findChildViewById(view, R.id.retry_status);
      if (statusText == null) {
        break missingId;
      }

      id = R.id.retry_title;
      TextView titleText = (TextView) FontProviderBase.findChildViewById(view, R.id.retry_title);
      if (titleText == null) {
        break missingId;
      }

      // rootView is passed twice, so containerView and rootView are always the same object.
      return new ConnectRetryOverlayBinding(rootView, cancelButton, skipButton,
          rootView, detailText, scrimView, statusText, titleText);
    }
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
