/*
 * Failure handler for the first server-config download. It logs the reason and starts a second
 * download of the plaintext config from the same API. It passes the same chooser and retry
 * callbacks to ServerManager.fetchServerConfig, so the follow-up reports results the same way.
 */
package app.serverload;

import app.cloud.ErrorCallback;
import app.cloud.SourceCallback;
import app.log.AppLog;

import com.ixvoro.free.vpn.proxy.http.ObservableInterface;

import f8.n_2;

import s8.b_2;

public final class ServerConfigFallback implements b_2 {
    public ServerConfigFallback(ObservableInterface api, SourceCallback chooser, ErrorCallback retryCounter) {
        this.api = api;
        this.chooser = chooser;
        this.retryCounter = retryCounter;
    }

    public final ObservableInterface api;
    public final SourceCallback chooser;
    public final ErrorCallback retryCounter;

    @Override
    public final Object j(Object reason) {
        // reason is cast to String, so an argument of any other type throws before the fallback
        // request starts.
        AppLog.E(ServerManager.TAG,
                "github aosu_servers_e.json failed (" + ((String) reason) + "); fallback plaintext");
        ServerManager.fetchServerConfig(api.loadServerConfig_github(),
                "github", chooser, retryCounter);
        return n_2.a;
    }

}
