/*
 * Holds final references to the two buttons and four text views of the activity_connect_failed
 * layout, plus static factories that inflate that layout or bind an existing view of it. Every
 * inflate overload ends in ViewDataBinding.inflateInternal with the layout id, and every bind
 * overload ends in ViewDataBinding.bind. Overloads without a component argument supply
 * DataBindingUtil.getDefaultComponent().
 */
package com.ixvoro.free.vpn.proxy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ixvoro.free.vpn.proxy.R;

public abstract class ActivityConnectFailedBinding extends ViewDataBinding {
  @NonNull
  public final Button btnBackHome;

  @NonNull
  public final Button btnChangeServer;

  @NonNull
  public final TextView tvDialogTips;

  @NonNull
  public final TextView tvDialogTips1;

  @NonNull
  public final TextView tvDialogTips2;

  @NonNull
  public final TextView tvDialogTips3;

  /**
   * Assigns each view argument to its same-named field; the concrete subclass decides which
   * located view goes to which parameter.
   */
  protected ActivityConnectFailedBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnBackHome, Button btnChangeServer, TextView tvDialogTips, TextView tvDialogTips1,
      TextView tvDialogTips2, TextView tvDialogTips3) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnBackHome = btnBackHome;
    this.btnChangeServer = btnChangeServer;
    this.tvDialogTips = tvDialogTips;
    this.tvDialogTips1 = tvDialogTips1;
    this.tvDialogTips2 = tvDialogTips2;
    this.tvDialogTips3 = tvDialogTips3;
  }

  @NonNull
  public static ActivityConnectFailedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityConnectFailedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id fixes what gets inflated. attachToRoot decides whether the result is added to
    // root or root only supplies layout parameters.
    return ViewDataBinding.<ActivityConnectFailedBinding>inflateInternal(inflater, R.layout.activity_connect_failed, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityConnectFailedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityConnectFailedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and attach false, the returned root view is in no hierarchy until the
    // caller adds it.
    return ViewDataBinding.<ActivityConnectFailedBinding>inflateInternal(inflater, R.layout.activity_connect_failed, null, false, component);
  }

  @NonNull
  public static ActivityConnectFailedBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityConnectFailedBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an activity_connect_failed layout; the returned binding is cast
    // to this class.
    return (ActivityConnectFailedBinding)bind(component, view, R.layout.activity_connect_failed);
  }
}
