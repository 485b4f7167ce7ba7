/*
 * Refreshes the server list screen when run. Type 0 only redraws the list. Any other type also
 * syncs the pull-to-refresh spinner with the shared ping flag and reports when a requested refresh
 * has finished.
 */
package app.dispatch;

import android.widget.BaseExpandableListAdapter;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixvoro.free.vpn.proxy.R;
import com.ixvoro.free.vpn.proxy.databinding.ActivityServerBinding;
import com.ixvoro.free.vpn.proxy.ui.activity.ServerActivity;

import app.vpn.diag.PingManager;

public final class ServerRefreshRunnable implements Runnable {
    public final int type;
    public final ServerActivity activity;

    public ServerRefreshRunnable(ServerActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.type) {
            case 0:
                ServerActivity serverActivity = this.activity;
                // Both branches do nothing once the activity is finishing or destroyed, so a late
                // run never touches a closed screen's views.
                if (serverActivity.isFinishing() || serverActivity.isDestroyed()) {
                    return;
                }
                BaseExpandableListAdapter adapter = serverActivity.adapter;
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                    return;
                }
                return;
            default:
                ServerActivity activity = this.activity;
                if (activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }
                SwipeRefreshLayout swipeRefreshLayout = ((ActivityServerBinding) activity.getBinding()).swipeRefreshLayout;
                swipeRefreshLayout.setRefreshing(PingManager.pinging);
                BaseExpandableListAdapter listAdapter = activity.adapter;
                if (listAdapter != null) {
                    listAdapter.notifyDataSetChanged();
                }
                // The finished message appears only when pinging has stopped and a refresh was
                // requested. Clearing refreshPending first makes later runs skip it, so the
                // message shows once per request.
                if (PingManager.pinging || !activity.refreshPending) {
                    return;
                }
                activity.refreshPending = false;
                activity.showMessage(R.string.refresh_ping_finished);
                return;
        }
    }
}
