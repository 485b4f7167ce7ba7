/*
 * Shows an ad-skip countdown: each tick displays the remaining whole seconds, and when the timer
 * finishes the text changes to the skip label, canSkip becomes true and the stored listener is
 * attached. The listener given to setEnableClickListener is only attached at that moment.
 */
package com.ui

import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.ixvoro.free.vpn.proxy.R

class AdSkipView :AppCompatTextView{
    companion object {
        private const val SKIP_TIME: Long = 6000
    }

    var canSkip = false
    private var enableClickListener:OnClickListener?=null
    private var countDownTimer:CountDownTimer?=null

    constructor(context: Context) : this(context, null, 0)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    init {
        setOnClickListener {
            // no-op until the countdown installs the real listener
        }
    }

    fun setEnableClickListener(listener: OnClickListener?) {
        enableClickListener = listener
    }

    @JvmOverloads
    fun startCountDown(
        duration: Long = SKIP_TIME,
        interval: Long = 1000,
        finishAction: (() -> Unit)? = null
    ) {
        // Any running timer is stopped first, so calling this again restarts the countdown.
        countDownTimer?.cancel()
        countDownTimer = object:CountDownTimer(duration, interval) {
            override fun onTick(l: Long) {
                // Integer division truncates, e.g. 5400 ms left shows 5.
                text = resources.getString(R.string.skip_ads_format, l / 1000)
            }

            override fun onFinish() {
                canSkip = true
                text = resources.getString(R.string.skip_ads)
                // The listener is read at finish time, so one set after startCountDown still
                // applies.
                setOnClickListener(enableClickListener)
                finishAction?.invoke()
            }
        }.start()
        // Taps do nothing until onFinish attaches the skip listener.
        setOnClickListener(null)
    }

    fun cancelCountDown() {
        // If cancelled before finishing, canSkip stays false and the skip listener is never
        // attached.
        countDownTimer?.cancel()
    }
}
