/*
 * Declares an object reachable only within this file.
 */
package com.ixvoro.free.vpn.proxy.ui.model.factory

private object Lock
