/*
 * Binds dialog_layout_switch_protocol, a CardView-rooted dialog, to a close image, five
 * RelativeLayout rows, five TextViews and tvName. The row fields and the proxy fields share the
 * suffixes Auto, Ikev2, Op, Vmess and Ws by name only; the binding records no link between them.
 * The inflate overloads pass the inflated root to bind. bind checks twelve IDs in a fixed order
 * and builds the binding only if all twelve are present. Otherwise it throws a
 * NullPointerException naming the first ID missing.
 */
package com.ixvoro.free.vpn.proxy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvoro.free.vpn.proxy.R;

public final class DialogLayoutSwitchProtocolBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView btnClose;

  /**
   * Rows are typed RelativeLayout, so a layout that declares these IDs on another container type
   * fails bind with a ClassCastException.
   */
  @NonNull
  public final RelativeLayout itemAuto;

  @NonNull
  public final RelativeLayout itemIkev2;

  @NonNull
  public final RelativeLayout itemOp;

  @NonNull
  public final RelativeLayout itemVmess;

  @NonNull
  public final RelativeLayout itemWs;

  /**
   * The proxy fields are plain TextViews found anywhere under the root. bind does not check
   * whether each one sits inside the row with the same suffix.
   */
  @NonNull
  public final TextView proxyAuto;

  @NonNull
  public final TextView proxyIkev2;

  @NonNull
  public final TextView proxyOp;

  @NonNull
  public final TextView proxyVmess;

  @NonNull
  public final TextView proxyWs;

  @NonNull
  public final TextView tvName;

  /**
   * The constructor is private and is called only from bind, after every lookup has returned
   * non-null.
   */
  private DialogLayoutSwitchProtocolBinding(@NonNull CardView rootView,
      @NonNull ImageView btnClose, @NonNull RelativeLayout itemAuto,
      @NonNull RelativeLayout itemIkev2, @NonNull RelativeLayout itemOp,
      @NonNull RelativeLayout itemVmess, @NonNull RelativeLayout itemWs,
      @NonNull TextView proxyAuto, @NonNull TextView proxyIkev2, @NonNull TextView proxyOp,
      @NonNull TextView proxyVmess, @NonNull TextView proxyWs, @NonNull TextView tvName) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.itemAuto = itemAuto;
    this.itemIkev2 = itemIkev2;
    this.itemOp = itemOp;
    this.itemVmess = itemVmess;
    this.itemWs = itemWs;
    this.proxyAuto = proxyAuto;
    this.proxyIkev2 = proxyIkev2;
    this.proxyOp = proxyOp;
    this.proxyVmess = proxyVmess;
    this.proxyWs = proxyWs;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLayoutSwitchProtocolBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLayoutSwitchProtocolBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; addView below attaches the view. When
    // attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.dialog_layout_switch_protocol, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLayoutSwitchProtocolBinding bind(@NonNull View rootView) {
    int id;
    // The lookup order is btn_close, then the five item IDs, then the five proxy IDs, then
    // tv_name. When several views are missing, the error names the earliest one in that order; for
    // example, a layout lacking both item_op and proxy_op reports item_op.
    missingId: {
      id = R.id.btn_close;
      ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.item_auto;
      RelativeLayout itemAuto = ViewBindings.findChildViewById(rootView, id);
      if (itemAuto == null) {
        break missingId;
      }

      id = R.id.item_ikev2;
      RelativeLayout itemIkev2 = ViewBindings.findChildViewById(rootView, id);
      if (itemIkev2 == null) {
        break missingId;
      }

      id = R.id.item_op;
      RelativeLayout itemOp = ViewBindings.findChildViewById(rootView, id);
      if (itemOp == null) {
        break missingId;
      }

      id = R.id.item_vmess;
      RelativeLayout itemVmess = ViewBindings.findChildViewById(rootView, id);
      if (itemVmess == null) {
        break missingId;
      }

      id = R.id.item_ws;
      RelativeLayout itemWs = ViewBindings.findChildViewById(rootView, id);
      if (itemWs == null) {
        break missingId;
      }

      id = R.id.proxy_auto;
      TextView proxyAuto = ViewBindings.findChildViewById(rootView, id);
      if (proxyAuto == null) {
        break missingId;
      }

      id = R.id.proxy_ikev2;
      TextView proxyIkev2 = ViewBindings.findChildViewById(rootView, id);
      if (proxyIkev2 == null) {
        break missingId;
      }

      id = R.id.proxy_op;
      TextView proxyOp = ViewBindings.findChildViewById(rootView, id);
      if (proxyOp == null) {
        break missingId;
      }

      id = R.id.proxy_vmess;
      TextView proxyVmess = ViewBindings.findChildViewById(rootView, id);
      if (proxyVmess == null) {
        break missingId;
      }

      id = R.id.proxy_ws;
      TextView proxyWs = ViewBindings.findChildViewById(rootView, id);
      if (proxyWs == null) {
        break missingId;
      }

      // tv_name is checked last, so it is reported only when all eleven earlier lookups succeeded.
      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      // The root is cast to CardView here. A layout whose root is another type passes every child
      // lookup but then fails this cast with a ClassCastException.
      return new DialogLayoutSwitchProtocolBinding((CardView) rootView, btnClose, itemAuto,
          itemIkev2, itemOp, itemVmess, itemWs, proxyAuto, proxyIkev2, proxyOp, proxyVmess,
          proxyWs, tvName);
    }
    // id holds the ID of the lookup that broke out of the block. getResourceName turns it into a
    // readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
