/*
 * Persists app settings and cached configuration in one private SharedPreferences file named after
 * the package, reached through a single process-wide instance from getInstance. Plain values go
 * through thin typed wrappers that write with apply, so each setter commits on its own and the
 * disk write happens later. Objects such as policies, regions, servers and update info are stored
 * as Gson JSON strings and parsed again on every read, with empty or unparsable text read back as
 * null. Some setters fan out: storing policies also writes the auto protocol and proxy-self flags,
 * and storing ad config writes several separate keys.
 */
package com.ixvoro.free.vpn.proxy.util

import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import com.ixvoro.free.vpn.proxy.ad.AdBean
import com.ixvoro.free.vpn.proxy.ad.AdConfigBean
import com.ixvoro.free.vpn.proxy.configs.PoliciesBean
import com.ixvoro.free.vpn.proxy.configs.bean.UpdateInfoBean
import com.ixvoro.free.vpn.proxy.connect.bean.RegionBean
import com.ixvoro.free.vpn.proxy.connect.bean.ServerBean
import com.ixvoro.free.vpn.proxy.connect.bean.ServerDataBean
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.util.ArrayList

/**
 * Obtain through getInstance so all callers share one preferences handle; the constructor's only
 * work is opening the file in init.
 */
class SPUtil(context: Context) {
    private val mSharedPreferences: SharedPreferences

    fun putInt(key: String, value: Int) {
        mSharedPreferences.edit().putInt(key, value).apply()
    }

    /**
     * The -1 default lets callers tell a missing key apart from stored values when they pass no
     * default of their own.
     */
    fun getInt(key: String, defaultValue: Int = -1): Int {
        return mSharedPreferences.getInt(key, defaultValue)
    }

    private fun putBoolean(key: String, value: Boolean) {
        mSharedPreferences.edit().putBoolean(key, value).apply()
    }

    private fun getBoolean(key: String, defaultValue: Boolean = false): Boolean {
        return mSharedPreferences.getBoolean(key, defaultValue)
    }

    fun putLong(key: String, value: Long) {
        mSharedPreferences.edit().putLong(key, value).apply()
    }

    fun getLong(key: String, defaultValue: Long = 0): Long {
        return mSharedPreferences.getLong(key, defaultValue)
    }

    private fun putString(key: String, value: String?) {
        mSharedPreferences.edit().putString(key, value).apply()
    }

    /**
     * The default is the empty string, so a missing key reads as empty rather than null unless a
     * caller passes null.
     */
    private fun getString(key: String, defaultValue: String? = ""): String? {
        return mSharedPreferences.getString(key, defaultValue)
    }

    /**
     * Returns the editor without committing it; the caller must call apply or commit or the
     * removal is lost, as setCurrentRegion and setCurrentServer do.
     */
    private fun removeKey(key: String): SharedPreferences.Editor {
        return mSharedPreferences.edit().remove(key)
    }

    /**
     * While isAuto is true, a read ignores the manual choice and returns autoProtocol; otherwise
     * it returns the stored value, defaulting to 4. The setter always writes the manual key, even
     * in auto mode, so the value only shows once isAuto is turned off.
     */
    var protocol: Int
        get() = if (isAuto) autoProtocol else getInt(
            KEY_VPN_PROTOCOL,
            4
        )
        set(protocol) = putInt(KEY_VPN_PROTOCOL, protocol)

    /**
     * Defaults to true, so on a fresh install protocol reads from autoProtocol.
     */
    var isAuto: Boolean
        get() = getBoolean(KEY_IS_AUTO, true)
        set(isAuto) = putBoolean(KEY_IS_AUTO, isAuto)

    /**
     * The policiesData setter also writes this key, so the next policies save overwrites a value
     * set here.
     */
    fun setAutoProtocol(value: Int) {
        putInt(KEY_AUTO_PROTOCOL, value)
    }

    val autoProtocol: Int
        get() = getInt(
            KEY_AUTO_PROTOCOL,
            4
        )

    fun setProxySelf(value: Boolean) {
        putBoolean(KEY_PROXY_SELF, value)
    }

    val proxySelf: Boolean
        get() = getBoolean(KEY_PROXY_SELF, false)

    var startConnectTime: Long
        get() = getLong(KEY_START_CONNECT_TIME, 0)
        set(startTime) = putLong(KEY_START_CONNECT_TIME, startTime)

    fun setAgreePrivacyState(value: Boolean) {
        putBoolean(KEY_PRIVACY_AGREE, value)
    }

    val agreePrivacyState: Boolean
        get() = getBoolean(KEY_PRIVACY_AGREE, false)

