/* Stand-in for androidx.databinding:databinding-runtime (not served by the registry). In place of
 * the generated mapper, a layout maps to its binding by name: layout activity_splash in package P
 * binds through P.databinding.ActivitySplashBindingImpl. */
package androidx.databinding;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public final class DataBindingUtil {
    private static DataBindingComponent defaultComponent;

    private DataBindingUtil() {
    }

    /**
     * Always null: this stub has no setDefaultComponent, which sets it in the library.
     */
    public static DataBindingComponent getDefaultComponent() {
        return defaultComponent;
    }

    public static <T extends ViewDataBinding> T setContentView(Activity activity, int layoutId) {
        activity.setContentView(layoutId);
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Binds only the content's first child; the library binds every view the layout added.
        return bind(defaultComponent, content.getChildAt(0), layoutId);
    }

    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T bind(DataBindingComponent component, View root, int layoutId) {
        String name = root.getResources().getResourceEntryName(layoutId);
        String pkg = root.getResources().getResourcePackageName(layoutId);
        StringBuilder className = new StringBuilder(pkg).append(".databinding.");
        for (String part : name.split("_")) {
            if (!part.isEmpty()) {
                className.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
            }
        }
        className.append("BindingImpl");
        try {
            Class<?> impl = Class.forName(className.toString());
            return (T) impl.getConstructor(DataBindingComponent.class, View.class).newInstance(component, root);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("No binding for layout " + name, e);
        }
    }
}
