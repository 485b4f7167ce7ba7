/*
 * Support check for the ALGORITHMIC_DARKENING WebView feature. a tells whether the device runs API
 * 33 or later. b keeps the superclass's verdict except below API 29. There, a true verdict also
 * depends on the installed WebView package, found directly or by reflection, and on the number at
 * the start of its versionName.
 */
package l2;

import android.content.pm.PackageInfo;
import android.os.Build;
import android.webkit.WebView;

import java.lang.reflect.InvocationTargetException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Algorithmic darkening feature; below API 29 the WebView major version must
 * be at least 105.
 */
public final class AlgorithmicDarkeningFeature extends c_2 {
    /**
     * Matches the leading digits of versionName. For example, "105.0.5195.136" yields 105.
     */
    public final Pattern versionPattern = Pattern.compile("\\A\\d+");

    public AlgorithmicDarkeningFeature() {
        super("ALGORITHMIC_DARKENING", "ALGORITHMIC_DARKENING");
    }

    @Override
    public final boolean a() {
        // From API 33 the framework path is used.
        return Build.VERSION.SDK_INT >= 33;
    }

    @Override
    public final boolean b() {
        boolean supported = super.b();
        if (supported) {
            int version = Build.VERSION.SDK_INT;
            // Below API 29 the WebView package version must be at least 105.
            if (version < 29) {
                int unusedInit = k2.b_2.a;
                PackageInfo packageInfo;
                // API 26 and later expose the package directly. Older releases use a reflective
                // lookup, and any reflection failure counts as no package.
                if (version >= 26) {
                    packageInfo = WebView.getCurrentWebViewPackage();
                } else {
                    packageInfo = null;
                    try {
                        packageInfo = k2.b_2.a();
                    } catch (ClassNotFoundException | IllegalAccessException | InvocationTargetException | NoSuchMethodException ignored) {
                    }
                }
                if (packageInfo == null) {
                    // No package from either lookup means unsupported, not a fallback to the
                    // superclass's answer.
                    return false;
                }
                Matcher m =
                        this.versionPattern.matcher(packageInfo.versionName);
                // A versionName without leading digits counts as unsupported.
                return m.find()
                        && Integer.parseInt(
                                packageInfo.versionName.substring(m.start(),
                                        m.end())) >= 105;
            }
        }
        // From API 29 on, or when the superclass says false, its answer stands unchanged.
        return supported;
    }
}
