/*
 * Declares typed, final references to the views of the activity_conn_report layout, plus the
 * static entry points that create or attach them. Every inflate overload ends in
 * ViewDataBinding.inflateInternal with that layout id, and every bind overload ends in
 * ViewDataBinding.bind. The shorter overloads only supply DataBindingUtil.getDefaultComponent().
 * The concrete subclass locates each view and passes it to the protected constructor, which stores
 * it once, so the fields never change after construction.
 */
package com.ixvoro.free.vpn.proxy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ixvoro.free.vpn.proxy.R;

/**
 * Abstract: the layout-specific subclass fills every field through the protected constructor
 * below, in parameter order.
 */
public abstract class ActivityConnReportBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout btnShare;

  @NonNull
  public final LinearLayout ipInfoLayout;

  @NonNull
  public final ImageView ivCurrentCountryFlag;

  @NonNull
  public final ImageView ivShare;

  @NonNull
  public final LinearLayout llConnect;

  @NonNull
  public final LinearLayout llDisconnect;

  @NonNull
  public final FrameLayout nativeAdLayout;

  /**
   * Nullable, unlike the other fields: it holds the binding of an included ad loading layout and
   * is null when that include is not found among the inflated views.
   */
  @Nullable
  public final AdBigLoadingBinding placeholderView;

  @NonNull
  public final FrameLayout rateLayout;

  @NonNull
  public final View shareAnchor;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvConnectTime;

  @NonNull
  public final TextView tvCountryName;

  @NonNull
  public final TextView tvDataDownload;

  @NonNull
  public final TextView tvDataUpload;

  @NonNull
  public final ImageView tvLocation;

  @NonNull
  public final TextView tvServerIp;

  @NonNull
  public final TextView tvWsServerName;

  /**
   * _localFieldCount is forwarded to ViewDataBinding, which uses it to size its table of observed
   * local fields; each remaining argument is assigned to the field of the same name, with no
   * checks.
   */
  protected ActivityConnReportBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout btnShare, LinearLayout ipInfoLayout, ImageView ivCurrentCountryFlag,
      ImageView ivShare, LinearLayout llConnect, LinearLayout llDisconnect,
      FrameLayout nativeAdLayout, AdBigLoadingBinding placeholderView, FrameLayout rateLayout,
      View shareAnchor, Toolbar toolbar, TextView tvConnectTime, TextView tvCountryName,
      TextView tvDataDownload, TextView tvDataUpload, ImageView tvLocation, TextView tvServerIp,
      TextView tvWsServerName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnShare = btnShare;
    this.ipInfoLayout = ipInfoLayout;
    this.ivCurrentCountryFlag = ivCurrentCountryFlag;
    this.ivShare = ivShare;
    this.llConnect = llConnect;
    this.llDisconnect = llDisconnect;
    this.nativeAdLayout = nativeAdLayout;
    this.placeholderView = placeholderView;
    this.rateLayout = rateLayout;
    this.shareAnchor = shareAnchor;
    this.toolbar = toolbar;
    this.tvConnectTime = tvConnectTime;
    this.tvCountryName = tvCountryName;
    this.tvDataDownload = tvDataDownload;
    this.tvDataUpload = tvDataUpload;
    this.tvLocation = tvLocation;
    this.tvServerIp = tvServerIp;
    this.tvWsServerName = tvWsServerName;
  }

  @NonNull
  public static ActivityConnReportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default binding component. With attachToRoot true the inflated layout is added to
    // root; with false, root only supplies layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityConnReportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Passing the layout id makes inflateInternal inflate activity_conn_report and return its
    // binding, cast to this type.
    return ViewDataBinding.<ActivityConnReportBinding>inflateInternal(inflater, R.layout.activity_conn_report, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityConnReportBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityConnReportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attaching, so the caller must add the returned root view to a
    // hierarchy itself.
    return ViewDataBinding.<ActivityConnReportBinding>inflateInternal(inflater, R.layout.activity_conn_report, null, false, component);
  }

  @NonNull
  public static ActivityConnReportBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityConnReportBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds a view that already exists; the view is expected to be the root of an
    // activity_conn_report layout, and the result is cast to this class.
    return (ActivityConnReportBinding)bind(component, view, R.layout.activity_conn_report);
  }
}
