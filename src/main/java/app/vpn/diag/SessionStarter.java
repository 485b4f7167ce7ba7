/*
 * Receives the list of connection attempts for a session and starts it, but only while its
 * sessionId still equals ConnectSession.sessionCount, so a list arriving for an older session
 * changes nothing and the callback is never called.
 */
package app.vpn.diag;

import app.dispatch.ServerFetchHandler;
import app.log.AppLog;

import java.util.List;

public final class SessionStarter implements s8.b_2 {
    public final long sessionId;
    public final ServerFetchHandler callback;

    public SessionStarter(long sessionId, ServerFetchHandler callback) {
        this.sessionId = sessionId;
        this.callback = callback;
    }

    @Override
    public final Object j(Object o) {
        List attempts = (List) o;
        ConnectSession session = ConnectSession.INSTANCE;
        t8.j.e("attempts", attempts);
        if (sessionId == ConnectSession.sessionCount) {
            // An empty list ends the session as CANCELLED and reports false. Otherwise the whole
            // list becomes the route queue at index 0, and the first attempt is applied and
            // logged; then the UI state is published and true is reported.
            if (attempts.isEmpty()) {
                session.endSession(ConnectResult.CANCELLED);
                callback.handle(Boolean.FALSE);
            } else {
                ConnectSession.routes = attempts;
                ConnectSession.routeTotal = attempts.size();
                ConnectSession.routeIndex = 0;
                ConnectSession.applyRoute((ConnectAttempt) attempts.get(0));
                AppLog.log("ConnectSession", "begin queue=" + attempts.size()
                        + " mode=S" + (ConnectSession.useProtocolRoutes ? "A" : "F")
                        + "/P" + (ConnectSession.useServerRoutes ? "A" : "F")
                        + " first=" + ((ConnectAttempt) attempts.get(0)).routeKey());
                ConnectSession.publishUiState();
                callback.handle(Boolean.TRUE);
            }
        }
        return f8.n_2.a;
    }
}
