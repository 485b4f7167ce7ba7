/*
 * Action that hands a ServerRefreshRunnable for the given ServerActivity to that activity's
 * runOnUiThread, so the refresh runs on the UI thread, then returns Unit.
 */
package app.dispatch;

import com.ixvoro.free.vpn.proxy.ui.activity.ServerActivity;

import app.core.Unit;
import app.function.Action;

public final class RunOnUiAction implements Action {
    public final int step;
    public final ServerActivity activity;

    public RunOnUiAction(ServerActivity activity, int step) {
        this.step = step;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        // Step 0 passes 1 to the runnable; any other step passes 0.
        switch (this.step) {
            case 0:
                final ServerActivity activity = this.activity;
                activity.runOnUiThread(new ServerRefreshRunnable(activity, 1));
                return unit;
            default:
                this.activity.runOnUiThread(new ServerRefreshRunnable(this.activity, 0));
                return unit;
        }
    }
}
