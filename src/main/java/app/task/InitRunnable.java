/*
 * Logs, then creates the shared SessionStore once if none exists. Later runs reuse it and only
 * check again that it is non-null.
 */
package app.task;

import check.Preconditions;

import repo.SessionStore;

import vpn.VpnEvents;

public final class InitRunnable implements Runnable {
    @Override // java.lang.Runnable
    public final void run() {
        VpnEvents.log();
        if (SessionStore.instance == null) {
            SessionStore.instance = new SessionStore();
        }
        Preconditions.checkNotNull(SessionStore.instance);
    }
}
