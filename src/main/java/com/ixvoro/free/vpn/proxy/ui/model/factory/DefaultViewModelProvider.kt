package com.ixvoro.free.vpn.proxy.ui.model.factory

import android.content.Context
import com.ixvoro.free.vpn.proxy.admob.datasource.AdmobCacheDataSource
import com.ixvoro.free.vpn.proxy.admob.datasource.AdmobDataSource
import com.ixvoro.free.vpn.proxy.admob.datasource.AdmobRepository
import com.ixvoro.free.vpn.proxy.ui.activity.AnyFullViewModelFactory
import com.ixvoro.free.vpn.proxy.ui.activity.HotSplashViewModelFactory
import com.ixvoro.free.vpn.proxy.ui.activity.SplashViewModelFactory
import kotlinx.coroutines.Dispatchers

/**
 * The view model factories the ad screens use.
 */
val injector: ViewModelFactoryProvider get() = DefaultViewModelProvider

/**
 * Private object, so it is reachable only from this file; other files go through injector.
 */
private object DefaultViewModelProvider : ViewModelFactoryProvider {

    /**
     * Each call builds a new repository and a new AdmobDataSource. The cache is the shared
     * AdmobCacheDataSource.instance, and work runs on Dispatchers.Main.
     */
    private fun getAdmobRepository(
        context: Context
    ): AdmobRepository {
        return AdmobRepository(
            AdmobDataSource(context),
            AdmobCacheDataSource.instance,
            Dispatchers.Main
        )
    }

    override fun provideSplashViewModelFactory(context: Context, adKey: Int): SplashViewModelFactory {
        return SplashViewModelFactory(
            getAdmobRepository(context),
            adKey
        )
    }

    override fun provideHotSplashViewModelFactory(context: Context, adKey: Int): HotSplashViewModelFactory {
        return HotSplashViewModelFactory(
            getAdmobRepository(context),
            adKey
        )
    }

    override fun provideAnyFullViewModelFactory(context: Context, adKey: Int): AnyFullViewModelFactory {
        return AnyFullViewModelFactory(
            getAdmobRepository(context),
            adKey
        )
    }
}
