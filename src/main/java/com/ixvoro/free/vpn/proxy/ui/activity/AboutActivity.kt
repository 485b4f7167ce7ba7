/*
 * Shows an about screen. The toolbar serves as the action bar, and its navigation button closes
 * the screen. The build's version name is filled in, and two text views are made to respond to
 * link taps. getLayoutId supplies the layout, and launch starts the screen from any Context.
 */
package com.ixvoro.free.vpn.proxy.ui.activity

import android.content.Context
import android.content.Intent
import android.text.method.LinkMovementMethod
import androidx.lifecycle.ViewModel
import com.ixvoro.free.vpn.proxy.BuildConfig
import com.ixvoro.free.vpn.proxy.R
import com.ixvoro.free.vpn.proxy.base.BaseActivity
import com.ixvoro.free.vpn.proxy.databinding.ActivityAboutBinding

class AboutActivity : BaseActivity<ViewModel,ActivityAboutBinding>() {
    override fun initView() {
        val activity = this
        setSupportActionBar(mDataBinding.toolbar)
        mDataBinding.toolbar.setNavigationOnClickListener{
            activity.finish()
        }
        mDataBinding.tvVersionName.text = BuildConfig.VERSION_NAME
        mDataBinding.run {
            // Without LinkMovementMethod, any link spans in these texts would render but ignore
            // taps.
            tvGp.movementMethod = LinkMovementMethod.getInstance()
            tvWebsite.movementMethod = LinkMovementMethod.getInstance()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_about
    }

    companion object {
        fun launch(context: Context) {
            context.startActivity(Intent(context,AboutActivity::class.java))
        }
    }
}
