/*
 * Keeps a busy level for each server, fetched from two HTTP sources, and serves it to callers by
 * server title. refresh throttles calls and marks a cycle as running. fetchLoads then starts both
 * requests and shares a claim flag and a pending-source counter, which loop_end and onLoadFailed
 * use to settle each source. The first payload that applyPayload accepts replaces the whole map
 * and notifies listeners. fetching drops once a cycle succeeds or every source has settled.
 * getLoad reads the current map without locking and filters out stale entries.
 */
package app.serverload;

import app.cloud.ErrorCallback;
import app.dispatch.CallbackDispatcher;
import app.dispatch.ServerFetchHandler;
import app.http.ApiClientFactory;
import app.log.AppLog;

import com.ixvoro.free.vpn.proxy.http.ObservableInterface;
import com.google.android.gms.internal.ads.y0;

import g7.g_2;
import g7.h_2;
import g7.i;

import g8.w_2;

import i7.k_2;
import i7.l_2;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import jb.n_2;
import jb.o_2;

import vb.c0_2;

/**
 * In-memory cache of server load, keyed by the trimmed, lower-cased server name.
 * The map is replaced as a whole on each successful update.
 */
public abstract class ServerLoadCache {
    /** Keys are trimmed and lower-cased. */
    public static volatile Object cache = w_2.i;
    /** Notified after each successful cache update. */
    public static final CopyOnWriteArrayList listeners = new CopyOnWriteArrayList();
    // Start time of the last fetch; refresh() keeps at least REFRESH_MIN_GAP_MS
    // between fetches unless forced.
    public static long lastFetchMs = 0L;
    /**
     * Example: an unforced call 30 s after the last fetch started returns at once; one 61 s after
     * proceeds if no cycle is running.
     */
    private static final long REFRESH_MIN_GAP_MS = 60000L;

    /** True while a fetch cycle is running. */
    public static boolean fetching;

    /** Returns null if no usable data cached or the entry is older than its stale gate. */
    public static ServerLoadEntry getLoad(ProtocolChooser chooser) {

        // Any exception here, such as a failed cast, becomes a null result, so callers only need
        // to handle null.
        try {
            // The title goes through the same calls that applyPayload uses on index keys, so
            // lookups match stored keys; a title that ends up empty returns null.
            String key = jb.h_2.l1(chooser.title).toString().toLowerCase(java.util.Locale.US);
            if (key.length() == 0) return null;
            ServerLoadEntry e = (ServerLoadEntry) ((Map) cache).get(key);
            if (e == null) return null;
            long age = System.currentTimeMillis() - e.sampledAtMs;
            // Example: staleAfterSec 600 and an entry sampled 700 s ago give an age of 700000 ms,
            // above 600000, so null is returned; at 500 s the entry comes back.
            return (age <= e.staleAfterSec * 1000L) ? e : null;
        } catch (Exception ex) {
            ex.getMessage();
            return null;
        }
    }

    public static void refresh(boolean force) {

        try {
            long now = System.currentTimeMillis();
            // A lastFetchMs of 0 means no fetch has started, so the first call is never throttled;
            // force bypasses only this time gate, not the running check below.
            if (!force && lastFetchMs > 0L && now - lastFetchMs < REFRESH_MIN_GAP_MS) return; // throttled
            if (fetching) return;
            // Recorded before the fetch starts, so the gap is measured from the start of the
            // cycle, not its end.
            lastFetchMs = now;
            fetching = true;
            fetchLoads();
        } catch (Exception ex) {
            // Do not leave the cycle marked as running after a failure.
            fetching = false;
            ex.getMessage();
        }
    }

    /** Reads a number or a numeric string as a long; null otherwise. */
    public static Long asLong(g7.e_2 e) {
        if (e == null || e instanceof g_2) return null;
        try {
            if (!(e instanceof i)) return null;
            i p = e.d();
            Object v = p.i;
            if (v instanceof Number) return p.e().longValue();
            if (v instanceof String) {
                String s = jb.h_2.l1(p.h()).toString();
                // A string the guard accepts is parsed as a double and cast, which truncates any
                // fraction toward zero; rejected text gives null.
                Double d = n_2.F0(s) ? Double.parseDouble(s) : null;
                return d != null ? (long) (double) d : null;
            }
            return null;
        } catch (Exception ex) {
            return null;
        }
    }

