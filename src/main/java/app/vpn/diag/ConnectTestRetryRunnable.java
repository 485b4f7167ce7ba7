/*
 * Reruns the connection test when posted. run() acts only while ConnectionTester.state is
 * TEST_FAIL and, if a generation was captured, only while it still equals
 * ConnectionTester.generation. When both hold, it calls runTest with the stored context, true and
 * that generation.
 */
package app.vpn.diag;

import android.content.Context;

public final class ConnectTestRetryRunnable implements Runnable {
    public final int kind;
    public final Integer generation;

    public final Context context;
    public ConnectTestRetryRunnable(Integer generation, Context context, int kind) {
        this.kind = kind;
        this.generation = generation;
        this.context = context;
    }

    @Override
    public final void run() {
        // Both kind values go through the same checks and the same call.
        switch (this.kind) {
            case 0:
        if (ConnectionTester.state == TestState.TEST_FAIL) {
            Integer nextGen = this.generation;
            // A null generation skips the staleness check. A captured generation of 3 against a
            // current value of 4 returns without retrying.
            if (nextGen != null) {
                int current = ConnectionTester.generation.get();
                if (nextGen.intValue() != current) {
                    return;
                }
            }
            t8.j.e("msg", "retrying connection test... (attempt " + ConnectionTester.retryCount + ")");
            ConnectionTester.INSTANCE.runTest(this.context, true, nextGen);            return;
        }
        return;
            default:
        if (ConnectionTester.state == TestState.TEST_FAIL) {
            Integer nextGen = this.generation;
            if (nextGen != null) {
                int current = ConnectionTester.generation.get();
                if (nextGen.intValue() != current) {
                    return;
                }
            }
            t8.j.e("msg", "retrying connection test... (attempt " + ConnectionTester.retryCount + ")");
            ConnectionTester.INSTANCE.runTest(this.context, true, nextGen);        }
        return;
        }
    }

}
