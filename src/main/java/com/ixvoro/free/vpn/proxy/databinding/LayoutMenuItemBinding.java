/*
 * Binds the menu item layout, a RelativeLayout with one required account image, and is created
 * either through inflate or through bind on an existing view. With a single required child, bind
 * checks it directly instead of using a labelled block.
 */
package com.ixvoro.free.vpn.proxy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvoro.free.vpn.proxy.R;

public final class LayoutMenuItemBinding implements ViewBinding {
  private final RelativeLayout rootView;

  public final ImageView ivAccount;

  private LayoutMenuItemBinding(RelativeLayout rootView, ImageView ivAccount) {
    this.rootView = rootView;
    this.ivAccount = ivAccount;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  public static LayoutMenuItemBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static LayoutMenuItemBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the returned view as the item root, which bind then
    // casts to RelativeLayout.
    View root = inflater.inflate(R.layout.layout_menu_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static LayoutMenuItemBinding bind(View rootView) {
    ImageView ivAccount = ViewBindings.findChildViewById(rootView, R.id.ivAccount);
    if (ivAccount == null) {
      // The message names the resource rather than the number, such as the ivAccount id, so a
      // layout missing that image is easy to find.
      String missingId = rootView.getResources().getResourceName(R.id.ivAccount);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new LayoutMenuItemBinding((RelativeLayout) rootView, ivAccount);
  }
}
