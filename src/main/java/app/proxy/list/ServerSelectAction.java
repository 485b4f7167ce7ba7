package app.proxy.list;

import com.ixvoro.free.vpn.proxy.ui.activity.ServerActivity;

import f8.n_2;

import callback.ServerHost;

import s8.a_2;

/**
 * Shared by a server row and its radio button so both do the same thing. e() asks the host
 * ServerActivity to select the stored group and server indices and returns n_2.a, or returns null
 * without acting while the adapter has no host.
 */
public final class ServerSelectAction implements a_2 {

    public final ServerListAdapter adapter;
    public final int groupIndex;
    public final int serverIndex;

    public ServerSelectAction(ServerListAdapter adapter, int groupIndex, int serverIndex) {
        this.adapter = adapter;
        this.groupIndex = groupIndex;
        this.serverIndex = serverIndex;
    }

    @Override
    public Object e() {
        ServerHost host = adapter.host;
        if (host == null) return null;

        ServerActivity activity = (ServerActivity) host.owner;
        activity.selectServer(groupIndex, serverIndex);
        n_2 unit = n_2.a;
        return unit;
    }
}