    /** Returns the trimmed text of a string, number or boolean primitive, or null if missing or blank. */
    public static String asString(g7.e_2 e) {
        if (e == null || e instanceof g_2) return null;
        try {
            String s;
            if (!(e instanceof i)) return null;
            i p = e.d();
            Object v = p.i;
            if (v instanceof String) s = p.h();
            else if ((v instanceof Number) || (v instanceof Boolean)) s = p.toString();
            else return null;
            s = s != null ? jb.h_2.l1(s).toString() : null;
            // An empty result is reported as null, so callers treat blank and absent values alike.
            return (s != null && s.length() > 0) ? s : null;
        } catch (Exception ex) {
            return null;
        }
    }

    public static ServerLoadEntry parseEntry(g7.e_2 el, long now, long staleAfterSec) {
        if (el == null || !(el instanceof h_2)) return null;
        h_2 o = el.a();
        Long busyRaw = asLong(o.e("busy"));
        // An entry without a readable busy value is dropped instead of defaulting to a level.
        Integer busy = busyRaw != null ? (int) (long) busyRaw : null;
        if (busy == null) return null;

        Long sampledAt = null;
        g7.e_2 asOf = o.e("asOf");
        if (asOf != null && !(asOf instanceof g_2)) {
            Long numMs = asLong(asOf);
            if (numMs != null) {
                // A numeric asOf is an age in seconds before `now`.
                long ts = numMs >= 0L ? numMs : 0L;
                // Here now is the payload's updated_at, not the local clock. Example: asOf 30
                // gives now − 30000; a negative asOf is floored to 0, giving now.
                sampledAt = now - ts * 1000L;
            } else {
                String s = asString(asOf);
                if (s != null) {
                    sampledAt = parseDate(s);
                    if (sampledAt == null) {
                        // Text that matches no parseDate pattern is retried through o_2.H0; a
                        // number from there is used as an age in seconds, as in the numeric
                        // branch.
                        Number num = o_2.H0(s);
                        if (num != null) {
                            long value = num.longValue();
                            long ts = value >= 0L ? value : 0L;
                            sampledAt = now - ts * 1000L;
                        }
                    }
                }
            }
        }
        // Without a usable asOf the entry is rejected rather than assumed fresh.
        if (sampledAt == null) return null;

        // Every entry from one payload gets the same staleAfterSec, so each expires that many
        // seconds after its own sampledAtMs.
        return new ServerLoadEntry(ua.w_2.d(busy, 0, 3), sampledAt, staleAfterSec,
                asString(o.e("hint")));
    }

    public static Long parseDate(String s) {
        if (jb.h_2.Y0(s)) return null;
        String[] patterns = {
                "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                "yyyy-MM-dd'T'HH:mm:ss'Z'",
                "yyyy-MM-dd'T'HH:mm:ss.SSSX",
                "yyyy-MM-dd'T'HH:mm:ssX",
                "yyyy-MM-dd'T'HH:mm:ss.SSSXXX",
                "yyyy-MM-dd'T'HH:mm:ssXXX",
        };
        // Patterns are tried in order, and the first successful parse wins.
        for (String pat : patterns) {
            try {
                // A new formatter for each attempt avoids sharing a SimpleDateFormat, whose
                // instances are not thread-safe.
                SimpleDateFormat fmt = new SimpleDateFormat(pat, java.util.Locale.US);
                // UTC applies to the patterns with a literal 'Z', which read no offset; the X
                // patterns take the offset from the text.
                fmt.setTimeZone(TimeZone.getTimeZone("UTC"));
                Date d = fmt.parse(s);
                if (d != null) return d.getTime();
            } catch (Exception ignored) { }
        }
        return null;
    }

