package app.dispatch;

import android.widget.BaseExpandableListAdapter;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixvoro.free.vpn.proxy.R;
import com.ixvoro.free.vpn.proxy.databinding.ActivityServerBinding;
import com.ixvoro.free.vpn.proxy.ui.activity.ServerActivity;

import java.util.concurrent.ConcurrentHashMap;

import app.vpn.diag.PingManager;

/**
 * Work posted for the server screen. Type 0 only redraws the list. Any other value also syncs the
 * refresh spinner with the ping state and reports when a requested refresh has finished.
 */
public final class ServerRefreshRunnable implements Runnable {
    public final int type;
    public final ServerActivity activity;

    public ServerRefreshRunnable(ServerActivity serverActivity, int i) {
        this.type = i;
        this.activity = serverActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.type) {
            case 0:
                ServerActivity serverActivity = this.activity;
                int i = ServerActivity.REQUEST_CODE;
                // This can run after the screen started closing, so it returns rather than touch
                // views of a finishing activity.
                if (serverActivity.isFinishing() || serverActivity.isDestroyed()) {
                    return;
                }
                BaseExpandableListAdapter baseExpandableListAdapter = serverActivity.adapter;
                if (baseExpandableListAdapter != null) {
                    baseExpandableListAdapter.notifyDataSetChanged();
                    return;
                }
                return;
            default:
                ServerActivity serverActivity2 = this.activity;
                int i2 = ServerActivity.REQUEST_CODE;
                if (serverActivity2.isFinishing() || serverActivity2.isDestroyed()) {
                    return;
                }
                SwipeRefreshLayout swipeRefreshLayout = ((ActivityServerBinding) serverActivity2.getBinding()).swipeRefreshLayout;
                ConcurrentHashMap pingResults = PingManager.pingResults;
                swipeRefreshLayout.setRefreshing(PingManager.pinging);
                BaseExpandableListAdapter baseExpandableListAdapter2 = serverActivity2.adapter;
                if (baseExpandableListAdapter2 != null) {
                    baseExpandableListAdapter2.notifyDataSetChanged();
                }
                // The finished message shows once per refresh: only after pinging stops while a
                // refresh is pending. The flag is cleared before the message shows.
                if (PingManager.pinging || !serverActivity2.refreshPending) {
                    return;
                }
                serverActivity2.refreshPending = false;
                serverActivity2.showMessage(R.string.refresh_ping_finished);
                return;
        }
    }
}
