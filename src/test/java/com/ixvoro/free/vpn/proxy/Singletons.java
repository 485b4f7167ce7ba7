/*
 * Clears the static "instance" fields of SPUtil and PrefsStore by reflection, so the next
 * getInstance call builds a fresh singleton bound to the current test's application.
 */
package com.ixvoro.free.vpn.proxy;

import java.lang.reflect.Field;

import app.util.PrefsStore;
import com.ixvoro.free.vpn.proxy.util.SPUtil;

/**
 * Robolectric makes a new application for each test, but the app's preference singletons keep the
 * first one's files: a test class with several tests calls resetPrefs() in its @After.
 */
public final class Singletons {
    private Singletons() {
    }

    /**
     * The two fields are cleared in order, so an exception on the SPUtil field leaves the
     * PrefsStore field untouched.
     */
    public static void resetPrefs() throws ReflectiveOperationException {
        clear(SPUtil.class, "instance");
        clear(PrefsStore.class, "instance");
    }

    private static void clear(Class<?> type, String name) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        // Passing null as the target only works for a static field; for an instance field it would
        // throw.
        field.set(null, null);
    }
}
