/*
 * Abstract base for native ad styles; it adds nothing to INativeStyle.
 */
package com.ixvoro.free.vpn.proxy.admob.native_ad.style

abstract class BaseNativeStyle : INativeStyle {

}
