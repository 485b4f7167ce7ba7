/*
 * Binds dialog_layout_disconnect_confirm, a FrameLayout-rooted dialog with cancel and OK buttons
 * and a title text. Either inflate overload passes the inflated root to bind. bind looks up the
 * three children in order, reuses the root as dialogRootView and builds the binding. If any child
 * is missing, it throws a NullPointerException naming the first ID it could not find.
 */
package com.ixvoro.free.vpn.proxy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvoro.free.vpn.proxy.R;

public final class DialogLayoutDisconnectConfirmBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Both action fields are typed Button, so the layout must declare these IDs on a Button or a
   * subclass of it, or bind fails its cast.
   */
  @NonNull
  public final Button actionCancelBtn;

  @NonNull
  public final Button actionOkBtn;

  /**
   * Refers to the same view that getRoot returns.
   */
  @NonNull
  public final FrameLayout dialogRootView;

  @NonNull
  public final TextView tvDialogTitle;

  private DialogLayoutDisconnectConfirmBinding(@NonNull FrameLayout rootView,
      @NonNull Button actionCancelBtn, @NonNull Button actionOkBtn,
      @NonNull FrameLayout dialogRootView, @NonNull TextView tvDialogTitle) {
    this.rootView = rootView;
    this.actionCancelBtn = actionCancelBtn;
    this.actionOkBtn = actionOkBtn;
    this.dialogRootView = dialogRootView;
    this.tvDialogTitle = tvDialogTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLayoutDisconnectConfirmBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLayoutDisconnectConfirmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; addView below does any attaching, so parent
    // must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_layout_disconnect_confirm, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLayoutDisconnectConfirmBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.action_cancel_btn;
      Button actionCancelBtn = ViewBindings.findChildViewById(rootView, id);
      if (actionCancelBtn == null) {
        break missingId;
      }

      // The lookup is limited to views under this root, so an ID that several dialog layouts share
      // still resolves to this layout's own view.
      id = R.id.action_ok_btn;
      Button actionOkBtn = ViewBindings.findChildViewById(rootView, id);
      if (actionOkBtn == null) {
        break missingId;
      }

      // No lookup is needed here because the root itself serves as the dialog root.
      FrameLayout dialogRootView = (FrameLayout) rootView;

      id = R.id.tv_dialog_title;
      TextView tvDialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDialogTitle == null) {
        break missingId;
      }

      return new DialogLayoutDisconnectConfirmBinding((FrameLayout) rootView, actionCancelBtn,
          actionOkBtn, dialogRootView, tvDialogTitle);
    }
    // Example: if the title is missing, both button lookups pass, the third breaks with id set to
    // R.id.tv_dialog_title, and the exception names that ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
