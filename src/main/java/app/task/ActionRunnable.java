/*
 * Runs one step of the main screen's VPN connect flow, chosen by an action code. It works against
 * a MainViewModel and the shared static state in VpnManager. Instances are posted as Runnables,
 * and action 2 schedules an action 4 instance to run 4 seconds later. Action 3 and the default
 * branch first check the shared status, so they do nothing unless it is active.
 */
package app.task;

import androidx.lifecycle.d0_2;

import com.ixvoro.free.vpn.proxy.ui.activity.MainActivity;

import app.ui.AppGlobals;

import vpn.ConnectionState;
import vpn.ConnectionStatus;
import vpn.Server;
import vpn.VpnEvents;
import vpn.VpnLauncher;
import vpn.VpnManager;

import java.util.List;

public final class ActionRunnable implements Runnable {
    public final int action;
    public final MainViewModel owner;

    public ActionRunnable(MainViewModel owner, int action) {
        this.action = action;
        this.owner = owner;
    }

    @Override // java.lang.Runnable
    public final void run() {
        MainViewModel mainViewModel = this.owner;
        switch (this.action) {
            case 0:
                mainViewModel.onConnectButtonClick();
                return;
            case 1:
                if (mainViewModel.reconnectEnabled) {
                    mainViewModel.connectLegacy();
                    return;
                }
                return;
            case 2:
                VpnEvents.log();
                ActionRunnable task = new ActionRunnable(mainViewModel, 4);
                // Kept on the view model as well as being posted, so the scheduled instance stays
                // reachable.
                mainViewModel.pendingRetryTask = task;
                AppGlobals.mainHandler().postDelayed(task, 4000L);
                return;
            case 3:
                d0_2 statusData = VpnManager.status;
                ConnectionStatus status = (ConnectionStatus) statusData.d();
                if (status != null && status.active) {
                    ConnectionStatus current = (ConnectionStatus) statusData.d();
                    // A failure is handled only when the status is both active and still
                    // CONNECTING. A null status gives a null state and skips it.
                    if ((current != null ? current.state : null) == ConnectionState.CONNECTING) {
                        mainViewModel.handleConnectFailure();
                        return;
                    }
                    return;
                }
                return;
            case 4:
                if (VpnManager.retryPending) {
                    // Cleared first, so a repeat run of action 4 does nothing until retryPending
                    // is set again.
                    VpnManager.retryPending = false;
                    VpnManager.notifyStatus();
                    int index = VpnManager.serverIndex;
                    List serverList = VpnManager.servers;
                    // This is a bounds check. With 3 servers, index 3 skips selection and keeps
                    // the current server.
                    if (index < serverList.size()) {
                        VpnManager.selectServer((Server) serverList.get(VpnManager.serverIndex));
                    }
                    if (VpnManager.reportEnabled) {
                        VpnManager.state = ConnectionState.CONNECTING;
                        VpnManager.awaitingResult = false;
                        VpnManager.notifyStatus();
                    }
                    mainViewModel.doConnect();
                    return;
                }
                return;
            case 5:
                MainActivity activity = mainViewModel.activity;
                if (activity != null) {
                    VpnLauncher.launch(activity);
                    return;
                } else {
                    return;
                }
            case 6:
                mainViewModel.doConnect();
                return;
            default:
                // Codes other than 0 to 6 land here. The attempt is cancelled and failed only
                // while a result is still awaited.
                ConnectionStatus lastStatus = (ConnectionStatus) VpnManager.status.d();
                if (lastStatus != null && lastStatus.active && VpnManager.awaitingResult) {
                    VpnLauncher.cancel();
                    mainViewModel.handleConnectFailure();
                    return;
                }
                return;
        }
    }
}
