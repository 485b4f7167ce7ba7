/*
 * Handles a tap on a group row's radio button by asking the host ServerActivity to select that
 * group, passing -1 in place of a server index; it does nothing while no host is attached.
 */
package app.proxy.list;

import android.view.View;

import com.ixvoro.free.vpn.proxy.ui.activity.ServerActivity;

import callback.ServerHost;

public final class ServerGroupClickListener implements View.OnClickListener {

    public final ServerListAdapter adapter;
    public final int groupIndex;

    public ServerGroupClickListener(ServerListAdapter adapter, int groupIndex) {
        this.adapter = adapter;
        this.groupIndex = groupIndex;
    }

    @Override
    public void onClick(View v) {
        ServerHost host = adapter.host;
        if (host == null) return;
        ServerActivity activity = (ServerActivity) host.owner;
        activity.selectServer(groupIndex, -1);
    }
}
