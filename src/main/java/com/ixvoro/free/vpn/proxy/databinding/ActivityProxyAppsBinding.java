/*
 * Gives typed access to the four views of activity_proxy_apps, kept in final fields that the
 * constructor sets once. The static inflate overloads build the layout through
 * ViewDataBinding.inflateInternal, and bind wraps a view that was already inflated from it. Each
 * overload without a component argument passes DataBindingUtil.getDefaultComponent() to its
 * deprecated twin, so every path ends in one of the same two calls.
 */
package com.ixvoro.free.vpn.proxy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvoro.free.vpn.proxy.R;

/**
 * Typed view references for R.layout.activity_proxy_apps, filled by ActivityProxyAppsBindingImpl.
 */
public abstract class ActivityProxyAppsBinding extends ViewDataBinding {
  @NonNull
  public final CheckBox checkAllApp;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Parameter order must match the Impl's super call.
   */
  protected ActivityProxyAppsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CheckBox checkAllApp, ProgressBar progressBar, RecyclerView recyclerView, Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.checkAllApp = checkAllApp;
    this.progressBar = progressBar;
    this.recyclerView = recyclerView;
    this.toolbar = toolbar;
  }

  @NonNull
  public static ActivityProxyAppsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true, the inflated tree is added to root. With root null, it cannot be
    // attached, and the XML root's layout params are not applied.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityProxyAppsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityProxyAppsBinding>inflateInternal(inflater, R.layout.activity_proxy_apps, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityProxyAppsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityProxyAppsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and no attach, so the caller has to add getRoot() to a view hierarchy itself.
    return ViewDataBinding.<ActivityProxyAppsBinding>inflateInternal(inflater, R.layout.activity_proxy_apps, null, false, component);
  }

  @NonNull
  public static ActivityProxyAppsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityProxyAppsBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id selects which binding class to create for view, and the result is cast to this
    // type.
    return (ActivityProxyAppsBinding)bind(component, view, R.layout.activity_proxy_apps);
  }
}
