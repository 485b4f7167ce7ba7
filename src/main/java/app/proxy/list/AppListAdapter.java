/*
 * Supplies rows for the proxy app list from its own items list. a() reports the item count, d()
 * inflates a row and wraps it in an AppItemHolder, and c() fills that holder from the AppInfoBean
 * at a position and attaches a fresh AppItemClickListener. setData replaces the whole contents;
 * the activity calls it after each tap to redraw the checkboxes.
 */
package app.proxy.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixvoro.free.vpn.proxy.R;
import com.ixvoro.free.vpn.proxy.base.bean.AppInfoBean;
import com.ixvoro.free.vpn.proxy.ui.activity.ProxyAppsActivity;

import java.util.ArrayList;

import app.ui.listener.AppListHost;

import t8.j;

import v1.s0_2;
import v1.w_2;

public final class AppListAdapter extends w_2 {

    /**
     * Set from outside; while it is null, row taps are ignored.
     */
    public AppListHost host;
    public final ProxyAppsActivity activity;
    /**
     * The adapter's own copy of the rows, refilled by setData.
     */
    public final ArrayList items;

    public AppListAdapter(ProxyAppsActivity activity) {
        this.activity = activity;
        this.items = new ArrayList();
    }

    @Override
    public int a() {
        return items.size();
    }

    @Override
    public void c(s0_2 recyclerHolder, int position) {
        AppItemHolder holder = (AppItemHolder) recyclerHolder;
        Object item = items.get(position);
        j.d("get(...)", item);
        AppInfoBean itemBean = (AppInfoBean) item;
        holder.icon.setImageDrawable(itemBean.getIcon());
        holder.name.setText(itemBean.getName());
        holder.checkBox.setChecked(itemBean.isChecked());
        // A new listener is made on every bind so it carries the current bean and position.
        holder.a.setOnClickListener(new AppItemClickListener(this, holder, itemBean, position));
    }

    @Override
    public s0_2 d(ViewGroup viewGroup) {
        // Inflated without attaching; the parent only supplies layout parameters.
        View itemView = LayoutInflater.from(activity).inflate(R.layout.layout_proxy_apps_item, viewGroup, false);
        j.b(itemView);
        return new AppItemHolder(itemView);
    }

    public final void setData(ArrayList data) {
        j.e("data", data);
        // The argument must be a different list from items, because clearing first would also
        // empty it before addAll.
        items.clear();
        items.addAll(data);
        a.b();
    }
}
