/*
 * Binds dialog_layout_disconnect_refresh, a FrameLayout-rooted dialog with two action texts and a
 * subtitle. The inflate overloads hand the inflated root to bind. bind looks up the cancel, OK and
 * subtitle views in that order and also exposes the root as dialogRootView. It throws a
 * NullPointerException naming the first missing ID.
 */
package com.ixvoro.free.vpn.proxy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvoro.free.vpn.proxy.R;

public final class DialogLayoutDisconnectRefreshBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Unlike the confirm dialog, both actions here are typed TextView. Any TextView subclass with
   * these IDs satisfies bind, and that includes Button.
   */
  @NonNull
  public final TextView actionCancelBtn;

  @NonNull
  public final TextView actionOkBtn;

  @NonNull
  public final FrameLayout dialogRootView;

  @NonNull
  public final TextView tvDialogSubTitle;

  private DialogLayoutDisconnectRefreshBinding(@NonNull FrameLayout rootView,
      @NonNull TextView actionCancelBtn, @NonNull TextView actionOkBtn,
      @NonNull FrameLayout dialogRootView, @NonNull TextView tvDialogSubTitle) {
    this.rootView = rootView;
    this.actionCancelBtn = actionCancelBtn;
    this.actionOkBtn = actionOkBtn;
    this.dialogRootView = dialogRootView;
    this.tvDialogSubTitle = tvDialogSubTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLayoutDisconnectRefreshBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLayoutDisconnectRefreshBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attaching happens through addView below, so the
    // parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_layout_disconnect_refresh, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLayoutDisconnectRefreshBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup so that a break leaves the failing ID available to the
    // error path.
    missingId: {
      id = R.id.action_cancel_btn;
      TextView actionCancelBtn = ViewBindings.findChildViewById(rootView, id);
      if (actionCancelBtn == null) {
        break missingId;
      }

      id = R.id.action_ok_btn;
      TextView actionOkBtn = ViewBindings.findChildViewById(rootView, id);
      if (actionOkBtn == null) {
        break missingId;
      }

      // The root is reused as dialogRootView, not searched for, so this step cannot break out of
      // the block.
      FrameLayout dialogRootView = (FrameLayout) rootView;

      id = R.id.tv_dialog_sub_title;
      TextView tvDialogSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDialogSubTitle == null) {
        break missingId;
      }

      return new DialogLayoutDisconnectRefreshBinding((FrameLayout) rootView, actionCancelBtn,
          actionOkBtn, dialogRootView, tvDialogSubTitle);
    }
    // Example: if action_ok_btn is absent, the cancel lookup passes and the second check breaks.
    // The exception then names action_ok_btn and never reaches the subtitle lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
