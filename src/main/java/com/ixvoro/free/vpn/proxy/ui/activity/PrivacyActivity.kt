/*
 * Shows the privacy consent screen, with one phrase of the tip text made into a link that opens
 * the privacy policy in a browser. Agreeing stores the consent flag, opens MainActivity and closes
 * this screen, while disagreeing quits the whole app. The link is built once in initView by
 * setTextSpan, which finds the link phrase inside the full tip string.
 */
package com.ixvoro.free.vpn.proxy.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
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
import com.ixvoro.free.vpn.proxy.databinding.ActivityPrivacyBinding
import com.ixvoro.free.vpn.proxy.util.ActivityManager
import com.ixvoro.free.vpn.proxy.util.CommonUtil
import com.ixvoro.free.vpn.proxy.util.SPUtil

class PrivacyActivity : BaseActivity<ViewModel, ActivityPrivacyBinding>() {
    override fun getLayoutId(): Int = R.layout.activity_privacy

    override fun initView() {
        // Declining does not just close this screen; it ends the app through ActivityManager.
        mDataBinding.btnDisagree.setOnClickListener {
            ActivityManager.quitApp()
        }
        mDataBinding.btnAgree.setOnClickListener {
            // The flag is written before MainActivity starts, and finish() removes this screen so
            // Back cannot return to it.
            SPUtil.getInstance(this).setAgreePrivacyState(true);
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        }
        setTextSpan(
            mDataBinding.tvTermsTips,
            getString(R.string.privacy_tips),
            getString(R.string.menu_privacy)
        )
    }

    /**
     * The target must occur in msg: indexOf returns -1 otherwise, which would give a negative span
     * start. Only the first occurrence of target is made clickable.
     */
    private fun setTextSpan(textView: TextView, msg: String, target: String) {
        val textSpan = SpannableString(msg)
        val begin = msg.indexOf(target)
        val end = begin + target.length
        textSpan.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                CommonUtil.openBrowser(this@PrivacyActivity, "https://www.vpn-site.example/doc/app/privacy-policy.html")
            }

            override fun updateDrawState(ds: TextPaint) {
                // The super call applies the default link styling; the color and underline set
                // after it replace those defaults.
                super.updateDrawState(ds)
                ds.color = Color.parseColor("#4EC0F4")
                ds.isUnderlineText = false
            }
        }, begin, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // Without LinkMovementMethod the TextView does not pass touches to the ClickableSpan, so
        // the link would not respond.
        textView.movementMethod = LinkMovementMethod.getInstance()
        textView.text = textSpan
    }

    companion object {
        fun launch(context: Context) {
            context.startActivity(Intent(context, PrivacyActivity::class.java))
        }
    }
}
