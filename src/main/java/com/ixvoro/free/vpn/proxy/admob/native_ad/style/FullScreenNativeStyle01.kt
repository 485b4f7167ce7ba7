/*
 * Gives one full-screen native ad style its layout resource.
 */
package com.ixvoro.free.vpn.proxy.admob.native_ad.style

import com.ixvoro.free.vpn.proxy.R

class FullScreenNativeStyle01 : BaseNativeStyle() {
    /**
     * 获取admob被膜页布局文件
     */
    override fun getAdmobLayoutId(): Int {
        // The same fixed resource id is returned on every call.
        return R.layout.admob_result_native_static_ad_layout_01
    }

}
