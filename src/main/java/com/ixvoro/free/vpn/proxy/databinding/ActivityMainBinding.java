/*
 * Abstract binding for the main screen. Its static inflate and bind methods end in
 * ViewDataBinding's inflateInternal or bind for activity_main, and the constructor stores the five
 * views the concrete binding found.
 */
package com.ixvoro.free.vpn.proxy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ixvoro.free.vpn.proxy.R;
import com.ixvoro.free.vpn.proxy.ui.view.ConnectButtonView;

/**
 * View references of activity_main that MainActivity uses: the connect button, the current region
 * row's flag and name, the main native ad slot and the full-screen native ad container.
 */
public abstract class ActivityMainBinding extends ViewDataBinding {

  @NonNull
  public final ConnectButtonView connectButton;

  @NonNull
  public final TextView currentServer;

  @NonNull
  public final FrameLayout fullAdContainer;

  @NonNull
  public final ImageView ivCurrentCountryFlag;

  @NonNull
  public final FrameLayout nativeAdLayout;

  /**
   * Views arrive in a fixed order that the concrete binding's constructor must match: button,
   * server text, full ad container, flag, then native ad slot.
   */
  public ActivityMainBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConnectButtonView connectButton, TextView currentServer, FrameLayout fullAdContainer,
      ImageView ivCurrentCountryFlag, FrameLayout nativeAdLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.connectButton = connectButton;
    this.currentServer = currentServer;
    this.fullAdContainer = fullAdContainer;
    this.ivCurrentCountryFlag = ivCurrentCountryFlag;
    this.nativeAdLayout = nativeAdLayout;
  }

  /**
   * attachToRoot true adds the inflated layout to root; false uses root only for layout
   * parameters.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Deprecated overload with an explicit component; the others pass DataBindingUtil's default
   * component.
   */
  @NonNull
  @Deprecated
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityMainBinding>inflateInternal(inflater, R.layout.activity_main, root, attachToRoot, component);
  }

  /**
   * Inflates without a parent and without attaching.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Like the three-argument form with a null root and attachToRoot false, but with an explicit
   * component.
   */
  @NonNull
  @Deprecated
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityMainBinding>inflateInternal(inflater, R.layout.activity_main, null, false, component);
  }

  /**
   * Binds a view already inflated from activity_main, using the default component.
   */
  public static ActivityMainBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The cast assumes the binding returned for activity_main is an ActivityMainBinding.
   */
  @Deprecated
  public static ActivityMainBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityMainBinding)bind(component, view, R.layout.activity_main);
  }
}
