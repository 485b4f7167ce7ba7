/*
 * Handles a tap on one row of the app list by updating the owning ProxyAppsActivity. It reads the
 * row's checked state before the tap, adds or removes the package in the activity's
 * selectedPackages to match, and ticks the check-all box when that set is empty. It then flips the
 * checked flag on the activity's appList entry at the stored position and pushes that list back
 * into the adapter.
 */
package app.proxy.list;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.ixvoro.free.vpn.proxy.base.bean.AppInfoBean;
import com.ixvoro.free.vpn.proxy.databinding.ActivityProxyAppsBinding;
import com.ixvoro.free.vpn.proxy.ui.activity.ProxyAppsActivity;

import java.util.ArrayList;

import app.ui.listener.AppListHost;

import t8.j;

public final class AppItemClickListener implements View.OnClickListener {

    public final AppListAdapter adapter;
    public final AppItemHolder holder;
    public final AppInfoBean bean;
    public final int position;

    public AppItemClickListener(AppListAdapter adapter, AppItemHolder holder, AppInfoBean bean, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.bean = bean;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        AppListHost host = adapter.host;
        // With no host attached to the adapter, the tap does nothing.
        if (host == null) return;

        AppItemHolder h = holder;
        j.d("itemView", h.a);
        ProxyAppsActivity activity = (ProxyAppsActivity) host.owner;
        AppInfoBean bef = bean;
        j.e("itemBean", bef);
        // The state is read before the flip below, so the selectedPackages update follows the
        // pre-tap value.
        boolean checked = bef.isChecked();
        if (checked) {
            // The contains check keeps at most one entry per package name.
            if (!activity.selectedPackages.contains(bef.getPackageName()))
                activity.selectedPackages.add(bef.getPackageName());
        } else {
            if (activity.selectedPackages.contains(bef.getPackageName()))
                activity.selectedPackages.remove(bef.getPackageName());
        }
        ViewDataBinding binding = activity.getBinding();
        ArrayList list = activity.appList;
        ((ActivityProxyAppsBinding) binding).checkAllApp.setChecked(activity.selectedPackages.size() <= 0);
        ((AppInfoBean) list.get(position)).setChecked(!checked);
        AppListAdapter adapter = activity.appListAdapter;
        if (adapter != null) adapter.setData(list);
    }
}
