/*
 * Concrete data binding for the splash screen. It maps six views with IDs plus the
 * ConstraintLayout root into a seven-slot array and passes them to ActivitySplashBinding in that
 * class's parameter order. No variables or observable fields are handled, so the binding keeps
 * only a dirty flag. The constructor calls invalidateAll to set the flag and request a rebind, and
 * executeBindings clears the flag again.
 */
package com.ixvoro.free.vpn.proxy.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.ixvoro.free.vpn.proxy.R;

public class ActivitySplashBindingImpl extends ActivitySplashBinding {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slots 1 to 6 hold the views with IDs and slot 0 holds the root, which gives the seven-entry
     * array that mapBindings builds.
     */
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        sViewsWithIds.put(R.id.app_logo, 1);
        sViewsWithIds.put(R.id.tv_app_name, 2);
        sViewsWithIds.put(R.id.app_ver, 3);
        sViewsWithIds.put(R.id.app_info, 4);
        sViewsWithIds.put(R.id.full_ad_container, 5);
        sViewsWithIds.put(R.id.new_full_ad_container, 6);
    }

    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    // non-zero while a rebind is pending
    private long mDirtyFlags = -1;

    public ActivitySplashBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private ActivitySplashBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Casts are positional. appInfo must be the SplashTextView in slot 4, and a layout whose
        // view at that ID has another type fails here with ClassCastException.
        super(bindingComponent, root, 0
                , (com.ixvoro.free.vpn.proxy.ui.view.SplashTextView) bindings[4]
                , (android.widget.ImageView) bindings[1]
                , (android.widget.TextView) bindings[3]
                , (android.widget.FrameLayout) bindings[5]
                , (android.widget.FrameLayout) bindings[6]
                , (android.widget.TextView) bindings[2]
        );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Called after the fields are assigned, so the requested rebind always sees a fully built
        // binding.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        // Clears the flag under the object lock, which makes hasPendingBindings report false until
        // invalidateAll runs again.
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
