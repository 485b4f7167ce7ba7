/*
 * Selects a server from the list and closes the screen. It turns off fastest-server mode, sends a
 * ServerClickEvent for the chosen item, and then finishes the activity.
 */
package app.dispatch;

import com.ixvoro.free.vpn.proxy.ui.activity.ServerActivity;

import app.serverload.LoadResult;
import app.serverload.ProtocolChooser;
import app.serverload.ServerManager;
import app.vpn.diag.ServerClickEvent;

public final class ServerRemoveAction implements s8.a_2 {
    public final ServerActivity activity;
    public final int index;
    public final LoadResult source;

    public ServerRemoveAction(LoadResult source, int index, ServerActivity activity) {
        this.source = source;
        this.index = index;
        this.activity = activity;
    }

    @Override // s8.a_2
    public final Object e() {
        ServerManager.setUseFastest(false);
        // The item at index in source.items must be a ProtocolChooser, or the cast throws.
        kc.d_2.b().e(new ServerClickEvent((ProtocolChooser) this.source.items.get(this.index)));
        this.activity.finish();
        return f8.n_2.a;
    }
}
