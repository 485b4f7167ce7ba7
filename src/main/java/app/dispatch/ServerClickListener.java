/*
 * Click handler for ServerActivity whose action value picks the effect: 0 closes the screen, 1
 * refreshes the server list, and any other value sets ServerManager's mode to 0 before refreshing.
 */
package app.dispatch;

import android.view.View;

import app.serverload.ServerManager;

import com.ixvoro.free.vpn.proxy.ui.activity.ServerActivity;

public final class ServerClickListener implements View.OnClickListener {
    public final int action;
    public final ServerActivity activity;

    public ServerClickListener(ServerActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (this.action) {
            case 0:
                this.activity.finish();
                return;
            case 1:
                this.activity.refreshList(-1, -1);
                return;
            default:
                ServerManager.setMode(0);
                this.activity.refreshList(-1, -1);
        }
    }
}
