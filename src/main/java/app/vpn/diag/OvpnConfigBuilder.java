/*
 * Rewrites a connection config text. buildConfig keeps the input lines except those whose first
 * word names a cipher or auth directive, joins the rest and trims the end. It then appends fixed
 * cipher settings and defaults chosen by looking at the original text. The static fields hold two
 * file paths built from the app cache directory when the class loads.
 */
package app.vpn.diag;

import app.ui.AppGlobals;
import g1.v0_2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public final class OvpnConfigBuilder {

    public static final String tmpOvpnPath;
    public static final String tmpUpPath;

    static {
        File cacheDir = AppGlobals.getApplication().getCacheDir();
        // A null cache directory leaves cachePath null, and it is still passed on to build both
        // paths.
        String cachePath = cacheDir != null ? cacheDir.getAbsolutePath() : null;
        tmpOvpnPath = v0_2.h(cachePath, "/tmp_ov1000.conf");
        tmpUpPath = v0_2.h(cachePath, "/tmp_u_p.conf");
    }

    /* Drops cipher/auth directives from the config, then appends fixed cipher settings
       and the default directives that the config does not already contain. */
    public static String buildConfig(String baseConfig) {
        // Matching is exact after lower-casing with Locale.ROOT, so AUTH is dropped like auth,
        // while a word such as auth-nocache is not in the set and survives.
        Set removeDirectives = g8.j.X0(new String[]{
                "cipher", "data-ciphers", "data-ciphers-fallback", "ncp-disable", "ncp-ciphers", "auth"
        });
        jb.c_2 lineIterator = new jb.c_2(baseConfig);
        Iterable lines;
        if (!lineIterator.hasNext()) {
            lines = g8.v_2.i_2;
        } else {
            Object first = lineIterator.next();
            if (!lineIterator.hasNext()) {
                lines = s5.d_2.z(first);
            } else {
                ArrayList allLines = new ArrayList<>();
                allLines.add(first);
                while (lineIterator.hasNext()) {
                    allLines.add(lineIterator.next());
                }
                lines = allLines;
            }
        }
        List retainedLines = new ArrayList();
        for (Object element : lines) {
            String line = (String) element;
            String trimmed = jb.h_2.l1(line).toString();
            boolean shouldRemove;
            // Empty lines and lines passing the ';' check are kept without being tested against
            // the set.
            if (trimmed.length() == 0) {
                shouldRemove = false;
            } else if (jb.p_2.O0(trimmed, ";", false)) {
                shouldRemove = false;
            } else {
                String firstToken = jb.h_2.i1(jb.h_2.i1(trimmed, ' '), '\t').toLowerCase(Locale.ROOT);
                t8.j.d("toLowerCase(...)", firstToken);
                shouldRemove = removeDirectives.contains(firstToken);
            }
            if (!shouldRemove) {
                retainedLines.add(element);
            }
        }
        String joined = g8.n_2.q0(retainedLines, "\n", null, null, null, 62);
        t8.j.e("<this>", joined);
        // Walks back from the last character while jc.b_2.Q holds; end + 1 is the kept length, so
        // if every character matches, end reaches -1 and the text becomes empty.
        int end = joined.length() - 1;
        while (end >= 0 && jc.b_2.Q(joined.charAt(end))) {
            end--;
        }
        String trimmedConfig = joined.subSequence(0, end + 1).toString();

        // Every appended setting starts with a newline, so an empty trimmed config yields output
        // whose first line is empty.
        StringBuilder sb = new StringBuilder(trimmedConfig);
        sb.append("\nncp-disable");
        sb.append("\ncipher AES-256-CBC");
        sb.append("\nauth SHA256");
        // Each guard inspects baseConfig rather than the filtered text.
        if (!jb.h_2.P0(baseConfig, "tls-cipher", true)) {
            sb.append("\ntls-cipher TLS-DHE-RSA-WITH-AES-256-GCM-SHA384:TLS-RSA-WITH-AES-256-GCM-SHA384");
        }
        if (!jb.h_2.P0(baseConfig, "dhcp-option DNS", true)) {
            sb.append("\ndhcp-option DNS 8.8.8.8\ndhcp-option DNS 1.1.1.1");
        }
        if (!jb.h_2.P0(baseConfig, "redirect-gateway", true)) {
            sb.append("\nredirect-gateway bypass-dhcp");
        }
        if (!jb.h_2.P0(baseConfig, "route-ipv6", true)) {
            sb.append("\npull-filter ignore \"route-ipv6\"");
        }
        if (!jb.h_2.P0(baseConfig, "ifconfig-ipv6", true)) {
            sb.append("\npull-filter ignore \"ifconfig-ipv6\"");
        }
        return sb.toString();
    }
}
