/*
 * Draws the connect button for each connection state and, while connected, shows a running
 * elapsed-time counter. setStatus rebinds the inflated layout on every call and switches text,
 * colours, icons, progress bars and the Lottie animation to match the state. In the connected
 * state it reuses the start time saved through SPUtil, and formatConnectTime then redraws the
 * counter and reschedules itself every second.
 */
package com.ixvoro.free.vpn.proxy.ui.view

import android.content.Context
import android.os.SystemClock
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.ixvoro.free.vpn.proxy.R
import com.ixvoro.free.vpn.proxy.connect.ConnectStatus
import com.ixvoro.free.vpn.proxy.databinding.LayoutConnectButtonBinding
import com.ixvoro.free.vpn.proxy.util.SPUtil

class ConnectButtonView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Elapsed-realtime timestamp in milliseconds when the current connection began; set in
     * setStatus and read by each scheduled refresh.
     */
    private var startTime = 0L

    init {
        // Attaches the layout to this FrameLayout; setStatus and formatConnectTime both look up
        // R.id.btn_connect inside it, so they depend on this inflation having run.
        LayoutInflater.from(context).inflate(R.layout.layout_connect_button, this, true)
    }

    fun setStatus(status: Long) {
        // The binding is rebuilt from the view tree on each call instead of being kept in a field;
        // a status matching no branch below leaves the display unchanged.
        val binding = LayoutConnectButtonBinding.bind(findViewById(R.id.btn_connect))
        // Disconnected and connect error share the disconnected look and stop the connecting
        // animation.
        if (status == ConnectStatus.STATE_DISCONNECT || status == ConnectStatus.STATE_CONNECT_ERROR) {
            binding.tvConnectStatus.text = String.format(
                resources.getString(R.string.status_format),
                resources.getString(R.string.status_disconnect)
            )
            binding.tvConnectStatus.setTextColor(resources.getColor(R.color.status_color_default))
            binding.tvConnectText.visibility = View.VISIBLE
            binding.tvConnectText.text = resources.getString(R.string.btn_connect_text_start)
            binding.ivConnect.visibility = View.VISIBLE
            binding.ivConnectSuccess.visibility = View.GONE
            binding.connectTimeLayout.visibility = View.GONE
            binding.progressBar.visibility = View.GONE
            binding.progressBarReverse.visibility = View.GONE
            binding.lottieAnimationView.visibility = View.GONE
            binding.lottieAnimationView.cancelAnimation()
            binding.connectRing.setImageResource(R.drawable.icon_connect_ring_purple)
        } else if (status == ConnectStatus.STATE_CONNECTING) {
            binding.tvConnectStatus.text = String.format(
                resources.getString(R.string.status_format),
                resources.getString(R.string.status_connecting)
            )
            binding.tvConnectStatus.setTextColor(resources.getColor(R.color.status_color_waiting))
            binding.tvConnectText.visibility = View.VISIBLE
            binding.tvConnectText.text = resources.getString(R.string.btn_connect_text_waiting)
            binding.ivConnect.visibility = View.INVISIBLE
            binding.ivConnectSuccess.visibility = View.GONE
            binding.connectTimeLayout.visibility = View.GONE
            binding.progressBar.visibility = View.VISIBLE
            binding.progressBarReverse.visibility = View.VISIBLE
            binding.lottieAnimationView.visibility = View.VISIBLE
            binding.lottieAnimationView.playAnimation()
        } else if (status == ConnectStatus.STATE_CONNECTED) {
            // Reading the saved start time lets a recreated view resume the counter instead of
            // starting again from zero.
            startTime = SPUtil.getInstance(context).startConnectTime
            // Zero means nothing was saved, and a value ahead of elapsedRealtime cannot belong to
            // this boot because that clock restarts at device reboot, so both cases fall back to
            // now.
            if (startTime == 0L || startTime > SystemClock.elapsedRealtime()) {
                startTime = SystemClock.elapsedRealtime()
            }
            // Writing the value back means the first connected call fixes the start time that
            // later calls reuse.
            SPUtil.getInstance(context).startConnectTime = startTime
            formatConnectTime(SystemClock.elapsedRealtime() - startTime)
            binding.tvConnectStatus.text = String.format(
                resources.getString(R.string.status_format),
                resources.getString(R.string.status_connected)
            )
            binding.tvConnectStatus.setTextColor(resources.getColor(R.color.status_color_connected))
            binding.tvConnectText.visibility = View.GONE
            binding.ivConnect.visibility = View.GONE
            binding.ivConnectSuccess.visibility = View.VISIBLE
            binding.connectTimeLayout.visibility = View.VISIBLE
            binding.progressBar.visibility = View.GONE
            binding.progressBarReverse.visibility = View.GONE
            binding.lottieAnimationView.visibility = View.GONE
            binding.lottieAnimationView.cancelAnimation()
            binding.connectRing.setImageResource(R.drawable.icon_connect_ring_green)
        } else if (status == ConnectStatus.STATE_GETTING_SERVER) {
            binding.tvConnectStatus.text = String.format(
                resources.getString(R.string.status_format),
                resources.getString(R.string.status_disconnect)
            )
            binding.tvConnectStatus.setTextColor(resources.getColor(R.color.status_color_default))
        }
    }

    private fun formatConnectTime(time: Long) {
        // Example: 3,725,400 ms gives sec 3725, shown as 01:02:05 (3725/3600 = 1, 125/60 = 2, 3725
        // % 60 = 5).
        val sec = (time / 1000).toInt()
        val timeStr = String.format(
            "%02d:%02d:%02d",
            sec / 3600,
            sec % 3600 / 60,
            sec % 60
        )
        val binding = LayoutConnectButtonBinding.bind(findViewById(R.id.btn_connect))
        binding.smallTimeView.text = timeStr
        // Refresh the elapsed time once per second while still connected
        postDelayed({
            // Each tick checks the connection state, so the chain of posted callbacks ends once
            // the connection is no longer reported as connected.
            if (ConnectStatus.isConnected()) {
                formatConnectTime(SystemClock.elapsedRealtime() - startTime)
            }
        }, 1000)
    }
}
