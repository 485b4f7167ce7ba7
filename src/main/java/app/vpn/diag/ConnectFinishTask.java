/*
 * Unless PingManager.cancelled is set, e() removes the listener stored in listenerRef from
 * PingManager.listeners. It then passes a fresh route list from ConnectSession.buildRoutes, made
 * with usePing and limit, to starter.onRoutes.
 */
package app.vpn.diag;

public final class ConnectFinishTask implements s8.a_2 {
    public final t8.r_2 listenerRef;

    public final SessionStarter starter;

    public final boolean usePing;

    public final Integer limit;

    public ConnectFinishTask(t8.r_2 listenerRef, SessionStarter starter, boolean usePing, Integer limit) {

        this.listenerRef = listenerRef;
        this.starter = starter;
        this.usePing = usePing;
        this.limit = limit;
    }

    @Override

    public final Object e() {
        if (!PingManager.cancelled) {
            Object listener = this.listenerRef.i;
            // listenerRef must be filled before e() runs; a null value ends in a thrown exception,
            // and no routes are built.
            if (listener == null) {
                t8.j.j("listener");
                throw null;
            }
            PingManager.listeners.remove((s8.a_2) listener);
            this.starter.onRoutes(ConnectSession.buildRoutes(this.usePing, this.limit));
        }
        return f8.n_2.a;
    }

}
