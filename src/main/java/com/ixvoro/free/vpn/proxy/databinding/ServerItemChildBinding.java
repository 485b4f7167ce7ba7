/*
 * Inflates or wraps the server_item_child layout and keeps direct references to its LinearLayout
 * root and six child views as final fields. Both inflate overloads end in bind, which looks up
 * each child by ID in a fixed order. If any child is absent, bind throws a NullPointerException
 * naming the first missing ID, so a returned instance always has every field set.
 */
package com.ixvoro.free.vpn.proxy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvoro.free.vpn.proxy.R;

public final class ServerItemChildBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final View anchor;

    @NonNull
    public final ImageView itemGroupIcon;

    @NonNull
    public final TextView itemGroupName;

    @NonNull
    public final TextView itemPingTime;

    @NonNull
    public final ImageView itemRadioButton;

    @NonNull
    public final TextView itemServerDesc;

    /**
     * The constructor is private, so bind is the only way to get an instance, and it calls the
     * constructor only after all six lookups succeed.
     */
    private ServerItemChildBinding(@NonNull LinearLayout rootView, @NonNull View anchor, @NonNull ImageView itemGroupIcon, @NonNull TextView itemGroupName, @NonNull TextView itemPingTime, @NonNull ImageView itemRadioButton, @NonNull TextView itemServerDesc) {
        this.rootView = rootView;
        this.anchor = anchor;
        this.itemGroupIcon = itemGroupIcon;
        this.itemGroupName = itemGroupName;
        this.itemPingTime = itemPingTime;
        this.itemRadioButton = itemRadioButton;
        this.itemServerDesc = itemServerDesc;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static ServerItemChildBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent the inflater has no container to build LayoutParams from, so the
        // root's own layout attributes are not turned into params until something adds it to a
        // parent.
        return inflate(inflater, (ViewGroup) null, false);
    }

    @NonNull
    public static ServerItemChildBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing the parent with false lets the inflater build LayoutParams from the parent
        // without attaching the view. The next check then decides whether to attach, and parent
        // must be non-null whenever attachToParent is true.
        View root = inflater.inflate(R.layout.server_item_child, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ServerItemChildBinding bind(@NonNull View rootView) {
        // id is reassigned before each lookup, so on failure it still holds the ID that was not
        // found. For example, if item_ping_time is absent, the chain stops there and the error
        // names R.id.item_ping_time.
        int id = R.id.anchor;
        View anchor = ViewBindings.findChildViewById(rootView, id);
        if (anchor != null) {
            id = R.id.item_group_icon;
            ImageView itemGroupIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (itemGroupIcon != null) {
                id = R.id.item_group_name;
                TextView itemGroupName = (TextView) ViewBindings.findChildViewById(rootView, id);
                if (itemGroupName != null) {
                    id = R.id.item_ping_time;
                    TextView itemPingTime = (TextView) ViewBindings.findChildViewById(rootView, id);
                    if (itemPingTime != null) {
                        id = R.id.item_radio_button;
                        ImageView itemRadioButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
                        if (itemRadioButton != null) {
                            id = R.id.item_server_desc;
                            TextView itemServerDesc = (TextView) ViewBindings.findChildViewById(rootView, id);
                            if (itemServerDesc != null) {
                                // This cast requires the layout's root to be a LinearLayout; any
                                // other root type fails here with a ClassCastException.
                                return new ServerItemChildBinding((LinearLayout) rootView, anchor, itemGroupIcon, itemGroupName, itemPingTime, itemRadioButton, itemServerDesc);
                            }
                        }
                    }
                }
            }
        }
        // getResourceName turns the numeric ID into its full package:type/name form, so the
        // message names the view rather than a raw integer.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
