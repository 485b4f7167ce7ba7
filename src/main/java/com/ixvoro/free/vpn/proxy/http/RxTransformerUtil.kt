/*
 * One reusable Rx transformer, applied with compose, that runs the upstream's subscription on the
 * io pool and delivers every emission and terminal event on the Android main thread.
 */
package com.ixvoro.free.vpn.proxy.http

import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

object RxTransformerUtil {

    /**
     * The request runs on the io scheduler and its result is delivered on the main thread.
     */
    fun <T> observableIO2Main(): ObservableTransformer<T, T> {
        return ObservableTransformer { upstream ->
            upstream.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        }
    }
}
