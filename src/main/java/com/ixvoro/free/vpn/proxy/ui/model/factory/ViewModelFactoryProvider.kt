/*
 * Contract for building the splash, hot splash and general full-screen view model factories from a
 * context and an ad key.
 */
package com.ixvoro.free.vpn.proxy.ui.model.factory

import android.content.Context
import com.ixvoro.free.vpn.proxy.ui.activity.AnyFullViewModelFactory
import com.ixvoro.free.vpn.proxy.ui.activity.HotSplashViewModelFactory
import com.ixvoro.free.vpn.proxy.ui.activity.SplashViewModelFactory

/**
 * The injector property returns DefaultViewModelProvider as this type.
 */
interface ViewModelFactoryProvider {
    fun provideSplashViewModelFactory(context: Context, adKey: Int): SplashViewModelFactory
    fun provideHotSplashViewModelFactory(context: Context, adKey: Int): HotSplashViewModelFactory
    fun provideAnyFullViewModelFactory(context: Context, adKey: Int): AnyFullViewModelFactory
}
