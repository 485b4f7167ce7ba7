/*
 * Binds the dialog_layout_cn_not_allowed layout, whose root is a FrameLayout, to typed fields for
 * its OK text view and its subtitle. The inflate overloads build the view tree and pass its root
 * to bind. bind looks up the two children by ID and throws a NullPointerException naming the first
 * one missing.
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

public final class DialogLayoutCnNotAllowedBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView actionOkBtn;

  /**
   * This is the same object as the root, exposed under a second name, and it is never looked up by
   * ID.
   */
  @NonNull
  public final FrameLayout dialogRootView;

  @NonNull
  public final TextView tvDialogSubTitle;

  private DialogLayoutCnNotAllowedBinding(@NonNull FrameLayout rootView,
      @NonNull TextView actionOkBtn, @NonNull FrameLayout dialogRootView,
      @NonNull TextView tvDialogSubTitle) {
    this.rootView = rootView;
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
  public static DialogLayoutCnNotAllowedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLayoutCnNotAllowedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only provides layout params here; attaching happens below and needs a non-null
    // parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_layout_cn_not_allowed, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLayoutCnNotAllowedBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.action_ok_btn;
      TextView actionOkBtn = ViewBindings.findChildViewById(rootView, id);
      if (actionOkBtn == null) {
        break missingId;
      }

      // The root doubles as dialogRootView, so this step needs no lookup or null check. The cast
      // throws a ClassCastException if the root is not a FrameLayout.
      FrameLayout dialogRootView = (FrameLayout) rootView;

      id = R.id.tv_dialog_sub_title;
      TextView tvDialogSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDialogSubTitle == null) {
        break missingId;
      }

      return new DialogLayoutCnNotAllowedBinding((FrameLayout) rootView, actionOkBtn, dialogRootView,
          tvDialogSubTitle);
    }
    // id still holds the ID whose lookup broke out. For example, if only the subtitle is absent,
    // it holds tv_dialog_sub_title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
