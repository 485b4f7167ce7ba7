/*
 * View-binding holder for layout_connect_button, the connect control. Its fields cover a ring
 * image, a connect-time row, status and text labels, a Lottie animation, three progress bars and
 * test result icons. inflate inflates the layout without attaching, adds the root to the parent by
 * hand when requested, and passes the root to bind. bind casts the root to RelativeLayout and then
 * looks up each required child in a fixed order. It stops at the first missing ID and throws
 * NullPointerException with that ID's resource name. Only when every lookup succeeds does it build
 * the binding.
 */
package com.ixvoro.free.vpn.proxy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.ixvoro.free.vpn.proxy.R;
import androidx.viewbinding.ViewBindings;

/**
 * View references for layout_connect_button. Once bind returns, all fourteen fields are non-null,
 * because any absent ID throws first.
 */
public final class LayoutConnectButtonBinding {

  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ImageView connectRing;

  @NonNull
  public final LinearLayout connectTimeLayout;

  @NonNull
  public final ImageView ivConnect;

  @NonNull
  public final ImageView ivConnectSuccess;

  @NonNull
  public final LottieAnimationView lottieAnimationView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final ProgressBar progressBarReverse;

  @NonNull
  public final TextView smallTimeView;

  @NonNull
  public final ImageView testFail;

  @NonNull
  public final ImageView testOk;

  @NonNull
  public final ProgressBar testing;

  @NonNull
  public final TextView tvConnectStatus;

  @NonNull
  public final TextView tvConnectText;

  /**
   * Assigns every argument to the field of the same name without checks. Callers other than bind
   * must supply non-null views themselves.
   */
  public LayoutConnectButtonBinding(@NonNull RelativeLayout rootView, @NonNull ImageView connectRing,
      @NonNull LinearLayout connectTimeLayout, @NonNull ImageView ivConnect,
      @NonNull ImageView ivConnectSuccess, @NonNull LottieAnimationView lottieAnimationView,
      @NonNull ProgressBar progressBar, @NonNull ProgressBar progressBarReverse,
      @NonNull TextView smallTimeView, @NonNull ImageView testFail, @NonNull ImageView testOk,
      @NonNull ProgressBar testing, @NonNull TextView tvConnectStatus,
      @NonNull TextView tvConnectText) {
    this.rootView = rootView;
    this.connectRing = connectRing;
    this.connectTimeLayout = connectTimeLayout;
    this.ivConnect = ivConnect;
    this.ivConnectSuccess = ivConnectSuccess;
    this.lottieAnimationView = lottieAnimationView;
    this.progressBar = progressBar;
    this.progressBarReverse = progressBarReverse;
    this.smallTimeView = smallTimeView;
    this.testFail = testFail;
    this.testOk = testOk;
    this.testing = testing;
    this.tvConnectStatus = tvConnectStatus;
    this.tvConnectText = tvConnectText;
  }

  @NonNull
  public static LayoutConnectButtonBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is detached and lacks parent layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutConnectButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false and adding the view manually keeps the RelativeLayout root, not the
    // parent, as the view passed to bind. parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.layout_connect_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutConnectButtonBinding bind(@NonNull View rootView) {
    // the root view is expected to be a RelativeLayout
    RelativeLayout rootLayout = (RelativeLayout) rootView;
    // Tracks the ID being looked up. Because the root cast above runs first, a root of another
    // type fails with ClassCastException before any missing-ID message can be built.
    int id;
    // A failed lookup breaks out of this block, which skips the constructor call and falls through
    // to the throw below.
    missingId: {
      id = R.id.connectRing;
      // A view found at this ID that is not an ImageView throws ClassCastException here instead of
      // being reported as missing.
      ImageView connectRing = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (connectRing == null) {
        break missingId;
      }

      id = R.id.connectTimeLayout;
      LinearLayout connectTimeLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (connectTimeLayout == null) {
        break missingId;
      }

      id = R.id.iv_connect;
      ImageView ivConnect = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivConnect == null) {
        break missingId;
      }

      id = R.id.iv_connect_success;
      ImageView ivConnectSuccess = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivConnectSuccess == null) {
        break missingId;
      }

      id = R.id.lottieAnimationView;
      // Requires a LottieAnimationView at this ID. A plain view there fails the cast rather than
      // the null check.
      LottieAnimationView lottieAnimationView = (LottieAnimationView) ViewBindings.findChildViewById(rootView, id);
      if (lottieAnimationView == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      // This ID and progress_bar_reverse are distinct required children, and both must be
      // ProgressBars.
      ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.progress_bar_reverse;
      ProgressBar progressBarReverse = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (progressBarReverse == null) {
        break missingId;
      }

      id = R.id.smallTimeView;
      TextView smallTimeView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (smallTimeView == null) {
        break missingId;
      }

      id = R.id.test_fail;
      ImageView testFail = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (testFail == null) {
        break missingId;
      }

      id = R.id.test_ok;
      ImageView testOk = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (testOk == null) {
        break missingId;
      }

      id = R.id.testing;
      // A third required ProgressBar, kept separate from the two connect progress bars.
      ProgressBar testing = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (testing == null) {
        break missingId;
      }

      id = R.id.tv_connect_status;
      TextView tvConnectStatus = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvConnectStatus == null) {
        break missingId;
      }

      id = R.id.tvConnectText;
      TextView tvConnectText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvConnectText == null) {
        break missingId;
      }

      id = R.id.tv_status_row;
      LinearLayout tvStatusRow = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (tvStatusRow == null) {
        break missingId;
      }

      // Arguments are passed in the constructor's parameter order, which differs from lookup order
      // only in that the root comes first.
      return new LayoutConnectButtonBinding(rootLayout, connectRing, connectTimeLayout, ivConnect,
          ivConnectSuccess, lottieAnimationView, progressBar, progressBarReverse, smallTimeView,
          testFail, testOk, testing, tvConnectStatus, tvConnectText);
    }
    // For example, if everything but test_ok is present, id holds test_ok. The message then ends
    // with its package-qualified resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
