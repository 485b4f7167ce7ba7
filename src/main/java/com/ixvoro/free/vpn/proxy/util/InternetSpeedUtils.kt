/*
 * Measures this device's network traffic from the TrafficStats byte counters and turns it into
 * readable speed and size strings. getNetSpeed works out a rate by comparing the counters with the
 * snapshot that it keeps from its previous call, so each call measures the time since the one
 * before it. getTotalBytes reports the traffic since the baseline that initOriginalBytes records.
 * Callers share one instance through getInstance, so every caller reads and moves the same
 * snapshots.
 */
package com.ixvoro.free.vpn.proxy.util

import android.content.Context
import android.net.TrafficStats

import com.ixvoro.free.vpn.proxy.R
import com.ixvoro.free.vpn.proxy.base.application

class InternetSpeedUtils {

    /**
     * Snapshot taken by recordChapterRxTxBytesStart; nothing in this class reads it.
     */
    var lastTotalChapterRxBytes: Long = 0
    var lastTotalChapterTxBytes: Long = 0

    private var lastTotalRxBytes: Long = 0
    private var lastTotalTxBytes: Long = 0
    /**
     * Time of the previous getNetSpeed snapshot, in milliseconds; it starts at 0, so the first
     * call has no real earlier snapshot to compare with.
     */
    private var lastTimeStamp: Long = 0

    //当前连接全部下载/上传字节数
    private var originalRxBytes: Long = 0
    private var originalTxBytes: Long = 0

    /**
     * Highest download rate seen, in bytes per second; it only ever grows here.
     */
    var recentMaxRxByteSpeed = 0f

    /**
     * Adds up each call's download and upload rates, so it equals the bytes moved only when the
     * calls are one second apart.
     */
    var totalBytes: Float = 0f

    fun getNetSpeed(): Array<String> {
        var downloadByteBySeconds = 0.0f
        var uploadByteBySeconds = 0.0f
        try {
            val nowTotalRxBytes = totalRxBytes
            val nowTotalTxBytes = totalTxBytes
            // At least 1 ms after the previous call: two calls in the same millisecond would divide
            // 0 by 0, and the NaN would break the formatting below and stick in totalBytes.
            val nowTimeStamp = maxOf(System.currentTimeMillis(), lastTimeStamp + 1)
            // For example, 51200 new bytes over 500 ms gives 51200 * 1000 / 500 = 102400 bytes/s,
            // which formatSpeed shows as 100 KB.
            downloadByteBySeconds =
                ((nowTotalRxBytes - lastTotalRxBytes) * 1000).toFloat() / (nowTimeStamp - lastTimeStamp)
            uploadByteBySeconds =
                ((nowTotalTxBytes - lastTotalTxBytes) * 1000).toFloat() / (nowTimeStamp - lastTimeStamp)
            lastTimeStamp = nowTimeStamp
            lastTotalRxBytes = nowTotalRxBytes
            lastTotalTxBytes = nowTotalTxBytes

            if (downloadByteBySeconds > recentMaxRxByteSpeed) {
                recentMaxRxByteSpeed = downloadByteBySeconds
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        totalBytes += downloadByteBySeconds + uploadByteBySeconds

        return arrayOf(formatSpeed(null, downloadByteBySeconds), formatSpeed(null, uploadByteBySeconds))
    }

    fun initOriginalBytes() {
        originalRxBytes = totalRxBytes
        originalTxBytes = totalTxBytes
    }

    /**
     * Returns [received, sent]; both stay empty strings if reading the counters throws.
     */
    fun getTotalBytes(context: Context): Array<String> {
        val total = arrayOf("", "")
        try {
            val nowTotalRxBytes = totalRxBytes
            val nowTotalTxBytes = totalTxBytes
            // Before initOriginalBytes is called the baseline is 0, so this is the whole counter
            // value.
            val totalRxBytes: Long = nowTotalRxBytes - originalRxBytes//接收字节数和
            val totalTxBytes: Long = nowTotalTxBytes - originalTxBytes//发送字节数和
            val totalRx = formatSizeBytes(context, totalRxBytes)
            val totalTx = formatSizeBytes(context, totalTxBytes)
            total[0] = totalRx
            total[1] = totalTx
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return total
    }

    /**
     * 初始化章节全部下载/上传字节数
     */
    fun recordChapterRxTxBytesStart() {
        try {
            lastTotalChapterRxBytes = totalRxBytes
            lastTotalChapterTxBytes = totalTxBytes

        } catch (e: Exception) {
        }
    }

    /**
     * Gives 0 when the per-uid counter is unsupported; otherwise it gives the device-wide total.
     */
    private val totalRxBytes: Long
        get() = if (TrafficStats.getUidRxBytes(application.applicationInfo.uid) == TrafficStats.UNSUPPORTED.toLong()) 0 else TrafficStats.getTotalRxBytes()

    private val totalTxBytes: Long
        get() = if (TrafficStats.getUidTxBytes(application.applicationInfo.uid) == TrafficStats.UNSUPPORTED.toLong()) 0 else TrafficStats.getTotalTxBytes()

    /**
     * Only values above 1048576 bytes use the MB strings; for example, 5242880 becomes 5.0 MB and
     * takes speed_size_mb, while exactly 1048576 becomes 1024 KB and takes speed_size_kb2.
     */
    fun formatSizeBytes(context: Context, sizeBytes: Long): String {
        val format = if (sizeBytes > 1024 * 1024) {
            val sizeMb = sizeBytes / 1024f / 1024f
            if (sizeMb < 100) {
                context.getString(R.string.speed_size_mb, sizeMb)
            } else {
                context.getString(R.string.speed_size_mb2, sizeMb)
            }
        } else {
            val sizeKb = sizeBytes / 1024f
            if (sizeKb < 100) {
                context.getString(R.string.speed_size_kb, sizeKb)
            } else {
                context.getString(R.string.speed_size_kb2, sizeKb)
            }
        }
        return format
    }

    /**
     * Keeps the first four characters of the formatted number, or three at 100 KB or more, then
     * adds the unit and wraps the result in speed_str_length; for example, 1536 B/s is 1.5 KB.
     */
    fun formatSpeed(context: Context?, speeds: Float): String {
        var text: String

        //byte转为mb、kb
        if (speeds > 1024 * 1024) {
            val speed: Float = speeds / 1024f / 1024f

            text = application.getString(R.string.speed_length, speed)

            if (speed >= 10f) {
                text = text.substring(0, 4) + " MB/s"
            } else {
                text = text.substring(0, 4) + " MB/s"
            }

        } else {
            val speed: Float = speeds / 1024f
            text = application.getString(R.string.speed_length, speed)

            if (speed < 100) {
                text = text.substring(0, 4) + " KB/s"
            } else {
                text = text.substring(0, 3) + " KB/s"
            }
        }

        return application.getString(R.string.speed_str_length, text)
    }

    companion object{
        /**
         * Created on the first getInstance call and reused afterwards.
         */
        private var sInstance: InternetSpeedUtils? = null

        fun getInstance(): InternetSpeedUtils {
                if (sInstance == null) {
                    sInstance = InternetSpeedUtils()
                }
                return sInstance!!
            }
    }
}
