/*
 * One-line wrappers, so callers need not import AppLog: logD goes to log, and logE, logI and logW
 * go to e, i and w.
 */
package com.ixvoro.free.vpn.proxy.util

import logging.AppLog

fun logD(tag: String, msg: String) = AppLog.log(tag, msg)

fun logE(tag: String, msg: String) = AppLog.e(tag, msg)

fun logI(tag: String, msg: String) = AppLog.i(tag, msg)

fun logW(tag: String, msg: String) = AppLog.w(tag, msg)
