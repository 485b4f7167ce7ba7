/*
 * Concrete binding for the IP info screen. mapBindings fills a 13-slot array that the private
 * constructor casts into the parent's fields, and setLocationBean sets a dirty bit and schedules
 * executeBindings. That pass writes seven texts from the bean and its GeoBean; the flag image, web
 * view and ad views get nothing here.
 */
package com.ixvoro.free.vpn.proxy.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.ixvoro.free.vpn.proxy.R;
import com.ixvoro.free.vpn.proxy.configs.GeoBean;
import com.ixvoro.free.vpn.proxy.configs.LocationInfoBean;

/**
 * Binding of activity_ip_info with one variable, the LocationInfoBean: each set rebinds the IP,
 * city, region, country, postal code, latitude and longitude texts from it.
 */
public class ActivityIpInfoBindingImpl extends ActivityIpInfoBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Slot 0 is the root; the numbers match the indexes cast in the private constructor.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_ip, 1);
        sViewsWithIds.put(R.id.tv_city, 2);
        sViewsWithIds.put(R.id.tv_region, 3);
        sViewsWithIds.put(R.id.tv_country, 4);
        sViewsWithIds.put(R.id.tv_postal, 5);
        sViewsWithIds.put(R.id.tv_lat, 6);
        sViewsWithIds.put(R.id.tv_lng, 7);
        sViewsWithIds.put(R.id.toolbar, 8);
        sViewsWithIds.put(R.id.iv_country_flag, 9);
        sViewsWithIds.put(R.id.webView, 10);
        sViewsWithIds.put(R.id.native_ad_layout, 11);
        sViewsWithIds.put(R.id.placeholder_view, 12);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ActivityIpInfoBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 13 slots: the root at 0 plus the twelve ids above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private ActivityIpInfoBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the parent constructor's order, not slot order: the flag image from
        // slot 9 comes first and the IP text from slot 1 comes seventh. The placeholder slot is
        // wrapped in its own AdBigLoadingBinding, or passed as null if that view is absent.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[9]
            , (android.widget.FrameLayout) bindings[11]
            , bindings[12] != null ? AdBigLoadingBinding.bind((android.view.View) bindings[12]) : null
            , (androidx.appcompat.widget.Toolbar) bindings[8]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[3]
            , (android.webkit.WebView) bindings[10]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Only bit 1 is set; executeBindings tests both bits, so a full invalidation still rewrites
     * every text.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // bit 0: locationBean, bit 1: full rebind
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * A null value takes the bean branch and clears the bean whatever the id. Any other value that
     * is not a bean returns false and changes nothing.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // There is no BR table here: the one variable is recognised by its type.
        boolean variableSet = true;
        if (variable == null || variable instanceof LocationInfoBean) {
            setLocationBean((LocationInfoBean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setLocationBean(@Nullable LocationInfoBean LocationBean) {
        this.mLocationBean = LocationBean;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Flags are copied and cleared in one locked step, so a set that arrives during this pass
        // raises a new flag and gets its own pass.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        LocationInfoBean locationBean = mLocationBean;
        String ip = null;
        String city = null;
        String region = null;
        String country = null;
        String postal = null;
        String lat = null;
        String lng = null;

        // Either bit triggers the writes: 0x1 after a set, or 0x2 after invalidateAll.
        if ((dirtyFlags & 0x3L) != 0) {
            if (locationBean != null) {
                ip = locationBean.getIp();
                GeoBean geo = locationBean.getGeoBean();
                // Without a GeoBean the city, region, country and postal texts are emptied while
                // the IP is still shown; the country text gets the country code.
                if (geo != null) {
                    city = geo.getCityName();
                    region = geo.getRegion();
                    country = geo.getCountryCode();
                    postal = geo.getPostal();
                }
                // ll holds latitude then longitude, so {37.4f, -122.1f} shows "37.4" and "-122.1";
                // a one-element array shows only the latitude.
                float[] ll = locationBean.getLl();
                // Out-of-range entries read as no text, as getFromArray does in generated code.
                if (ll != null && ll.length > 0) {
                    lat = String.valueOf(ll[0]);
                }
                if (ll != null && ll.length > 1) {
                    lng = String.valueOf(ll[1]);
                }
            }
            // setText(null) shows empty text, so values from a previous bean are cleared.
            this.tvIP.setText(ip);
            this.tvCity.setText(city);
            this.tvRegion.setText(region);
            this.tvCountry.setText(country);
            this.tvPostal.setText(postal);
            this.tvLat.setText(lat);
            this.tvLng.setText(lng);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
