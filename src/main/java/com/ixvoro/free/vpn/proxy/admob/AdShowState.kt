/*
 * States an ad moves through, from loading to being shown, dismissed or clicked.
 */
package com.ixvoro.free.vpn.proxy.admob

/**
 * 广告在Android App中的展示状态。
 */
enum class AdShowState {
    DEFAULT,
    LOADING,
    LOADED,
    READY_TO_SHOW,
    FAILED_TO_SHOW,
    SHOWED,
    DISMISSED,
    IMPRESSION,
    CLICKED
}