    /**
     * Joins entries with commas into one string, e.g. [a, b] becomes "a,b"; an empty list stores
     * the empty string. An entry that itself contains a comma comes back as two entries on read.
     */
    fun setProxyIgnore(value: ArrayList<String>) {
        if (value.size <= 0) {
            putString(KEY_PROXY_PASS, "")
            return
        }
        val builder = StringBuilder()
        for (i in value.indices) {
            if (i == 0) {
                builder.append(value[i])
            } else {
                builder.append("," + value[i])
            }
        }
        putString(KEY_PROXY_PASS, builder.toString())
    }

    /**
     * Splits the stored text on commas; a missing or empty value gives an empty list instead of
     * one blank entry. Each read builds a new list, so changes to it are not saved unless passed
     * back to setProxyIgnore.
     */
    val proxyIgnore: ArrayList<String>
        get() {
            val list = ArrayList<String>()
            val proxyPass = getString(KEY_PROXY_PASS)
            if (TextUtils.isEmpty(proxyPass)) {
                return list
            }
            if (proxyPass != null) {
                val split = proxyPass.split(",").toTypedArray()
                for (item in split) {
                    list.add(item)
                }
            }
            return list
        }
    /**
     * Returns the empty string, not null, when nothing has been stored.
     */
    fun getOpenVpnAccount(): String? {
        return getString(KEY_OPEN_VPN_ACCOUNT, "")
    }

     fun setOpenVpnAccount(value: String) {
        putString(KEY_OPEN_VPN_ACCOUNT, value)
    }

    fun getOpenVpnPwd(): String? {
        return getString(KEY_OPEN_VPN_PWD, "")
    }

    fun setOpenVpnPwd(value: String) {
        putString(KEY_OPEN_VPN_PWD, value)
    }

    /**
     * Null stores an empty string; otherwise the whole bean is stored as Gson JSON.
     */
    fun setConfigAdId(value: AdBean?) {
        if (null == value) {
            putString(KEY_CONFIG_AD_ID, "")
            return
        }
        val json = Gson().toJson(value)
        putString(KEY_CONFIG_AD_ID, json)
    }

    /**
     * Returns the raw JSON text written by setConfigAdId, not a parsed bean; it is empty when
     * unset or cleared, and a stored null is mapped to empty.
     */
    val configAdId: String
        get() {
        return getString(KEY_CONFIG_AD_ID, "") ?: ""
    }

    fun setCloudConfigIntervalTime(value: Int) {
        putInt(KEY_CLOUD_CONFIG_INTERVAL, value)
    }

    val cloudConfigIntervalTime: Int
        get() = getInt(KEY_CLOUD_CONFIG_INTERVAL, 0)

    var cloudConfigLastUpdate: Long
        get() = getLong(KEY_CLOUD_LAST_UPDATE, 0)
        set(value) = putLong(KEY_CLOUD_LAST_UPDATE, value)

    fun setAppInstallTime(value: Long) {
        putLong(KEY_APP_INSTALLED_TIME, value)
    }

    val appInstallTime: Long
        get() = getLong(KEY_APP_INSTALLED_TIME, 0)

