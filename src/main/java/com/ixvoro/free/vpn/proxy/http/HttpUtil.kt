package com.ixvoro.free.vpn.proxy.http

import android.text.TextUtils
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object HttpUtil {

    private const val TAG = "HttpUtil"
    private var mRetrofit: Retrofit? = null

    private fun createClient(url: String, onCreated: (OkHttpClient)->Unit) {
        val httpClient = OkHttpClient.Builder()
            .addInterceptor(InterceptorUtil.logInterceptor())
            .addInterceptor(InterceptorUtil.headerInterceptor())
            .addInterceptor(InterceptorUtil.backendInterceptor())
            .build();
        onCreated(httpClient)

    }
    private fun createRetrofit(baseUrl: String) {
        // An empty baseUrl falls back to the default host. Retrofit rejects a base URL that does
        // not end in "/". A configured local backend (vpn.backend) replaces scheme, host and port.
        val url = InterceptorUtil.toBackend(if (TextUtils.isEmpty(baseUrl)) "https://i.service.example/" else baseUrl)

        // OkHttp runs application interceptors in the order they are added, so logging wraps the
        // header interceptor, which wraps backendInterceptor.
        val httpClient = OkHttpClient.Builder()
            .addInterceptor(InterceptorUtil.logInterceptor())
            .addInterceptor(InterceptorUtil.headerInterceptor())
            .addInterceptor(InterceptorUtil.backendInterceptor())
            .build();

        mRetrofit = Retrofit.Builder()
            .baseUrl(url)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .client(httpClient)
            .build();
    }

    /**
     * Every call builds a new client and Retrofit instance and replaces mRetrofit before creating
     * the service.
     */
    fun getInterface(url: String): ObservableInterface? {
        // 获取到一个Service接口
        createRetrofit(url)
        return mRetrofit?.create(ObservableInterface::class.java)
    }

}
