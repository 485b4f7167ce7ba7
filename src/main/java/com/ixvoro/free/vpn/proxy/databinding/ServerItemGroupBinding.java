/*
 * Wraps the server_item_group layout with a RelativeLayout root and six required child views,
 * including arrow and signal images. The inflate overloads inflate the layout and pass its root to
 * bind. bind resolves each child by ID in a fixed sequence and either builds the binding with all
 * of them or throws a NullPointerException naming the first absent one.
 */
package com.ixvoro.free.vpn.proxy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvoro.free.vpn.proxy.R;

public final class ServerItemGroupBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final View anchor;

    @NonNull
    public final ImageView itemGroupIcon;

    @NonNull
    public final TextView itemGroupName;

    @NonNull
    public final ImageView itemRadioButton;

    @NonNull
    public final ImageView ivArrow;

    @NonNull
    public final ImageView ivSignal;

    private ServerItemGroupBinding(@NonNull RelativeLayout rootView, @NonNull View anchor, @NonNull ImageView itemGroupIcon, @NonNull TextView itemGroupName, @NonNull ImageView itemRadioButton, @NonNull ImageView ivArrow, @NonNull ImageView ivSignal) {
        this.rootView = rootView;
        this.anchor = anchor;
        this.itemGroupIcon = itemGroupIcon;
        this.itemGroupName = itemGroupName;
        this.itemRadioButton = itemRadioButton;
        this.ivArrow = ivArrow;
        this.ivSignal = ivSignal;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static ServerItemGroupBinding inflate(@NonNull LayoutInflater inflater) {
        // This overload never attaches the view and gives it no parent, so the caller must add the
        // returned root to a container itself.
        return inflate(inflater, (ViewGroup) null, false);
    }

    @NonNull
    public static ServerItemGroupBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attach set to false still applies the parent's LayoutParams. Attaching is
        // done separately by addView, which needs a non-null parent whenever attachToParent is
        // true.
        View root = inflater.inflate(R.layout.server_item_group, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ServerItemGroupBinding bind(@NonNull View rootView) {
        // id tracks the lookup in progress; when a lookup returns null the nesting falls through
        // with id unchanged, so if iv_arrow is missing, the thrown message names iv_arrow.
        int id = R.id.anchor;
        View anchor = ViewBindings.findChildViewById(rootView, id);
        if (anchor != null) {
            id = R.id.item_group_icon;
            ImageView itemGroupIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (itemGroupIcon != null) {
                id = R.id.item_group_name;
                TextView itemGroupName = (TextView) ViewBindings.findChildViewById(rootView, id);
                if (itemGroupName != null) {
                    id = R.id.item_radio_button;
                    ImageView itemRadioButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
                    if (itemRadioButton != null) {
                        id = R.id.iv_arrow;
                        ImageView ivArrow = (ImageView) ViewBindings.findChildViewById(rootView, id);
                        if (ivArrow != null) {
                            id = R.id.iv_signal;
                            ImageView ivSignal = (ImageView) ViewBindings.findChildViewById(rootView, id);
                            if (ivSignal != null) {
                                // The root must be a RelativeLayout for this cast to succeed.
                                return new ServerItemGroupBinding((RelativeLayout) rootView, anchor, itemGroupIcon, itemGroupName, itemRadioButton, ivArrow, ivSignal);
                            }
                        }
                    }
                }
            }
        }
        // The ID is resolved to its resource name through the root view's Resources to build the
        // error text.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
