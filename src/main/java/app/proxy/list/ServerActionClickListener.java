/*
 * Runs a ServerSelectAction when the view is tapped; mode picks a branch, but both branches call
 * e(), so every mode behaves the same.
 */
package app.proxy.list;

import android.view.View;

public final class ServerActionClickListener implements View.OnClickListener {

    public final int mode;
    public final ServerSelectAction action;

    public ServerActionClickListener(ServerSelectAction action, int mode) {
        this.mode = mode;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        switch (mode) {
            case 0:
                action.e();
                break;
            default:
                action.e();
                break;
        }
    }
}
