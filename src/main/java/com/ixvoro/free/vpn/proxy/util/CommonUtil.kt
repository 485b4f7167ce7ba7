/*
 * Collects stateless Android helpers: launching share, browser, email and store-page intents,
 * looking up flag drawables by region code, MD5 hex hashing, reading device facts (Android ID,
 * language, SIM country, RAM, storage, CPU fields) and counting calendar days between timestamps.
 * feedback builds a message and passes it to sendEmail, and openGooglePlay falls back to
 * openBrowser. getDrawable resolves a name through getResIdByName and then getAppDrawable, and
 * getHash formats its digest with bytesToHexString. The three CPU getters each re-read the CPU
 * info file through getCpuInfoMap. The only shared state is one constant.
 */
package com.ixvoro.free.vpn.proxy.util

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.StatFs
import android.provider.Settings
import android.telephony.TelephonyManager
import androidx.core.content.ContextCompat
import com.ixvoro.free.vpn.proxy.R
import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import java.io.IOException
import java.security.MessageDigest
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.Locale

object CommonUtil {
    /**
     * Milliseconds in 24 hours (24*60*60*1000), used by intervalDays as the divisor.
     */
    private const val ONE_DAY_MS = 86400000.toLong()

    /**
     * Wraps the plain-text send intent in a chooser so the user picks the target app; any
     * exception is printed and swallowed, so the caller gets no failure signal.
     */
    fun share(context: Context, content: String, title: String) {
        try {
            Intent().apply {
                action = Intent.ACTION_SEND
                putExtra(Intent.EXTRA_TEXT, content)
                type = "text/plain"
            }.also { context.startActivity(Intent.createChooser(it, title)) }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun openBrowser(context: Context, url: String) {
        try {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * EXTRA_EMAIL takes an array of recipients, hence the one-element array; failures are
     * swallowed as in share.
     */
    fun sendEmail(context: Context, address: String, subject: String, content: String) {
        try {
            val emailReceiver = arrayOf(address)
            val intent = Intent(Intent.ACTION_SEND)
            intent.type = "plain/text"
            intent.putExtra(Intent.EXTRA_EMAIL, emailReceiver)
            intent.putExtra(Intent.EXTRA_TEXT, content)
            intent.putExtra(Intent.EXTRA_SUBJECT, subject)
            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Runs outside any try block, so exceptions from package lookup or formatting reach the
     * caller; only sendEmail's own failures are swallowed.
     */
    fun feedback(context: Context) {
        val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
        val versionCode =
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) packageInfo.versionCode.toLong()
            else packageInfo.longVersionCode
        val feedback = context.getString(R.string.feed_back_content)
        // Arguments fill the template positionally: product name, version name, brand, model, OS
        // release. The resource's placeholders must follow that order.
        val content = String.format(
            feedback,
            context.getString(R.string.product_name),
            packageInfo.versionName,
            Build.BRAND, Build.MODEL,
            Build.VERSION.RELEASE
        )
        val subject = context.getString(R.string.feedback_title)
        sendEmail(context, "contact@mail.example", subject, content)
    }

    fun openGooglePlay(context: Context, packageName: String) {
        val google_play_detail = context.getString(R.string.google_play_detail)
        val google_play_detail_url = String.format(google_play_detail, packageName)
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(google_play_detail_url)
        // Limits the intent to the store app's package. If nothing resolves it, the same URL opens
        // through openBrowser.
        intent.setPackage("com.android.vending")
        if (intent.resolveActivity(context.packageManager) != null) {
            context.startActivity(intent)
        } else {
            openBrowser(context, google_play_detail_url)
        }
    }

    /**
     * Returns null when the context is null or the lookup throws. Codes longer than two characters
     * use the default flag, e.g. "US" gives "fl_us" and "USA" gives "default_flag"; lowercasing
     * uses the default locale.
     */
    fun getDrawable(context: Context?, regionCode: String): Drawable? {
        if (context == null) {
            return null
        }
        try {
            var name = if(regionCode.length > 2)"default_flag" else "fl_${regionCode}"
            name = name.lowercase(Locale.getDefault())
            return getAppDrawable(context, getResIdByName(context, name))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    private fun getResIdByName(context: Context?, resName: String): Int? {
        // getIdentifier yields 0 when no drawable has that name.
        return context?.let { context.resources?.getIdentifier(resName, "drawable", context.packageName) }
    }

    /**
     *  获取drawable
     */
    private fun getAppDrawable(context: Context, resId: Int?): Drawable? {
        // A null id becomes 0, which is not a valid resource, so the lookup throws and getDrawable
        // catches it and returns null.
        return ContextCompat.getDrawable(context, resId ?: 0)
    }

    /**
     *  生成md5
     */
    fun getHash(str: String): String? {
        var hexString: String? = null
        try {
            val md5 = MessageDigest.getInstance("MD5")
            md5.update(str.toByteArray())
            hexString = bytesToHexString(md5.digest())
        } catch (e: Exception) {
            // 不处理
            e.printStackTrace()
        }
        return hexString
    }

    private fun bytesToHexString(src: ByteArray?): String? {
        val stringBuilder = StringBuilder()
        // Returns null for null or empty input; an MD5 digest is 16 bytes, so getHash never
        // reaches this case.
        if (src == null || src.isEmpty()) {
            return null
        }
        for (i in src.indices) {
            // Masking turns a signed byte into 0..255, e.g. -1 becomes 255 and prints "ff"; 10
            // prints "a", which is padded below to "0a".
            val v = src[i].toInt() and 0xFF
            val hv = Integer.toHexString(v)
            if (hv.length < 2) {
                stringBuilder.append(0)
            }
            stringBuilder.append(hv)
        }
        return stringBuilder.toString()
    }
    fun getAndroidId(c: Context): String {
        //设备唯一码 16进制 64bit
        return Settings.Secure.getString(c.contentResolver,
            Settings.Secure.ANDROID_ID)
    }
    fun getLang():String{
        // On API 24 and above this uses the first entry of the user's locale list, otherwise the
        // default locale, and returns only the language code, e.g. "en".
        return if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            android.os.LocaleList.getDefault().get(0)
        } else {
            Locale.getDefault()
        }.language
    }
    fun getSimCountryInfo(context: Context):String{
        val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        // Country code of the SIM's provider, not of the network or the device locale.
        return tm.simCountryIso
    }
    //获取ram
    fun getRAMTotalSize(context: Context): Long {
        val activityManager: ActivityManager =
            context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val memoryInfo = ActivityManager.MemoryInfo()
        activityManager.getMemoryInfo(memoryInfo)
        // Total RAM in bytes, not available memory.
        return memoryInfo.totalMem
    }

    //获取rom
    fun getInternalMemorySize(): Long {
        // Total size in bytes of the data partition, not free space, e.g. 4096-byte blocks *
        // 1,000,000 blocks = 4,096,000,000.
        val statFs: StatFs = StatFs(Environment.getDataDirectory().getPath())
        val blockSize = statFs.blockSizeLong
        val totalBlocks = statFs.blockCountLong
        return blockSize * totalBlocks
    }

    //获取Cpu相关信息
    @Throws(IOException::class)
    fun getCpuInfoMap(): Map<String, String> {
        val map = HashMap<String, String>()
        val path=""+File.separator+"proc"+File.separator+"cpuinfo"
        var fileReader: FileReader? = null
        var bufferedReader: BufferedReader? = null
        try {
            fileReader = FileReader(path)
            bufferedReader = BufferedReader(fileReader)
            do {
                // A null line means end of file and ends the loop.
                val line = bufferedReader!!.readLine() ?: break
                if (line.contains(":")) {
                    // Splits on every colon but uses only the first two pieces, so a value
                    // containing another colon is cut short. A key repeated per core is
                    // overwritten, so its last value wins.
                    val result = line.split(":")
                    if (result.size > 1) {
                        val key = result[0].trim { it <= ' ' }//过滤空格字符串
                        val value = result[1].trim { it <= ' ' }
                        map[key] = value
                    }
                }
            } while (true)
        } catch (e: IOException) {
            // A read error leaves a partial or empty map; only an error while closing in finally
            // reaches the caller.
            e.printStackTrace()
        } finally {
            bufferedReader?.close()
            fileReader?.close()
        }
        return map
    }
    //获取Cpu Core信息
    @Throws(IOException::class)
    fun getCpuCore():String{
        // Each call re-reads the file and returns "" when the key is absent.
        val map = getCpuInfoMap()
        return map["CPU architecture"] ?: ""
    }
    //获取Cpu Arch信息
    @Throws(IOException::class)
    fun getCpuArch():String{
        val map = getCpuInfoMap()
        return map["Processor"] ?: ""
    }
    //获取Cpu HardWare信息
    @Throws(IOException::class)
    fun getCpuHardWare():String{
        val map = getCpuInfoMap()
        return map["Hardware"] ?: ""
    }
    /**
     * Sets both times to local midnight in the default time zone and then divides, so rounding
     * absorbs 23- or 25-hour days at DST changes. For example, 23:00 on one day to 01:00 the next
     * gives 1. The result is negative when end precedes start.
     */
    fun intervalDays(startTime: Long, endTime: Long): Int{
        val arr = listOf(Date(startTime), Date(endTime)).map {
            val cal = Calendar.getInstance()
            cal.time = it
            cal[Calendar.HOUR_OF_DAY] = 0
            cal[Calendar.MINUTE] = 0
            cal[Calendar.SECOND] = 0
            cal[Calendar.MILLISECOND] = 0
            cal.timeInMillis
        }
        return Math.round((arr[1] - arr[0]).toDouble() / ONE_DAY_MS).toInt()
    }
}
