/*
 * Shows a connection-failure screen with two buttons that open the main screen or the server list
 * and then close this one. Three tip texts each turn one target phrase into a colored clickable
 * span. A single click handler checks which view was tapped: the first tip opens Wi-Fi settings
 * and the second opens the server list.
 */
package com.ixvoro.free.vpn.proxy.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.provider.Settings
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModel
import com.ixvoro.free.vpn.proxy.R
import com.ixvoro.free.vpn.proxy.base.BaseActivity
import com.ixvoro.free.vpn.proxy.databinding.ActivityConnectFailedBinding

class ConnectFailedActivity : BaseActivity<ViewModel,ActivityConnectFailedBinding>() {
    override fun initView() {
        val activity = this

        mDataBinding.btnBackHome.setOnClickListener {
            activity.startActivity(Intent(activity,MainActivity::class.java))
            // Finishing here means Back from the newly opened screen skips this failure page.
            finish()
        }
        mDataBinding.btnChangeServer.setOnClickListener {
            activity.startActivity(Intent(activity,ServerActivity::class.java))
            finish()
        }

        setTextSpan(mDataBinding.tvDialogTips1, getString(R.string.connection_failed_tips_1), getString(R.string.connection_failed_tips_1_target))
        setTextSpan(mDataBinding.tvDialogTips2, getString(R.string.connection_failed_tips_2), getString(R.string.connection_failed_tips_2_target))
        setTextSpan(mDataBinding.tvDialogTips3, getString(R.string.connection_failed_tips_3), getString(R.string.connection_failed_tips_3_target))
    }

    private fun setTextSpan(
        textView: TextView,
        msg: String,
        target: String
    ) {
        val ss = SpannableString(msg)
        // The span covers the first occurrence of target. For example, with msg "Check Wi-Fi" and
        // target "Wi-Fi", start is 6 and end is 11.
        val typeStartIndex = msg.indexOf(target)
        val typeEndIndex = typeStartIndex + target.length
        val clickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                // Branches on the id of the TextView holding the span, so one handler serves every
                // tip, and ids with no branch do nothing.
                when (widget.id) {
                    R.id.tv_dialog_tips1 -> {
                        startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
                        finish()
                    }
                    R.id.tv_dialog_tips2 -> {
                        startActivity(Intent(this@ConnectFailedActivity,ServerActivity::class.java))
                        finish()
                    }
                }
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                // Runs after super sets the default link style, replacing its color and dropping
                // the underline.
                ds.color = Color.parseColor("#4EC0F4")
                ds.isUnderlineText = false
            }
        }
        ss.setSpan(clickableSpan, typeStartIndex, typeEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // The ClickableSpan only receives taps when this movement method is set on the view.
        textView.movementMethod = LinkMovementMethod.getInstance()
        textView.text = ss
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_connect_failed
    }

    companion object {
        fun launch(context: Context) {
            context.startActivity(Intent(context,ConnectFailedActivity::class.java))
        }
    }
}
