/*
 * Declares final references to the views of the activity_ip_info layout, including a WebView and
 * an optional ad loading include. It also holds a bindable LocationInfoBean property and the
 * static factories for this layout. Views are supplied once through the protected constructor. The
 * bean is read through getLocationBean and written only through the abstract setLocationBean,
 * which a concrete subclass implements. The inflate and bind overloads route to
 * ViewDataBinding.inflateInternal and ViewDataBinding.bind with the activity_ip_info id, using
 * DataBindingUtil.getDefaultComponent() when no component is passed.
 */
package com.ixvoro.free.vpn.proxy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ixvoro.free.vpn.proxy.R;
import com.ixvoro.free.vpn.proxy.configs.LocationInfoBean;

public abstract class ActivityIpInfoBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivCountryFlag;

  @NonNull
  public final FrameLayout nativeAdLayout;

  /**
   * Null when the included ad loading layout is not among the inflated views.
   */
  @Nullable
  public final AdBigLoadingBinding placeholderView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvCity;

  @NonNull
  public final TextView tvCountry;

  @NonNull
  public final TextView tvIP;

  @NonNull
  public final TextView tvLat;

  @NonNull
  public final TextView tvLng;

  @NonNull
  public final TextView tvPostal;

  @NonNull
  public final TextView tvRegion;

  @NonNull
  public final WebView webView;

  @Bindable
  protected LocationInfoBean mLocationBean;

  /**
   * Stores each view argument in its same-named field; mLocationBean is left null here.
   */
  protected ActivityIpInfoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivCountryFlag, FrameLayout nativeAdLayout, AdBigLoadingBinding placeholderView,
      Toolbar toolbar, TextView tvCity, TextView tvCountry, TextView tvIP, TextView tvLat,
      TextView tvLng, TextView tvPostal, TextView tvRegion, WebView webView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivCountryFlag = ivCountryFlag;
    this.nativeAdLayout = nativeAdLayout;
    this.placeholderView = placeholderView;
    this.toolbar = toolbar;
    this.tvCity = tvCity;
    this.tvCountry = tvCountry;
    this.tvIP = tvIP;
    this.tvLat = tvLat;
    this.tvLng = tvLng;
    this.tvPostal = tvPostal;
    this.tvRegion = tvRegion;
    this.webView = webView;
  }

  /**
   * Abstract: the subclass implementation decides how a new bean reaches the views; null is an
   * accepted argument.
   */
  public abstract void setLocationBean(@Nullable LocationInfoBean locationBean);

  @Nullable
  public LocationInfoBean getLocationBean() {
    // Returns the last stored bean, or null before any set.
    return mLocationBean;
  }

  @NonNull
  public static ActivityIpInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityIpInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates activity_ip_info. attachToRoot true adds the result to root; false uses root only
    // for layout parameters.
    return ViewDataBinding.<ActivityIpInfoBinding>inflateInternal(inflater, R.layout.activity_ip_info, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityIpInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityIpInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and no attaching, so the caller places the returned root view itself.
    return ViewDataBinding.<ActivityIpInfoBinding>inflateInternal(inflater, R.layout.activity_ip_info, null, false, component);
  }

  @NonNull
  public static ActivityIpInfoBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityIpInfoBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an activity_ip_info layout; the result is cast to this class.
    return (ActivityIpInfoBinding)bind(component, view, R.layout.activity_ip_info);
  }
}
