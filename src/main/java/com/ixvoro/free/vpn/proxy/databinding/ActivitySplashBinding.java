/*
 * Abstract binding for the activity_splash layout that exposes six splash-screen views as final
 * fields, among them a SplashTextView and two FrameLayout containers. inflate creates the layout
 * through DataBindingUtil's machinery, and bind wraps a view that was already inflated with this
 * layout. The overloads without a component use the default component and forward to the
 * deprecated overloads, which name the layout explicitly.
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
import com.ixvoro.free.vpn.proxy.ui.view.SplashTextView;

public abstract class ActivitySplashBinding extends ViewDataBinding {

  @NonNull
  public final SplashTextView appInfo;

  @NonNull
  public final ImageView appLogo;

  @NonNull
  public final TextView appVer;

  @NonNull
  public final FrameLayout fullAdContainer;

  @NonNull
  public final FrameLayout newFullAdContainer;

  @NonNull
  public final TextView tvAppName;

  /**
   * Views are matched by position, not by type or ID. For example, the concrete subclass passes
   * slot 4 first as appInfo and slot 2 last as tvAppName.
   */
  public ActivitySplashBinding(Object _bindingComponent, View _root, int _localFieldCount,
      SplashTextView appInfo, ImageView appLogo, TextView appVer, FrameLayout fullAdContainer,
      FrameLayout newFullAdContainer, TextView tvAppName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appInfo = appInfo;
    this.appLogo = appLogo;
    this.appVer = appVer;
    this.fullAdContainer = fullAdContainer;
    this.newFullAdContainer = newFullAdContainer;
    this.tvAppName = tvAppName;
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, root only provides layout parameters and the inflated view stays
    // detached.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivitySplashBinding>inflateInternal(inflater, R.layout.activity_splash, root, attachToRoot, component);
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater) {
    // Forwards a null parent and false, so the result has no parent and no parent layout
    // parameters.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivitySplashBinding>inflateInternal(inflater, R.layout.activity_splash, null, false, component);
  }

  /**
   * The view has to come from activity_splash, since the layout ID passed along selects which
   * binding is created.
   */
  public static ActivitySplashBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivitySplashBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivitySplashBinding)bind(component, view, R.layout.activity_splash);
  }
}
