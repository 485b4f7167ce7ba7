/*
 * One listener class handles clicks for several dialogs and views, choosing its behavior by the
 * action code given at construction. The types of target and extra differ per code and each branch
 * casts them, so a listener must be built with the pair its code expects. Codes 0 to 4 are
 * explicit, and every other code runs the ad-fragment branch.
 */
package app.ui.listener;

import android.app.Activity;
import android.view.View;

import com.ixvoro.free.vpn.proxy.ui.activity.MainActivity;
import com.ixvoro.free.vpn.proxy.ui.view.ConnectButtonView;
import com.google.android.gms.internal.ads.f12;

import java.util.Map;

import app.ads.AdEvent;
import app.ads3.NativeAdFragment;
import app.config.ProtocolConfig;
import app.dialog.AppDialog;
import app.dispatch.ActivityTaskRunnable;
import app.event.EventDispatcher;
import app.fragment.ScreenManager;
import app.fragment.ScreenTransaction;
import app.sched.TaskScheduler;
import app.util.ServiceFactory;
import app.task.InitRunnable;
import app.task.PendingAction;
import app.ui.AppGlobals;
import app.util.TaskCallback;
import app.vpn.diag.ConnectClock;
import app.vpn.diag.ConnectEvent;
import app.vpn.diag.ConnectionTester;
import app.vpn.diag.TestState;
import app.vpn.diag.VpnHelper;

public final class ClickActionListener implements View.OnClickListener {
    public final int action;
    public final Object target;
    public final Object extra;

    public ClickActionListener(Object target, int action, Object extra) {
        this.action = action;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                Map.Entry entry = (Map.Entry) this.target;
                SelectionDialogHolder holder = (SelectionDialogHolder) this.extra;
                // Choosing the protocol already in use does nothing, so the dialog stays open.
                // Otherwise the dialog closes before the new protocol is set, and the listener, if
                // any, gets the same key.
                if (((Number) entry.getKey()).intValue() != ProtocolConfig.protocol) {
                    ((AppDialog) holder.dialog).dismiss();
                    ProtocolConfig.setProtocol(((Number) entry.getKey()).intValue());
                    SelectionListener listener = (SelectionListener) holder.listener;
                    if (listener != null) {
                        listener.onSelected(((Number) entry.getKey()).intValue());
                        return;
                    }
                    return;
                }
                return;
            case 1:
                AppDialog dialog = (AppDialog) this.target;
                dialog.dismiss();
                EventDispatcher.getDefault().post(new ConnectEvent(6L));
                // InitRunnable runs on the global handler one second later, after the dialog is
                // gone and the event has been posted.
                AppGlobals.getHandler().postDelayed(new InitRunnable(), 1000);
                return;
            case 2:
                AppDialog dialog2 = (AppDialog) this.target;
                PendingAction pendingAction = (PendingAction) this.extra;
                dialog2.dismiss();
                pendingAction.perform();
                return;
            case 3:
                AppDialog dialog3 = (AppDialog) this.target;
                MainActivity mainActivity = (MainActivity) this.extra;
                dialog3.dismiss();
                ServiceFactory.launch(mainActivity, new TaskCallback(5));
                return;
            case 4:
                ConnectButtonView connectButtonView = (ConnectButtonView) this.target;
                MainActivity mainActivity2 = (MainActivity) this.extra;
                TaskScheduler scheduler = ConnectClock.scheduler;
                // A tap is ignored unless VpnHelper allows connecting and no connection test is
                // already running, so repeated taps during a test start no second one.
                if (VpnHelper.canConnect() && ConnectionTester.state != TestState.TESTING) {
                    ConnectionTester.start(AppGlobals.getApplication());
                    connectButtonView.showLoading();
                    // The button shows loading at once, and the follow-up task runs 500 ms later
                    // through the button's own message queue.
                    connectButtonView.postDelayed(new ActivityTaskRunnable(connectButtonView, 7, mainActivity2), 500);
                    return;
                }
                return;
            default:
                f12 adHelper = (f12) this.target;
                NativeAdFragment fragment = (NativeAdFragment) this.extra;
                // Passes the fragment's position with AdEvent.DISMISSED to the target before the
                // fragment is removed.
                adHelper.j(fragment.position, AdEvent.DISMISSED);
                ScreenManager manager = fragment.getOwnerManager();
                ScreenTransaction transaction = new ScreenTransaction(manager);
                transaction.remove(fragment);
                transaction.commit(false);
                // When the fragment has no host activity, only the removal happens.
                Activity activity = fragment.getHostActivity();
                if (activity != null) {
                    activity.finish();
                    return;
                }
                return;
        }
    }
}
