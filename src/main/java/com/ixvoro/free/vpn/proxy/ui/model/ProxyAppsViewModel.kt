/*
 * Builds a sorted list of installed apps for a proxy app picker and publishes it through mAppData.
 * getAppData runs the work inside ThreadPoolUtil.execute, and getAppList chooses how to list apps
 * based on the SDK level. The chosen path builds AppInfoBean entries, sort orders them by first
 * letter, and the result is posted. The last constructor argument of each entry is true when the
 * package is absent from the saved proxyIgnore set.
 */
package com.ixvoro.free.vpn.proxy.ui.model

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.LauncherApps
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.os.UserManager
import android.text.TextUtils

import androidx.core.graphics.drawable.toBitmap
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.ixvoro.free.vpn.proxy.base.bean.AppInfoBean
import com.ixvoro.free.vpn.proxy.util.SPUtil
import com.ixvoro.free.vpn.proxy.util.ThreadPoolUtil

import java.util.ArrayList
import java.util.Collections
import java.util.Comparator

class ProxyAppsViewModel : ViewModel() {
    val mAppData = MutableLiveData<ArrayList<AppInfoBean>>()

    fun getAppData(context: Context) {
        ThreadPoolUtil.execute {
            getAppList(context) {
                // postValue is used because this callback runs inside the ThreadPoolUtil task, and
                // LiveData then delivers the value on the main thread.
                mAppData.postValue(it)
            }
        }
    }

    private fun getAppList(cx: Context, block: (list: ArrayList<AppInfoBean>) -> Unit) {
        // The check is strictly greater than LOLLIPOP, so API 22 and up use LauncherApps while API
        // 21 uses getInstalledPackages. Both branches sort the list before calling block.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            getAppListUpL(cx) { list ->
                sort(list)
                block(list)
            }
        } else {
            getAppListBelowL(cx) { list ->
                sort(list)
                block(list)
            }
        }
    }

    /**
     * 获取安装的应用列表，新API,可隐藏应用,eg:微信分身
     */
    private fun getAppListUpL(cx: Context, block: (list: ArrayList<AppInfoBean>) -> Unit) {
        val pm = cx.packageManager
        val launcherApps = cx.getSystemService(Context.LAUNCHER_APPS_SERVICE) as LauncherApps
        val userManager = cx.getSystemService(Context.USER_SERVICE) as UserManager
        // Looping over every user profile lets launcher apps from other profiles, such as a work
        // profile, appear, not only those of the current user.
        val profiles = userManager.userProfiles ?: emptyList()

        val list: ArrayList<AppInfoBean> = ArrayList()
        val proxyIgnore = SPUtil.getInstance(cx).proxyIgnore

        for (profile in profiles) {
            // There is one entry per launcher activity; a package with two launcher activities is
            // listed once.
            var activityList = launcherApps.getActivityList(null, profile)
            if (activityList.isNullOrEmpty()) continue
            activityList.forEach { app ->
                var applicationInfo: ApplicationInfo? = null
                val componentName = app.componentName
                try {
                    // This lookup goes through the current user's package manager, so a package
                    // found only in another profile can throw here and is then skipped.
                    applicationInfo = pm.getApplicationInfo(componentName.packageName, 0)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                // The app's own package is left out, and so is any package whose ApplicationInfo
                // lookup threw or that is already listed.
                if (componentName.packageName != cx.packageName && applicationInfo != null
                    && list.none { it.packageName == componentName.packageName }) {
                    var appName = try {
                        pm.getApplicationLabel(applicationInfo).toString()
                    } catch (e: Exception) {
                        e.printStackTrace()
                        ""
                    }
                    // A blank label, whether the app's real label or the fallback from a failed
                    // lookup, drops the app from the list.
                    if (!TextUtils.isEmpty(appName)) {
                        // true when the app is a system app or an updated system app
                        val systemApp = !((applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM) == 0
                                && (applicationInfo.flags and ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0)
                        val info = AppInfoBean(componentName.packageName
                                , appName
                                , app.getIcon(0)
                                , systemApp
                                , !proxyIgnore.contains(componentName.packageName))
                        list.add(info)
                    }
                }
            }
        }
        block(list)
    }

    /**
     * 获取安装的应用列表，API<=21
     */
    private fun getAppListBelowL(cx: Context, block: (list: ArrayList<AppInfoBean>) -> Unit) {
        val list: ArrayList<AppInfoBean> = ArrayList()
        val proxyIgnore = SPUtil.getInstance(cx).proxyIgnore

        val packageManager = cx.packageManager
        // Unlike the LauncherApps path, this includes packages without a launcher activity, this
        // app itself and apps with empty labels.
        val packageInfoList = packageManager?.getInstalledPackages(0)
        packageInfoList?.let { pkgList ->
            for (i in pkgList.indices) {
                val appName = (pkgList[i].applicationInfo.loadLabel(
                    packageManager
                )).toString()
                val packageName = (pkgList[i]).packageName
                // The icon is rasterised with toBitmap and wrapped again as a BitmapDrawable.
                val icon =
                    pkgList[i].applicationInfo.loadIcon(packageManager).toBitmap()
                // Only FLAG_SYSTEM counts here, while the LauncherApps path also accepts
                // FLAG_UPDATED_SYSTEM_APP.
                val systemApp = (pkgList[i].applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM) != 0
                val info = AppInfoBean(packageName, appName,
                    BitmapDrawable(icon),
                    systemApp,
                    !proxyIgnore.contains(packageName)
                    )
                list.add(info)
            }
        }
        block(list)
    }

    /**
     * Sorts in place by the first character only. Collections.sort is stable, so names that share
     * a first letter keep the order in which they were gathered.
     */
    private fun sort(listdata: MutableList<AppInfoBean>) {
        try {
            Collections.sort(listdata, object : Comparator<AppInfoBean> {
                override fun compare(info0: AppInfoBean, info1: AppInfoBean): Int {
                    if (info0.appName.isNotEmpty() && info1.appName.isNotEmpty()) {
                        return compareByLetter(info0.appName[0], info1.appName[0])
                    }

                    // An empty name sorts before a non-empty one.
                    return info0.appName.length.compareTo(info1.appName.length)
                }

                private fun compareByLetter(c1: Char, c2: Char): Int {
                    // Any character at or above 'a' is shifted down by 32. For example, 'b' (98)
                    // becomes 66, the same as 'B'. 'A' stays 65, so "bank" against "Apple" returns
                    // 1 and Apple comes first.
                    val ac1 = if (c1 >= 'a') c1.code - 32 else c1.code
                    val ac2 = if (c2 >= 'a') c2.code - 32 else c2.code
                    return ac1 - ac2
                }
            })
        } catch (e: java.lang.Exception) {
            // If the sort fails, the error is only printed, and getAppList still passes the list
            // on to block.
            e.printStackTrace()
        }
    }
}
