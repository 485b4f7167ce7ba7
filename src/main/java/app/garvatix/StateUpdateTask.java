/*
 * Callable that applies one state change, selected by kind. Kinds 0, 1 and 2 each compare the new
 * int value with one field of a VpnStateService, store it when it differs, and return whether it
 * changed. Any other kind returns d() from one of four fields of a g11, chosen by value. Kind 1
 * also derives a capped exponential delay from a counter in service.q and schedules a message on
 * service.k. Kind 0 resets that counter, so the next backoff starts again from its base delay.
 */
package app.garvatix;

import android.os.SystemClock;

import com.google.android.gms.internal.ads.e11;
import com.google.android.gms.internal.ads.g11;
import com.google.android.gms.internal.ads.x2_2;

import java.util.concurrent.Callable;

import org.strongswan.android.logic.VpnStateService;

import util.StateCategory;

public final class StateUpdateTask implements Callable {
    public final int kind;
    public final Object target;
    public final int value;

    public StateUpdateTask(Object target, int value, int kind) {
        this.kind = kind;
        this.target = target;
        this.value = value;
    }

    @Override
    public final Object call() {
        switch (this.kind) {
            case 2: {
                VpnStateService service = (VpnStateService) this.target;
                int newState = this.value;
                // Value 1 clears service.p before the comparison, so p is cleared even when o
                // already equals 1.
                if (newState == 1) {
                    service.p.clear();
                }
                boolean changed = service.o != newState;
                if (changed) {
                    service.o = newState;
                }
                return Boolean.valueOf(changed);
            }
            case 1: {
                VpnStateService service = (VpnStateService) this.target;
                int current = service.n;
                int newState = this.value;
                boolean changed = current != newState;
                if (changed) {
                    // The delay is computed only when leaving state 1; entering state 1 from any
                    // other state zeroes both delays instead.
                    if (current == 1) {
                        x2_2 backoff = service.q;
                        int category = StateCategory.ordinal(newState);
                        long initialDelay = 5000;
                        // Category 6 gives 0, categories 2, 3, 4 and 7 keep 5000, and any other
                        // category gets 10000 ms.
                        if (category != 2 && category != 3 && category != 4) {
                            if (category == 6) {
                                initialDelay = 0;
                            } else if (category != 7) {
                                initialDelay = 10000;
                            }
                        }
                        // The counter is read before it is incremented, so the first departure
                        // from state 1 uses 2^0.
                        long multiplier = backoff.i;
                        backoff.i = multiplier + 1;
                        // 指数退避，取整到秒，最多120秒
                        long delay = Math.min(((long) (initialDelay * Math.pow(2.0d, multiplier))) / 1000 * 1000, 120000);
                        service.s = delay;
                        service.r = delay;

                        // A zero delay schedules nothing; otherwise message 1 is sent through
                        // service.k one second later.
                        if (service.s > 0) {
                            service.k.sendMessageAtTime(service.k.obtainMessage(1), SystemClock.uptimeMillis() + 1000);
                        }
                    } else if (newState == 1) {
                        service.r = 0L;
                        service.s = service.r;
                    }
                    service.n = newState;
                }
                return Boolean.valueOf(changed);
            }
            case 0: {
                VpnStateService service = (VpnStateService) this.target;
                int newState = this.value;
                // Value 3 restarts the kind 1 backoff at 2^0, even when m does not change.
                if (newState == 3) {
                    service.q.i = 0L;
                }
                boolean changed = service.m != newState;
                if (changed) {
                    service.m = newState;
                }
                return Boolean.valueOf(changed);
            }
            default: {
                g11 source = (g11) this.target;
                // The value is shifted by one, so 2 reads a, 3 reads b, 4 reads c and 5 reads d;
                // any other value throws IllegalArgumentException.
                switch (this.value - 1) {
                    case 1:
                        return (e11) source.a.d();
                    case 2:
                        return (e11) source.b.d();
                    case 3:
                        return (e11) source.c.d();
                    case 4:
                        return (e11) source.d.d();
                    default:
                        throw new IllegalArgumentException();
                }
            }
        }
    }
}