    /**
     * Setter: null stores an empty string, which the getter reads back as null. A non-null bean
     * first copies autoProtocol and proxySelf into their own keys, so those reads follow the
     * latest policies even if serialization fails afterwards.
     */
    var policiesData: PoliciesBean?
        set(policiesBean) {
        if (policiesBean == null) {
            putString(KEY_APP_POLICIES, "")
            return
        }

        // 同步protocol.
        setAutoProtocol(policiesBean.autoProtocol)
        setProxySelf(policiesBean.proxySelf)

        var data: String? = null
        try {
            data = Gson().toJson(policiesBean)
            putString(KEY_APP_POLICIES, data)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

        get() {
            // Getter: empty text returns null, and malformed JSON is caught and also yields null,
            // so callers cannot tell missing data from corrupt data.
            var policiesBean: PoliciesBean? = null
            val policies = getString(KEY_APP_POLICIES, "")
            if (TextUtils.isEmpty(policies)) {
                return policiesBean
            }
            try {
                val type = object : TypeToken<PoliciesBean?>() {
                }.type
                val gson = Gson()
                policiesBean = gson.fromJson(policies, type)
            } catch (e: Exception) {
            }
            return policiesBean
        }

    /**
     * Null input is ignored and leaves every earlier value in place. Each field goes to its own
     * key with a separate apply, so a read made between these calls can mix old and new values.
     */
    fun setAdConfigData(data: AdConfigBean?) {
        if (data == null) {
            return
        }
        setConnWaitTime(data.connWait)
        setCloudConfigIntervalTime(data.configIntervalMin)
        setSplashIntervalTime(data.intervalTime)
        setAdConfigClickCount(data.adClickCount)
        setAdConfigShowCount(data.adShowCount)
        setAdButtonColor(data.adBtnColor)
        admobUmpEnabled = data.umpEnabled
    }

    fun setAdConfigClickCount(value: Int) {
        putInt(KEY_AD_CLICK_COUNT, value)
    }

    /**
     * Reads -1 until an ad config has been stored.
     */
    val adConfigClickCount: Int
        get() = getInt(KEY_AD_CLICK_COUNT, -1)

    fun setAdConfigShowCount(value: Int) {
        // Written under KEY_AD_CLICK_SHOW and read back by adConfigShowCount.
        putInt(KEY_AD_CLICK_SHOW, value)
    }

    val adConfigShowCount: Int
        get() = getInt(KEY_AD_CLICK_SHOW, -1)

    /**
     * Stored counter defaulting to 0; an increment is a separate get and set made by the caller.
     */
    var adActiveClickCount: Int
        get() = getInt(KEY_ACTIVE_AD_CLICK_COUNT, 0)
        set(value) {
        putInt(KEY_ACTIVE_AD_CLICK_COUNT, value)
    }

    var adActiveShowCount: Int
        get() = getInt(KEY_ACTIVE_AD_SHOW_COUNT, 0)
        set(value) {
        putInt(KEY_ACTIVE_AD_SHOW_COUNT, value)
    }

    var lastNativeAdLoadTime: Long
        get() = getLong(KEY_LAST_AD_LOAD_TIME, 0)
        set(value) {
            putLong(KEY_LAST_AD_LOAD_TIME, value)
        }

    var admobUmpEnabled: Boolean
        get() = getBoolean(KEY_AD_ADMOB_UMP_ENABLED, false)
        set(value) {
            putBoolean(KEY_AD_ADMOB_UMP_ENABLED, value)
        }

    /**
     * Null is stored as the empty string, so getAdButtonColor returns empty rather than null for
     * it.
     */
    fun setAdButtonColor(value: String?) {
        putString(KEY_AD_BUTTON_COLOR, value ?: "")
    }

    fun getAdButtonColor(): String? {
        return getString(KEY_AD_BUTTON_COLOR, "")
    }

    fun setSplashIntervalTime(value: Int) {
        putInt(KEY_SPLASH_INTERVAL_TIME, value)
    }

    val splashIntervalTime: Int
        get() = getInt(KEY_SPLASH_INTERVAL_TIME, 0)

    fun setConnWaitTime(value: Int) {
        putInt(KEY_CON_WAIT_TIME, value)
    }

    /**
     * Defaults to 6 until setAdConfigData or setConnWaitTime writes a value.
     */
    val conWaitTime: Int
        get() = getInt(KEY_CON_WAIT_TIME, 6)

    var lastFullAdDismissed: Long
        get() = getLong(KEY_LAST_FULLAD_DISMISSED_TIME, 0)
        set(value) {
            putLong(KEY_LAST_FULLAD_DISMISSED_TIME, value)
        }

    /**
     * The setter serializes even null: Gson writes it as the text "null", which is not empty, so
     * the getter parses it and returns null.
     */
    var updateInfo: UpdateInfoBean?
        set(data) {
        try {
            val json = Gson().toJson(data)
            putString(KEY_UPDATE_INFO, json)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

        get() {
            // Same pattern as policiesData: empty or unparsable text gives null.
            var updateInfoBean: UpdateInfoBean? = null
            val updateInfo = getString(KEY_UPDATE_INFO, "")
            if (TextUtils.isEmpty(updateInfo)) {
                return updateInfoBean
            }
            try {
                val type = object : TypeToken<UpdateInfoBean?>() {
                }.type
                val gson = Gson()
                updateInfoBean = gson.fromJson(updateInfo, type)
            } catch (e: Exception) {
            }
            return updateInfoBean
        }

    /**
     * Keeps one config per protocol under server_protocol_ plus protocolType, e.g. type 2 goes to
     * server_protocol_2, and a later call with the same type replaces it. Null input is ignored,
     * so this cannot clear an entry.
     */
    fun setServerConfig(config: ServerDataBean?) {
        if (config == null) {
            return
        }
        try {
            val key = "server_protocol_" + config.protocolType
            val json = Gson().toJson(config)
            putString(key, json)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Builds the key the same way as setServerConfig; returns null if that protocol was never
     * stored or its text cannot be parsed.
     */
    fun getServerConfig(protocolType: Int): ServerDataBean? {
        var serverDataBean: ServerDataBean? = null
        val key = "server_protocol_" + protocolType
        val serverSP = getString(key, "")
        if (TextUtils.isEmpty(serverSP)) {
            return serverDataBean
        }
        try {
            val type = object : TypeToken<ServerDataBean?>() {
            }.type
            val gson = Gson()
            serverDataBean = gson.fromJson(serverSP, type)
        } catch (e: Exception) {
        }
        return serverDataBean
    }

    /**
     * Null removes the key instead of writing an empty string; currentRegion then falls back to
     * its empty default and returns null.
     */
    fun setCurrentRegion(region: RegionBean?) {
        if (region == null) {
            removeKey(KEY_CURRENT_REGION).apply()
            return
        }
        try {
            val json = Gson().toJson(region)
            putString(KEY_CURRENT_REGION, json)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Parses the JSON on every read, so each call returns a fresh object and changes to it are not
     * saved without setCurrentRegion.
     */
    val currentRegion: RegionBean?
        get() {
            var regionBean: RegionBean? = null
            val region = getString(KEY_CURRENT_REGION, "")
            if (TextUtils.isEmpty(region)) {
                return regionBean
            }
            try {
                val type = object : TypeToken<RegionBean?>() {
                }.type
                val gson = Gson()
                regionBean = gson.fromJson(region, type)
            } catch (e: Exception) {
            }
            return regionBean
        }


    /**
     * Same as setCurrentRegion: null removes the key so currentServer then returns null.
     */
    fun setCurrentServer(server: ServerBean?) {
        if (server == null) {
            removeKey(KEY_CURRENT_SERVER).apply()
            return
        }
        try {
            val json = Gson().toJson(server)
            putString(KEY_CURRENT_SERVER, json)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    val currentServer: ServerBean?
        get() {
            var serverBean: ServerBean? = null
            val server = getString(KEY_CURRENT_SERVER, "")
            if (TextUtils.isEmpty(server)) {
                return serverBean
            }
            try {
                val type = object : TypeToken<ServerBean?>() {
                }.type
                val gson = Gson()
                serverBean = gson.fromJson(server, type)
            } catch (e: Exception) {
            }
            return serverBean
        }

    /**
     * These strings are the names under which values sit on disk; renaming one leaves data saved
     * under the old name unread.
     */
    companion object {
        //***********
        // 存储配置数据.
        //***********
        const val KEY_VPN_PROTOCOL = "current_vpn_protocol"
        const val KEY_CURRENT_SERVER = "current_server"
        const val KEY_IS_AUTO = "protocol_is_auto"
        const val KEY_PROXY_SELF = "proxy_self"
        const val KEY_PROXY_PASS = "proxy_apps_pass"
        const val KEY_OPEN_VPN_ACCOUNT = "usr"
        const val KEY_OPEN_VPN_PWD = "pwd"
        const val KEY_AUTO_PROTOCOL = "auto_protocol"
        const val KEY_CONFIG_AD_ID = "config_ad_id"
        const val KEY_CLOUD_CONFIG_INTERVAL = "cloud_config_interval"
        const val KEY_CLOUD_LAST_UPDATE = "cloud_last_update_time"
        const val KEY_START_CONNECT_TIME = "connect_start_time"
        const val KEY_SERVERS_LASTUPDATE = "server_last_update_time"
        const val KEY_CURRENT_REGION = "current_region"
        const val KEY_SERVERS_VER = "servers_ver"
        const val KEY_APP_INSTALLED_TIME = "app_installed_time"
        const val KEY_PRIVACY_AGREE = "agree_privacy_state"
        const val KEY_APP_POLICIES = "policies_info"
        const val KEY_AD_CLICK_COUNT = "config_ad_click_count"
        const val KEY_AD_CLICK_SHOW = "config_ad_show_count"
        const val KEY_ACTIVE_AD_CLICK_COUNT = "active_ad_click_count"
        const val KEY_ACTIVE_AD_SHOW_COUNT = "active_ad_show_count"
        const val KEY_AD_BUTTON_COLOR = "config_ad_btn_color"
        const val KEY_SPLASH_INTERVAL_TIME = "splash_interval_time"
        const val KEY_CON_WAIT_TIME = "con_wait"
        const val KEY_UPDATE_INFO = "update_info_key"
        const val KEY_LAST_AD_LOAD_TIME = "last_native_ad_load_time"
        const val KEY_LAST_FULLAD_DISMISSED_TIME = "last_fullAd_dismiss"
        const val KEY_AD_ADMOB_UMP_ENABLED = "ump_enabled"

        /**
         * Volatile so the unlocked first check in getInstance sees a fully built instance.
         */
        @Volatile
        private var instance: SPUtil? = null

        /**
         * Double-checked locking: only the first call creates the instance, and later calls ignore
         * their context argument.
         */
        fun getInstance(context: Context): SPUtil {
            return instance ?: synchronized(this) {
                instance ?: SPUtil(context).also { instance = it }
            }
        }
    }

    /**
     * The file name is the package name plus _preferences, opened in private mode.
     */
    init {
        mSharedPreferences =
            context.getSharedPreferences(context.packageName + "_preferences", Context.MODE_PRIVATE)
    }
}
