/*
 * Handles a tap on a protocol chip in a server row. It stores the chip's protocol id, the number
 * the adapter put in the option, with ServerManager.setProtocol, then asks the host ServerActivity
 * to select the row's group and server.
 */
package app.proxy.list;

import android.view.View;

import com.ixvoro.free.vpn.proxy.ui.activity.ServerActivity;

import app.serverload.ServerManager;

import f8.g_2;

import callback.ServerHost;

public final class ServerChipClickListener implements View.OnClickListener {

    public final ServerListAdapter adapter;
    public final int groupIndex;
    public final int serverIndex;
    public final g_2 chip;

    public ServerChipClickListener(ServerListAdapter adapter, int groupIndex, int serverIndex, g_2 chip) {
        this.adapter = adapter;
        this.groupIndex = groupIndex;
        this.serverIndex = serverIndex;
        this.chip = chip;
    }

    @Override
    public void onClick(View v) {
        ServerHost host = adapter.host;
        // Without a host neither the protocol nor the selection changes.
        if (host == null) return;
        // The protocol is stored before the server is selected.
        ServerManager.setProtocol(((Number) chip.i).intValue());
        ServerActivity activity = (ServerActivity) host.owner;
        activity.selectServer(groupIndex, serverIndex);
    }
}
