/*
 * Wraps the update dialog layout, whose root is a CardView, and exposes its title, content,
 * confirm and cancel text views as final fields. Callers can inflate the layout through one of the
 * two inflate methods or pass an existing view to bind. Both paths end in bind. It looks up each
 * child by id and builds the instance only when all four are found.
 */
package com.ixvoro.free.vpn.proxy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvoro.free.vpn.proxy.R;

public final class DialogLayoutUpdateBinding implements ViewBinding {
  private final CardView rootView;

  public final TextView dialogCancel;

  public final TextView dialogConfirm;

  public final TextView dialogContent;

  public final TextView dialogTitle;

  private DialogLayoutUpdateBinding(CardView rootView, TextView dialogCancel,
      TextView dialogConfirm, TextView dialogContent, TextView dialogTitle) {
    this.rootView = rootView;
    this.dialogCancel = dialogCancel;
    this.dialogConfirm = dialogConfirm;
    this.dialogContent = dialogContent;
    this.dialogTitle = dialogTitle;
  }

  @Override
  public CardView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the returned root is detached and gets no layout parameters from a
   * container.
   */
  public static DialogLayoutUpdateBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static DialogLayoutUpdateBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Passes false to the inflater and attaches by hand below, so the view is added to parent at
    // most once and bind always receives the layout's own root, not the parent.
    View root = inflater.inflate(R.layout.dialog_layout_update, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static DialogLayoutUpdateBinding bind(View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.dialog_cancel;
      TextView dialogCancel = ViewBindings.findChildViewById(rootView, id);
      if (dialogCancel == null) {
        break missingId;
      }

      id = R.id.dialog_confirm;
      TextView dialogConfirm = ViewBindings.findChildViewById(rootView, id);
      if (dialogConfirm == null) {
        break missingId;
      }

      id = R.id.dialog_content;
      TextView dialogContent = ViewBindings.findChildViewById(rootView, id);
      if (dialogContent == null) {
        break missingId;
      }

      id = R.id.dialog_title;
      TextView dialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (dialogTitle == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a CardView; any other root type throws
      // ClassCastException here.
      return new DialogLayoutUpdateBinding((CardView) rootView, dialogCancel, dialogConfirm,
          dialogContent, dialogTitle);
    }
    // Reached only through a break, so id holds the first lookup that returned null. For example,
    // if the cancel view is present but confirm is missing, the message names the dialog_confirm
    // resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
