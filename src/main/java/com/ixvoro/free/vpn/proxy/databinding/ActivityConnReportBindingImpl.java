/*
 * Concrete binding for activity_conn_report that finds the layout's views once and hands them to
 * the abstract parent's fields. sViewsWithIds gives each view id a slot in the bindings array,
 * which mapBindings fills while walking the inflated tree. The private constructor then casts each
 * slot to its field type. The layout has no variables, so the dirty flag only records whether a
 * rebind is pending, and executeBindings just clears it.
 */
package com.ixvoro.free.vpn.proxy.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.ixvoro.free.vpn.proxy.R;

public class ActivityConnReportBindingImpl extends ActivityConnReportBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;

        // Slots 0 and 1 have no entry here. Slot 0 is the root LinearLayout, and slot 1 becomes
        // nativeAdLayout, filled by mapBindings without an id entry. Slot 2 is the included
        // placeholder.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.placeholder_view, 2);
        sViewsWithIds.put(R.id.toolbar, 3);
        sViewsWithIds.put(R.id.ll_connect, 4);
        sViewsWithIds.put(R.id.ipInfoLayout, 5);
        sViewsWithIds.put(R.id.ivCurrentCountryFlag, 6);
        sViewsWithIds.put(R.id.tv_country_name, 7);
        sViewsWithIds.put(R.id.tv_server_ip, 8);
        sViewsWithIds.put(R.id.tv_ws_server_name, 9);
        sViewsWithIds.put(R.id.tv_location, 10);
        sViewsWithIds.put(R.id.tv_connect_time, 11);
        sViewsWithIds.put(R.id.ll_disconnect, 12);
        sViewsWithIds.put(R.id.tv_data_download, 13);
        sViewsWithIds.put(R.id.tv_data_upload, 14);
        sViewsWithIds.put(R.id.rateLayout, 15);
        sViewsWithIds.put(R.id.btnShare, 16);
        sViewsWithIds.put(R.id.ivShare, 17);
        sViewsWithIds.put(R.id.shareAnchor, 18);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ActivityConnReportBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 19 is the array size, covering the slots 0 through 18 read by the private constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }
    private ActivityConnReportBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the parent constructor's order, not slot order; for example, btnShare
        // comes from slot 16 and ipInfoLayout from slot 5. An empty slot 2 gives a null
        // placeholderView instead of a failed bind.
        super(bindingComponent, root, 0
            , (android.widget.RelativeLayout) bindings[16]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[17]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.FrameLayout) bindings[1]
            , bindings[2] != null ? AdBigLoadingBinding.bind((android.view.View) bindings[2]) : null
            , (android.widget.FrameLayout) bindings[15]
            , (android.view.View) bindings[18]
            , (androidx.appcompat.widget.Toolbar) bindings[3]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[14]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[9]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clearing the tags on the root and on nativeAdLayout removes the markers that mapBindings
        // used to find them; setRootTag then records this binding on root.
        this.mboundView0.setTag(null);
        this.nativeAdLayout.setTag(null);
        setRootTag(root);
        // Sets the single dirty bit and requests a rebind, so a first binding pass is scheduled.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the flags rather than OR-ing into them; bit 1 is the only flag this
                // binding uses.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Read under the same lock as the writers, so a rebind request made on another thread
            // is seen.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Reports true for every variableId and stores nothing.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Clearing the flags makes hasPendingBindings report false; no view is updated here.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
