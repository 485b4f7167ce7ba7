/*
 * Concrete binding for activity_server, created on a root view whose ID-carrying children
 * mapBindings gathers into ten slots through sViewsWithIds. The private constructor hands nine of
 * them to the superclass in that class's parameter order. It keeps the root LinearLayout in
 * mboundView0 and leaves a rebind pending. With nothing to observe, the rebind cycle reduces to
 * setting, testing and clearing mDirtyFlags under the instance lock.
 */
package com.ixvoro.free.vpn.proxy.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.ixvoro.free.vpn.proxy.R;

/**
 * Binding of activity_server with no layout variables: it only holds view references.
 */
public class ActivityServerBindingImpl extends ActivityServerBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Slot 0 is the root; the numbers must match the indexes cast in the private constructor.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.item_fastest, 2);
        sViewsWithIds.put(R.id.item_group_icon, 3);
        sViewsWithIds.put(R.id.item_group_name, 4);
        sViewsWithIds.put(R.id.item_protocol_auto, 5);
        sViewsWithIds.put(R.id.item_radio_button, 6);
        sViewsWithIds.put(R.id.seperator, 7);
        sViewsWithIds.put(R.id.swipe_refresh_layout, 8);
        sViewsWithIds.put(R.id.list_view, 9);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ActivityServerBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 10 is one past the highest slot, 9 for list_view; any smaller count would leave that
        // slot outside the array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private ActivityServerBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass's parameter order, not slot order: item_fastest in slot
        // 2 comes first and toolbar in slot 1 comes last.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ExpandableListView) bindings[9]
            , (android.view.View) bindings[7]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[8]
            , (androidx.appcompat.widget.Toolbar) bindings[1]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the layout tag that mapBindings has read; setRootTag then records this binding on
        // root.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Instance field initializers have run by this point, so invalidateAll replaces the
        // all-ones mDirtyFlags with 1 and posts a rebind.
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
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Because this shares the lock with invalidateAll, an invalidate that lands after this
        // clear stays pending.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
