/*
 * Hands out values on demand through Function0.invoke(), building a new object on every call
 * rather than caching one.
 */
package app.util;

import android.os.Handler;
import android.os.Looper;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function0;

/**
 * index chooses what invoke() returns: 2 the main-thread handler, 3 the state-name map; any other
 * index returns Unit.INSTANCE.
 */
public final class ServiceFactory implements Function0<Object> {
    public final int index;

    public ServiceFactory(int index) {
        this.index = index;
    }

    @Override
    public final Object invoke() {
        int index = this.index;
        switch (index) {
            case 2:
                // Each call creates a separate Handler, all bound to the main looper.
                return new Handler(Looper.getMainLooper());
            case 3:
                // mapOf keeps insertion order, and the values are Long, so lookups must compare
                // against Long rather than Integer.
                return MapsKt.mapOf(new Pair[]{new Pair<>("WAIT", 2L), new Pair<>("GET_CONFIG", 5L), new Pair<>("CONNECTED", 1L), new Pair<>("EXITING", 4L)});
            default:
                break;
        }
        return Unit.INSTANCE;
    }
}
