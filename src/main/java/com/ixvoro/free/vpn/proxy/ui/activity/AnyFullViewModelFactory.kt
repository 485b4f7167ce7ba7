/*
 * Lets ViewModelProvider build an AnyFullViewModel around a given repository and slot key, which a
 * no-argument constructor could not receive.
 */
package com.ixvoro.free.vpn.proxy.ui.activity

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.ixvoro.free.vpn.proxy.admob.datasource.AdmobRepository

/**
 * Creates the AnyFullViewModel of the full-screen ad slot adKey on the given repository.
 */
class AnyFullViewModelFactory(
    private val admobRepository: AdmobRepository,
    private val adKey: Int
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Any requested class that AnyFullViewModel can be assigned to, ViewModel itself included,
        // gets a new instance; others throw.
        if (modelClass.isAssignableFrom(AnyFullViewModel::class.java)) {
            return AnyFullViewModel(admobRepository, adKey) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class ${modelClass.name}")
    }
}
