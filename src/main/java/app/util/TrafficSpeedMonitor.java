/*
 * Reads network byte counters from TrafficStats and turns them into display text. sampleSpeed
 * computes download and upload rates since the previous sample, then stores the counters and time
 * for the next call and raises the peak download speed. sampleTotals reports bytes since the
 * start* baselines. The last* and start* fields begin at 0, so they need to be set before the
 * first sample. Otherwise the first speed is measured against the epoch and comes out near zero,
 * and totals count from the counters' own start.
 */
package app.util;

import android.content.Context;
import android.net.TrafficStats;

import checks.NullChecks;

import com.ixvoro.free.vpn.proxy.R;

import app.ui.AppGlobals;

public final class TrafficSpeedMonitor {
    public static TrafficSpeedMonitor instance = null;
    public long lastRxBytes;
    public long lastTimeMillis;
    public long lastTxBytes;
    public float peakDownloadSpeed;
    public long startRxBytes;
    public long startTxBytes;

    public static String formatSize(Context context, long size) {
        String text;
        // Sizes above 1 MiB use the MB strings: 5,242,880 bytes gives 5.0 with speed_size_mb, and
        // 200 MiB gives 200.0 with speed_size_mb2. Exactly 1,048,576 bytes takes the KB path as
        // 1024.0 and uses speed_size_kb2.
        if (size > 1048576L) {
            float megabytes = size / 1048576.0F;
            if (megabytes < 100.0F) {
                text = context.getString(R.string.speed_size_mb, megabytes);
                NullChecks.requireNotNull(text);
                return text;
            }

            text = context.getString(R.string.speed_size_mb2, megabytes);
            NullChecks.requireNotNull(text);
            return text;
        }

        float kilobytes = size / 1024.0F;
        if (kilobytes < 100.0F) {
            text = context.getString(R.string.speed_size_kb, kilobytes);
            NullChecks.requireNotNull(text);
            return text;
        }

        text = context.getString(R.string.speed_size_kb2, kilobytes);
        NullChecks.requireNotNull(text);
        return text;
    }

    public static long getRxBytes() {
        // If the per-app counter reports -1 (unsupported), this returns 0. Otherwise it returns
        // the device-wide total, not the app's own count. getTxBytes follows the same rule.
        return TrafficStats.getUidRxBytes(AppGlobals.getApplication().getApplicationInfo().uid) == -1L ? 0L : TrafficStats.getTotalRxBytes();
    }

    public static long getTxBytes() {
        return TrafficStats.getUidTxBytes(AppGlobals.getApplication().getApplicationInfo().uid) == -1L ? 0L : TrafficStats.getTotalTxBytes();
    }

    public static String formatSpeed(float size) {
        String speed;
        // Both MB branches keep the first four characters of the formatted number. The KB branch
        // keeps four characters below 100 KB and three above. substring throws if the formatted
        // text is shorter than that.
        if (size > 1048576.0F) {
            float megabytes = size / 1048576.0F;
            Object[] args = new Object[]{megabytes};
            String formatted = AppGlobals.getApplication().getString(R.string.speed_length, args);
            NullChecks.requireValue("getString(...)", formatted);
            if (megabytes >= 10.0F) {
                speed = formatted.substring(0, 4);
                NullChecks.requireValue("substring(...)", speed);
                speed = speed.concat(" MB/s");
            } else {
                speed = formatted.substring(0, 4);
                NullChecks.requireValue("substring(...)", speed);
                speed = speed.concat(" MB/s");
            }
        } else {
            float kilobytes = size / 1024.0F;
            Object[] args = new Object[]{kilobytes};
            String formatted = AppGlobals.getApplication().getString(R.string.speed_length, args);
            NullChecks.requireValue("getString(...)", formatted);
            if (kilobytes < 100.0F) {
                speed = formatted.substring(0, 4);
                NullChecks.requireValue("substring(...)", speed);
                speed = speed.concat(" KB/s");
            } else {
                speed = formatted.substring(0, 3);
                NullChecks.requireValue("substring(...)", speed);
                speed = speed.concat(" KB/s");
            }
        }

        // The truncated number and unit are wrapped once more in the speed_str_length template.
        speed = AppGlobals.getApplication().getString(R.string.speed_str_length, new Object[]{speed});
        NullChecks.requireValue("getString(...)", speed);
        return speed;
    }

    public final String[] sampleSpeed() {
        float downloadSpeed = 0.0F;
        float uploadSpeed = 0.0F;

        try {
            long rxBytes = getRxBytes();
            long txBytes = getTxBytes();
            long currentTimeMillis = System.currentTimeMillis();
            // Example: 500,000 new bytes over 2,000 ms gives 500,000 × 1000 / 2000 = 250,000
            // bytes/s, which formats on the KB path as about 244 KB.
            long rxDelta = rxBytes - this.lastRxBytes;
            long txDelta = txBytes - this.lastTxBytes;
            long millisPerSecond = 1000;
            // elapsed is a float, so two samples in the same millisecond give Infinity or NaN
            // instead of throwing.
            float elapsed = currentTimeMillis - this.lastTimeMillis;
            downloadSpeed = rxDelta * millisPerSecond / elapsed;
            uploadSpeed = txDelta * millisPerSecond / elapsed;
            // The stored counters and time move forward only if nothing above threw. After an
            // exception both speeds stay 0.
            this.lastTimeMillis = currentTimeMillis;
            this.lastRxBytes = rxBytes;
            this.lastTxBytes = txBytes;
            // The peak only ever rises; nothing in this class lowers or resets it.
            if (downloadSpeed > this.peakDownloadSpeed) {
                this.peakDownloadSpeed = downloadSpeed;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return new String[]{formatSpeed(downloadSpeed), formatSpeed(uploadSpeed)};
    }

    public final String[] sampleTotals(Context context) {
        // If reading the counters throws, both entries stay empty strings.
        String[] totals = new String[]{"", ""};

        try {
            long rxBytes = getRxBytes();
            long txBytes = getTxBytes();
            rxBytes -= this.startRxBytes;
            txBytes -= this.startTxBytes;
            String received = formatSize(context, rxBytes);
            String sent = formatSize(context, txBytes);
            totals[0] = received;
            totals[1] = sent;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return totals;
    }
}