    /**
     * Parses a load payload and replaces the cache with its entries. Returns false when the
     * payload reports an error, lacks a timestamp or index, or yields no usable entries.
     */
    public static boolean applyPayload(h_2 root) {
        String err = asString(root.e("error"));
        // Any non-blank error text rejects the whole payload and keeps the current cache.
        if (err != null && !jb.h_2.Y0(err)) return false;
        g7.e_2 updatedEl = root.e("updated_at");
        Long updatedMs = null;
        if (updatedEl != null && !(updatedEl instanceof g_2)) {
            String us = asString(updatedEl);
            // Text is tried first as a date; the numeric branch runs when that gives no time.
            if (us != null) {
                updatedMs = parseDate(us);
            }
            if (updatedMs == null) {
                Long num = asLong(updatedEl);
                if (num != null) {
                    // Example: 5000 becomes 5000000 ms, while 10^12 and above are kept as
                    // milliseconds.
                    long u = num;
                    // Values below 10^12 are taken as seconds.
                    updatedMs = u < 1_000_000_000_000L ? u * 1000L : u;
                }
            }
        }
        if (updatedMs == null) return false;
        long updatedAtMs = updatedMs;
        g7.e_2 idxEl = root.e("index");
        if (idxEl == null || !(idxEl instanceof h_2)) return false;
        h_2 index = idxEl.a();
        // An index with a zero count in index.i.l is rejected before any parsing.
        if (index.i.l == 0) return false;

        // stale_after_sec below 60s is ignored; the default is 600s.
        Long sasRaw = asLong(root.e("stale_after_sec"));
        long staleAfter = sasRaw != null && sasRaw >= 60L
                ? sasRaw : 600L;
        Map parsed = new HashMap(index.i.l);
        Iterator<Map.Entry<String, g7.e_2>> iInner = ((l_2) index.i.entrySet()).iterator();
        while (iInner.hasNext()) { Map.Entry<String, g7.e_2> next = ((k_2) iInner).a();
            String key = next.getKey();
            g7.e_2 v = next.getValue();
            try {
                // Entries are timed against updated_at, so asOf ages count back from when the
                // payload was produced.
                ServerLoadEntry entry = parseEntry(v, updatedAtMs, staleAfter);
                if (entry == null) continue;
                // Keys that differ only in case map to one entry, and the one iterated last
                // overwrites the others.
                String norm = jb.h_2.l1(key).toString().toLowerCase(java.util.Locale.US);
                if (norm.length() == 0) continue;
                parsed.put(norm, entry);
            } catch (Exception ex) {
                // A malformed entry is logged and skipped so it does not discard the rest of the
                // payload.
                AppLog.E("ServerLoad", "skip bad load key=" + key + ": " + ex.getMessage());
            }
        }

        if (!parsed.isEmpty()) {
            // A payload with no usable entries leaves the previous map in place. Assigning a fully
            // built map to the volatile field means getLoad sees either the old map or the new
            // one, never a half-filled one.
            cache = parsed;
            Iterator<s8.a_2> itOuter = listeners.iterator();
            while (itOuter.hasNext()) { s8.a_2 l = itOuter.next();
                // Listener exceptions are swallowed so the remaining listeners still run and the
                // method still returns true.
                try { l.e(); } catch (Exception ex) {
                    ex.getMessage();
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Handles one source's response. The first source whose payload applies wins and ends the
     * cycle; fetching is cleared once every source has settled without success.
     */
    public static final void loop_end(AtomicBoolean cGate, AtomicInteger settled, String src, c0_2 body) {
        String json = "";
        if (body != null) {
            try {
                String text;
                try {
                    // If reading throws, the body and the error go to q5.a_2.j and the error is
                    // rethrown to the outer catch, which leaves json empty.
                    text = body.q();
                } catch (Throwable t) {
                    q5.a_2.j(body, t);
                    throw t;
                }
                body.close();
                if (text != null) json = text;
            } catch (Exception ex) { ex.getMessage(); }
        }
        if (json.length() == 0) {
            AppLog.E("ServerLoad", "load " + src + " empty");
            // An empty or unreadable body settles this source without a claim; fetching clears
            // only if this was the last pending source and no source holds the gate.
            if (settled.decrementAndGet() == 0 && !cGate.get()) fetching = false;
            return;
        }
        // Holding the gate stops two sources from applying at once; a source that finds it taken
        // returns without decrementing settled.
        if (!cGate.compareAndSet(false, true)) {
            AppLog.E("ServerLoad", "load " + src + " ignored (already settled)");
            return;
        }
        boolean applied = false;
        // A parse failure leaves applied false and falls into the release path below.
        if (!jb.h_2.Y0(json)) {
            try {
                g7.e_2 rootEl = d7.z_2.G(json);
                if (rootEl instanceof h_2) applied = applyPayload(rootEl.a());
            } catch (Exception ex) { ex.getMessage(); }
        }
        if (applied) {
            AppLog.E("ServerLoad", "load " + src + " ok keys=" + ((Map) cache).size());
            fetching = false;
        } else {
            cGate.set(false); // release so the next source can claim
            AppLog.E("ServerLoad", "load " + src + " unusable");
            // Trace: an empty mirror body takes settled from 2 to 1. The main source then claims,
            // fails to apply, releases and takes settled to 0, so fetching clears.
            if (settled.decrementAndGet() == 0 && !cGate.get()) fetching = false;
        }
    }

    public static final void onLoadFailed(AtomicInteger settled, AtomicBoolean cGate, String src, String reason) {
        AppLog.E("ServerLoad", "load " + src + " failed: " + reason);
        // A transport failure never claims the gate, so only the pending count changes.
        if (settled.decrementAndGet() == 0 && !cGate.get()) fetching = false;
    }

    public static void fetchLoads() {
        // CAS gate: the first source whose payload applies wins. settled counts the two sources
        // still pending so fetching can be cleared once both have failed.
        final AtomicBoolean cGate = new AtomicBoolean(false);
        final AtomicInteger settled = new AtomicInteger(2);
        // The loaded and failed handlers take the gate and counter in opposite argument orders,
        // which match loop_end and onLoadFailed respectively.
        ErrorCallback mirrorLoaded = new ErrorCallback(cGate, settled, 2);
        ErrorCallback mirrorFailed = new ErrorCallback(settled, cGate, 3);
        try {
            ObservableInterface api = ApiClientFactory.create(
                    "https://mirror.loadfeed.example/");
            // A missing client or call is reported through mirrorFailed, so the counter still
            // counts this source down.
            if (api != null) {
                p7.b_2<c0_2> call = api.loadServerLoad_github();
                if (call != null) {
                    p7.b_2 subscribed = call.d(e8.f_2.a);
                    q7.e_2 mainScheduler = q7.b_2.a;
                    // The throw happens inside the try, so the catch below turns a missing
                    // scheduler into a failure with that message.
                    if (mainScheduler == null) {
                        throw new NullPointerException("scheduler == null");
                    }
                    subscribed.a(mainScheduler)
                            .b(new x7.c_2(new CallbackDispatcher(26, new ServerFetchHandler(11, mirrorLoaded)), new CallbackDispatcher(23, new ServerFetchHandler(8, mirrorFailed))));
                } else mirrorFailed.j("no client");
            } else mirrorFailed.j("no client");
        } catch (Exception ex) { ex.getMessage();

            // Exceptions go to the failure handler with their message, which may be null.
            mirrorFailed.j(ex.getMessage());
        }
        // The main source is set up even when the mirror setup failed.
        final ErrorCallback serverLoaded = new ErrorCallback(cGate, settled, 4);
        final ErrorCallback serverFailed = new ErrorCallback(settled, cGate, 5);
        try {
            // The request body is a small map serialised to JSON with fixed values.
            HashMap body = new HashMap();
            body.put("p", "aosu");
            body.put("t", 0);
            body.put("v", "310000446");
            y0 gson = new y0(1);
            String json = gson.g(body);
            // The JSON string is wrapped as a request body with a UTF-8 JSON media type for the
            // POST.
            wb.d_2 reqBody = v0.a_2.e(json, wb.c_2.a("application/json;charset=utf-8"));
            ObservableInterface api = ApiClientFactory.create("https://api.loadfeed.example/");
            if (api != null) {
                p7.b_2<c0_2> call = api.loadServerLoad(reqBody);
                if (call != null) {
                    p7.b_2 subscribed = call.d(e8.f_2.a);
                    q7.e_2 mainScheduler = q7.b_2.a;
                    if (mainScheduler == null) {
                        throw new NullPointerException("scheduler == null");
                    }
                    subscribed.a(mainScheduler)
                            .b(new x7.c_2(new CallbackDispatcher(24, new ServerFetchHandler(9, serverLoaded)), new CallbackDispatcher(25, new ServerFetchHandler(10, serverFailed))));
                } else serverFailed.j("no client");
            } else serverFailed.j("no client");
        } catch (Exception ex) { ex.getMessage();

            serverFailed.j(ex.getMessage());
        }
    }
}
