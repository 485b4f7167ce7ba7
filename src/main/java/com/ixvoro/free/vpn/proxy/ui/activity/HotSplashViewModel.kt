/*
 * Passes its repository and ad key unchanged to FullAdViewModel, adding no behavior of its own.
 */
package com.ixvoro.free.vpn.proxy.ui.activity

import com.ixvoro.free.vpn.proxy.admob.datasource.AdmobRepository
import com.ixvoro.free.vpn.proxy.ui.model.FullAdViewModel

class HotSplashViewModel(admobRepository: AdmobRepository, adKey: Int) :
    FullAdViewModel(admobRepository, adKey) {
}
