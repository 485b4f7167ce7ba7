/*
 * Moves the user from the connect-failed screen to another screen on click: type 0 opens the main
 * screen, and every other type opens the server list.
 */
package app.dispatch;

import android.content.Intent;
import android.view.View;

import com.ixvoro.free.vpn.proxy.ui.activity.ConnectFailedActivity;
import com.ixvoro.free.vpn.proxy.ui.activity.MainActivity;
import com.ixvoro.free.vpn.proxy.ui.activity.ServerActivity;

public final class ConnectFailedNavigationListener implements View.OnClickListener {
    public final int type;
    public final ConnectFailedActivity activity;

    public ConnectFailedNavigationListener(ConnectFailedActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                activity.startActivity(new Intent(activity, MainActivity.class));
                // Finishing after starting the next screen removes the failure screen, so Back
                // does not return to it.
                activity.finish();
                return;
            default:
                activity.startActivity(new Intent(activity, ServerActivity.class));
                activity.finish();
                return;
        }
    }
}
