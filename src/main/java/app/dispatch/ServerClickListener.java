package app.dispatch;

import android.view.View;

import app.serverload.ServerManager;

import com.ixvoro.free.vpn.proxy.ui.activity.ServerActivity;

/**
 * One listener class for several buttons on the server screen. The action value picks the
 * behaviour, and any value other than 0 or 1 takes the default branch.
 */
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
                ServerActivity activity = this.activity;
                int requestCode = ServerActivity.REQUEST_CODE;
                activity.finish();
                return;
            case 1:
                ServerActivity activity2 = this.activity;
                int requestCode2 = ServerActivity.REQUEST_CODE;
                activity2.refreshList(-1, -1);
                return;
            default:
                ServerActivity activity3 = this.activity;
                int requestCode3 = ServerActivity.REQUEST_CODE;
                // The mode is reset before refreshing, so the reloaded list reflects mode 0.
                ServerManager.setMode(0);
                activity3.refreshList(-1, -1);
        }
    }
}
