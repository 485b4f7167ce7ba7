/*
 * Holds a shared volatile timestamp and a static value that the static initializer builds from
 * ServiceFactory(3).
 */
package app.vpn.diag;

import app.util.ServiceFactory;

public abstract class ConnectClock {

    public static volatile long timestamp;

    public static final f8.k_2 lazyValue;

    static {
        ServiceFactory factory = new ServiceFactory(3);
        lazyValue = new f8.k_2(factory);
    }
}
