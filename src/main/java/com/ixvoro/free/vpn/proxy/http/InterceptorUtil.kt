/*
 * OkHttp helpers: a URL rewrite driven by a JVM system property, and three interceptors that log
 * each call, add fixed headers and redirect requests. toBackend has a String overload for code
 * outside OkHttp and an HttpUrl overload, which backendInterceptor applies to each request. The
 * property is read on every call, so setting or clearing it affects the next request without
 * rebuilding any client.
 */
package com.ixvoro.free.vpn.proxy.http

import com.ixvoro.free.vpn.proxy.BuildConfig
import com.ixvoro.free.vpn.proxy.util.logD
import com.ixvoro.free.vpn.proxy.util.logE
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Interceptor

object InterceptorUtil {

    private const val TAG = "HttpUtil"

    /**
     * System property that points every backend and geo request at one local address, for
     * example "http://127.0.0.1:8080". Unset, the URLs in the code are used as they are.
     */
    const val BACKEND_PROPERTY = "vpn.backend"

    /**
     * The one place where a fixed URL is swapped for the configured backend: scheme, host and
     * port change, path and query stay.
     */
    fun toBackend(url: String): String {
        // A string that OkHttp cannot parse as an http or https URL comes back unchanged instead
        // of failing.
        val httpUrl = url.toHttpUrlOrNull() ?: return url
        return toBackend(httpUrl).toString()
    }

    fun toBackend(url: HttpUrl): HttpUrl {
        // A missing, blank or unparsable property means no rewrite; trim lets a value with stray
        // spaces still parse.
        val local = System.getProperty(BACKEND_PROPERTY)?.trim()?.toHttpUrlOrNull() ?: return url
        // Ports compare as effective ports, so an https URL with no explicit port matches a
        // backend on 443. Returning the same instance lets backendInterceptor skip rebuilding the
        // request.
        if (url.scheme == local.scheme && url.host == local.host && url.port == local.port) {
            return url
        }
        // Only scheme, host and port come from the property, so path, query and fragment survive.
        // For example, an https request for /v1/list?a=1 goes over http to the property's host and
        // port with the same /v1/list?a=1.
        return url.newBuilder()
            .scheme(local.scheme)
            .host(local.host)
            .port(local.port)
            .build()
    }

    /**
     * Logs each request and its answer (code and time) through the app's log.
     */
    fun logInterceptor(): Interceptor {
        return Interceptor { chain ->
            val request = chain.request()
            val start = System.nanoTime()
            logD(TAG, "--> ${request.method} ${request.url}")
            try {
                val response = chain.proceed(request)
                // Converts nanoseconds to milliseconds by integer division, so 1_999_999 ns logs
                // as 1ms.
                val ms = (System.nanoTime() - start) / 1_000_000
                logD(TAG, "<-- ${response.code} ${request.url} (${ms}ms)")
                response
            } catch (e: Exception) {
                logE(TAG, "<-- failed ${request.url}: ${e.message}")
                // Rethrown after logging, so the failure still reaches the caller unchanged.
                throw e
            }
        }
    }

    /**
     * Adds the headers every request carries.
     */
    fun headerInterceptor(): Interceptor {
        return Interceptor { chain ->
            val request = chain.request().newBuilder()
                .header("Accept", "application/json")
                .header("User-Agent", "${BuildConfig.APPLICATION_ID}/${BuildConfig.VERSION_NAME}")
                .build()
            // header() replaces any value already set under these names rather than adding a
            // second one.
            chain.proceed(request)
        }
    }

    /**
     * Sends the request to the configured backend address when one is set (see toBackend).
     */
    fun backendInterceptor(): Interceptor {
        return Interceptor { chain ->
            val request = chain.request()
            val url = toBackend(request.url)
            // HttpUrl equality compares the whole URL, so an unchanged one proceeds with the
            // original request object.
            if (url == request.url) {
                chain.proceed(request)
            } else {
                chain.proceed(request.newBuilder().url(url).build())
            }
        }
    }
}
