/*
 * Runs startup components declared in a metadata Bundle. Each key whose value equals the
 * androidx_startup string is loaded as a class, kept if it implements StartupComponent, and
 * created after its dependencies. doInitialize does this recursively. It shares one in-progress
 * set per discovery to catch cycles and uses the initializedComponents map so each class is
 * created at most once. The single instance is reached through getInstance.
 */
package app.startup;

import android.content.Context;
import android.os.Bundle;
import android.os.Trace;

import com.ixvoro.free.vpn.proxy.R;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import app.analytics.AnalyticsEvents;

public final class AppInitializer {
    public static final Object lock = new Object();
    /**
     * Volatile so the double-checked test in getInstance sees a fully built instance without
     * taking the lock.
     */
    public static volatile AppInitializer sInstance;
    public final Context appContext;
    public final HashSet pendingClasses;
    public final HashMap initializedComponents;

    public AppInitializer(Context context) {
        // The application context is kept rather than the given one, so the singleton holds no
        // activity.
        this.appContext = context.getApplicationContext();
        this.pendingClasses = new HashSet();
        this.initializedComponents = new HashMap();
    }

    public static AppInitializer getInstance(Context context) {
        // Only the first caller's context is used; contexts passed later are ignored.
        if (sInstance == null) {
            Object monitor = lock;
            synchronized (monitor) {
                if (sInstance == null) {
                    sInstance = new AppInitializer(context);
                }
            }
        }

        return sInstance;
    }

    public final void discoverComponents(Bundle metadata) {
        Context context = this.appContext;
        String startupValue = context.getString(R.string.androidx_startup);
        // A null bundle does nothing.
        if (metadata != null) {
            try {
                HashSet initializing = new HashSet();
                Iterator iterator = metadata.keySet().iterator();

                while(iterator.hasNext()) {
                    String key = (String)iterator.next();
                    if (startupValue.equals(metadata.getString(key, (String)null))) {
                        Class component = Class.forName(key);
                        if (StartupComponent.class.isAssignableFrom(component)) {
                            // Keys with another value, or classes that are not StartupComponents,
                            // are skipped. pendingClasses persists across calls.
                            this.pendingClasses.add(component);
                        }
                    }
                }

                iterator = this.pendingClasses.iterator();

                while(iterator.hasNext()) {
                    this.doInitialize((Class)iterator.next(), initializing);
                }
            } catch (ClassNotFoundException e) {
                // A key naming no loadable class fails the whole discovery, wrapped in
                // IllegalStateError.
                throw new IllegalStateError(0, e);
            }
        }

    }

    public final Object doInitialize(Class component, HashSet initializing) {
        HashMap initialized = this.initializedComponents;
        boolean tracing = AnalyticsEvents.isEnabled();

        Object result;
        try {
            if (tracing) {
                Trace.beginSection(component.getSimpleName());
            }

            // This is checked before the cache. Say A depends on B and B on A: doInitialize(A)
            // marks A and recurses into B, and B's dependency A is still in the set. Reached that
            // way, the exception passes through the inner catch and arrives wrapped in
            // IllegalStateError.
            if (initializing.contains(component)) {
                StringBuilder message = new StringBuilder();
                message.append("Cannot initialize ");
                message.append(component.getName());
                message.append(". Cycle detected.");
                throw new IllegalStateException(message.toString());
            }

            if (initialized.containsKey(component)) {
                result = initialized.get(component);
                return result;
            }

            initializing.add(component);

            try {
                StartupComponent instance = (StartupComponent)component.getDeclaredConstructor().newInstance();
                List dependencies = instance.dependencies();
                if (!dependencies.isEmpty()) {
                    Iterator iterator = dependencies.iterator();

                    while(iterator.hasNext()) {
                        Class dependency = (Class)iterator.next();
                        if (!initialized.containsKey(dependency)) {
                            this.doInitialize(dependency, initializing);
                        }
                    }
                }

                result = instance.create(this.appContext);
                initializing.remove(component);
                // The result is stored even when create returns null, and containsKey still treats
                // the class as done. If create throws, the class stays in the in-progress set.
                initialized.put(component, result);
            } catch (Throwable e) {
                throw new IllegalStateError(0, e);
            }

            return result;
        } finally {
            Trace.endSection();
        }
    }
}
