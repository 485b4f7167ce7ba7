/*
 * Abstract data-binding class for the about screen. The static inflate methods inflate
 * activity_about, and the bind methods wrap an already inflated view; each ends in
 * ViewDataBinding's own inflateInternal or bind, which build the concrete binding.
 */
package com.ixvoro.free.vpn.proxy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ixvoro.free.vpn.proxy.R;

/**
 * Typed view references for R.layout.activity_about, filled by ActivityAboutBindingImpl.
 */
public abstract class ActivityAboutBinding extends ViewDataBinding {
  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvGp;

  @NonNull
  public final TextView tvVersionName;

  @NonNull
  public final TextView tvWebsite;

  /**
   * Called from the concrete binding with the views it found in the layout; _localFieldCount is
   * the number of observed fields and is passed on to ViewDataBinding.
   */
  protected ActivityAboutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Toolbar toolbar, TextView tvGp, TextView tvVersionName, TextView tvWebsite) {
    super(_bindingComponent, _root, _localFieldCount);
    this.toolbar = toolbar;
    this.tvGp = tvGp;
    this.tvVersionName = tvVersionName;
    this.tvWebsite = tvWebsite;
  }

  /**
   * With attachToRoot true the inflated layout is added to root; with false, root only supplies
   * layout parameters and may be null.
   */
  @NonNull
  public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Takes an explicit binding component; the non-deprecated overloads pass DataBindingUtil's
   * default one.
   */
  @Deprecated
  @NonNull
  public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityAboutBinding>inflateInternal(inflater, R.layout.activity_about, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and does not attach, like calling the three-argument form with null
   * and false.
   */
  @NonNull
  public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityAboutBinding>inflateInternal(inflater, R.layout.activity_about, null, false, component);
  }

  /**
   * The view must be the root of an inflated activity_about; the default component is used.
   */
  @NonNull
  public static ActivityAboutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityAboutBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityAboutBinding)bind(component, view, R.layout.activity_about);
  }
}
