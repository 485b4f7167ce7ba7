/*
 * Abstract binding for the activity_server layout that exposes nine server-screen views as final
 * public fields. Instances come from inflate, which inflates the layout through the data-binding
 * machinery, or from bind, which wraps a view that was already inflated. Each overload without a
 * component argument supplies DataBindingUtil's default component and forwards to a deprecated
 * overload that takes one. The constructor receives the views in a fixed positional order, and any
 * subclass must match it.
 */
package com.ixvoro.free.vpn.proxy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixvoro.free.vpn.proxy.R;

public abstract class ActivityServerBinding extends ViewDataBinding {

  @NonNull
  public final LinearLayout itemFastest;

  @NonNull
  public final ImageView itemGroupIcon;

  @NonNull
  public final TextView itemGroupName;

  @NonNull
  public final TextView itemProtocolAuto;

  @NonNull
  public final ImageView itemRadioButton;

  @NonNull
  public final ExpandableListView listView;

  @NonNull
  public final View seperator;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Each view parameter is stored in the field of the same name without checks. A subclass must
   * pass views in exactly this order, because two ImageViews and two TextViews would otherwise be
   * swapped silently.
   */
  public ActivityServerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout itemFastest, ImageView itemGroupIcon, TextView itemGroupName,
      TextView itemProtocolAuto, ImageView itemRadioButton, ExpandableListView listView,
      View seperator, SwipeRefreshLayout swipeRefreshLayout, Toolbar toolbar) {
    // The base class receives the root and the number of observable local fields it has to track
    // for change notifications.
    super(_bindingComponent, _root, _localFieldCount);
    this.itemFastest = itemFastest;
    this.itemGroupIcon = itemGroupIcon;
    this.itemGroupName = itemGroupName;
    this.itemProtocolAuto = itemProtocolAuto;
    this.itemRadioButton = itemRadioButton;
    this.listView = listView;
    this.seperator = seperator;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.toolbar = toolbar;
  }

  /**
   * Inflates activity_server under root. When attachToRoot is false, root only supplies layout
   * parameters and the new view is not added to it.
   */
  @NonNull
  public static ActivityServerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityServerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityServerBinding>inflateInternal(inflater, R.layout.activity_server, root, attachToRoot, component);
  }

  /**
   * Forwards a null parent and false, so the returned root is detached and gets no layout
   * parameters from a parent.
   */
  @NonNull
  public static ActivityServerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityServerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityServerBinding>inflateInternal(inflater, R.layout.activity_server, null, false, component);
  }

  /**
   * The view must already carry the activity_server layout, because that layout ID is what selects
   * the binding type.
   */
  public static ActivityServerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityServerBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds because the lookup is keyed by the activity_server layout ID.
    return (ActivityServerBinding)bind(component, view, R.layout.activity_server);
  }
}
