/*
 * Concrete binding for activity_connect_failed. mapBindings fills a seven-slot array: slot 0 with
 * the root LinearLayout and slots 1 to 6 with the views listed in sViewsWithIds. The private
 * constructor then casts those slots into the parent's fields. With no variables or observed
 * fields, the dirty flag only tracks whether a rebind is pending, and executeBindings clears it.
 */
package com.ixvoro.free.vpn.proxy.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.ixvoro.free.vpn.proxy.R;

public class ActivityConnectFailedBindingImpl extends ActivityConnectFailedBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;

        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_dialog_tips, 1);
        sViewsWithIds.put(R.id.tv_dialog_tips1, 2);
        sViewsWithIds.put(R.id.tv_dialog_tips2, 3);
        sViewsWithIds.put(R.id.tv_dialog_tips3, 4);
        sViewsWithIds.put(R.id.btn_back_home, 5);
        sViewsWithIds.put(R.id.btn_change_server, 6);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ActivityConnectFailedBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven slots: the root plus the six ids mapped above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private ActivityConnectFailedBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The parent's order puts the buttons first, so they come from slots 5 and 6, while the
        // four text views come from slots 1 to 4.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[5]
            , (android.widget.Button) bindings[6]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the root's lookup tag before setRootTag stores this binding on root.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks the binding dirty so a first rebind is requested.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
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

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Any variableId is reported as set; nothing is stored.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Only resets the flags under the lock; no view is written.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
