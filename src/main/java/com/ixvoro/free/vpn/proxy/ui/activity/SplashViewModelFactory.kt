/*
 * Supplies ViewModelProvider with FullAdViewModel instances, since that class needs a repository
 * and a slot key in its constructor.
 */
package com.ixvoro.free.vpn.proxy.ui.activity

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.ixvoro.free.vpn.proxy.admob.datasource.AdmobRepository
import com.ixvoro.free.vpn.proxy.ui.model.FullAdViewModel

/**
 * Creates the FullAdViewModel of the full-screen ad slot adKey on the given repository.
 */
class SplashViewModelFactory(
    private val admobRepository: AdmobRepository,
    private val adKey: Int
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Passes for FullAdViewModel and any of its supertypes; the provider caches the result, so
        // create runs once per owner and key.
        if (modelClass.isAssignableFrom(FullAdViewModel::class.java)) {
            return FullAdViewModel(admobRepository, adKey) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class ${modelClass.name}")
    }
}
