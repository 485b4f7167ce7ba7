/*
 * Builds a menu screen whose close button finishes the activity, while onClick dispatches the
 * other buttons by view id to their actions. Those actions open the proxy-apps and about screens,
 * share the app, show the rate dialog, open feedback or the privacy policy, and show a placeholder
 * toast for the account button.
 */
package com.ixvoro.free.vpn.proxy.ui.activity

import android.view.View
import androidx.lifecycle.ViewModel
import com.ixvoro.free.vpn.proxy.R
import com.ixvoro.free.vpn.proxy.base.BaseActivity
import com.ixvoro.free.vpn.proxy.databinding.ActivityMenuBinding
import com.ixvoro.free.vpn.proxy.ui.dialog.RateDialog
import com.ixvoro.free.vpn.proxy.util.CommonUtil

class MenuActivity : BaseActivity<ViewModel, ActivityMenuBinding>(), View.OnClickListener {

    override fun getLayoutId(): Int = R.layout.activity_menu

    override fun initView() {
        mDataBinding.btnClose.setOnClickListener { finish() }
    }

    /**
     * Ids not listed in the branches below are ignored, and a null view matches none of them.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_account -> {
                toast("Account")
            }
            R.id.btn_proxy -> {
                ProxyAppsActivity.launch(this)
            }
            R.id.btn_share -> {
                // The share text template is filled with this app's package name before being
                // passed to the share helper together with the title.
                val shareContent = getString(R.string.share_content).format(packageName)
                val shareTitle = getString(R.string.share_title)
                CommonUtil.share(this, shareContent, shareTitle)
            }
            R.id.btn_rate -> {
                RateDialog(this).show()
            }
            R.id.btn_feedback -> {
                CommonUtil.feedback(this)
            }
            R.id.btn_privacy_policy -> {
                CommonUtil.openBrowser(this, "https://www.vpnapp.example/doc/osa/privacy-policy.html")
            }
            R.id.btn_about -> {
                AboutActivity.launch(this)
            }
        }
    }
}
