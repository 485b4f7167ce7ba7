/*
 * Concrete data binding for the privacy screen's layout, with no variables or observed fields. The
 * public constructor has mapBindings walk root and put every view whose ID is in sViewsWithIds
 * into a four-slot array. The private constructor then casts those slots into the superclass's
 * view fields. After that, the rebind cycle only moves mDirtyFlags: invalidateAll sets it and
 * requests a rebind, hasPendingBindings tests it, and executeBindings clears it, each under the
 * instance lock.
 */
package com.ixvoro.free.vpn.proxy.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.ixvoro.free.vpn.proxy.R;

public class ActivityPrivacyBindingImpl extends ActivityPrivacyBinding {

    /**
     * No included layouts are mapped, so mapBindings receives null for them.
     */
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slot per view ID in the bindings array. Slot 0 is reserved for the root LinearLayout.
     */
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        sViewsWithIds.put(R.id.tv_terms_tips, 1);
        sViewsWithIds.put(R.id.btn_agree, 2);
        sViewsWithIds.put(R.id.btn_disagree, 3);
    }

    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    // non-zero while a rebind is pending
    private long mDirtyFlags = -1;

    public ActivityPrivacyBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The 4 is the length of the bindings array: slot 0 for the root plus slots 1 to 3 from
        // sViewsWithIds. A new ID in slot 4 would need this raised to 5.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private ActivityPrivacyBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Argument order follows the superclass constructor, not the slot numbers.
        super(bindingComponent, root, 0
                , (android.widget.Button) bindings[2]
                , (android.widget.Button) bindings[3]
                , (android.widget.TextView) bindings[1]
        );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // mapBindings has already read the root's layout tag, so it is cleared here; setRootTag
        // then ties root to this binding.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Leaves one rebind pending, so hasPendingBindings stays true until the first
        // executeBindings.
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
        synchronized (this) {
            // Clearing the flags is the whole rebind, since there is nothing to evaluate;
            // hasPendingBindings then returns false.
            mDirtyFlags = 0;
        }
    }
}
