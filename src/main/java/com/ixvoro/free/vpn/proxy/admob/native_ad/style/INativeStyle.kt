package com.ixvoro.free.vpn.proxy.admob.native_ad.style

/**
 * <pre>
 * description: 原生广告样式接口
 * </pre>
 */
interface INativeStyle {
    /**
     * 获取被膜页布局文件
     */
    fun getAdmobLayoutId(): Int
}
