package app.dispatch;

import android.content.Intent;
import android.view.View;

import com.ixvoro.free.vpn.proxy.ui.activity.ConnectFailedActivity;
import com.ixvoro.free.vpn.proxy.ui.activity.MainActivity;
import com.ixvoro.free.vpn.proxy.ui.activity.ServerActivity;

/**
 * Type 0 returns to the main screen and any other value opens the server list. Both finish this
 * screen, so back does not lead to the failure page.
 */
public final class ConnectFailedNavigationListener implements View.OnClickListener {
    public final int type;
    public final ConnectFailedActivity activity;

    public ConnectFailedNavigationListener(ConnectFailedActivity connectFailedActivity, int i) {
        this.type = i;
        this.activity = connectFailedActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.type;
        ConnectFailedActivity connectFailedActivity = this.activity;
        switch (i) {
            case 0:
                int i2 = ConnectFailedActivity.REQUEST_CODE;
                connectFailedActivity.startActivity(new Intent(connectFailedActivity, (Class<?>) MainActivity.class));
                connectFailedActivity.finish();
                return;
            default:
                int i3 = ConnectFailedActivity.REQUEST_CODE;
                connectFailedActivity.startActivity(new Intent(connectFailedActivity, (Class<?>) ServerActivity.class));
                connectFailedActivity.finish();
                return;
        }
    }
}
