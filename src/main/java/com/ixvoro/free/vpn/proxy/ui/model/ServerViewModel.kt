/*
 * Loads the server list through ServersRepository and asks the user to confirm before a refresh
 * that needs the connection dropped. The protocol for each load is read from SPUtil at call time.
 * showTipDialog reports its outcome only through the callback: true means go ahead, false means
 * stop. mTipDialog keeps the last dialog so that a second call made while it is showing is turned
 * away instead of opening another one.
 */
package com.ixvoro.free.vpn.proxy.ui.model

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModel
import com.ixvoro.free.vpn.proxy.R
import com.ixvoro.free.vpn.proxy.connect.ConnectStatus
import com.ixvoro.free.vpn.proxy.connect.ServersRepository
import com.ixvoro.free.vpn.proxy.util.SPUtil

class ServerViewModel : ViewModel() {

    companion object {
        private const val TAG = "ServerViewModel"
    }

    private var mTipDialog: AlertDialog? = null

    /**
     * When isForce is true, loadAndRefreshServerConfig is called with a trailing true; otherwise
     * the plain loadServerConfig path is used.
     */
    fun getConfig(context: Context, isForce: Boolean = false) {
        if (isForce) {
            ServersRepository.loadAndRefreshServerConfig(
                context, SPUtil.getInstance(context).protocol, true
            )
        } else {
            ServersRepository.loadServerConfig(context, SPUtil.getInstance(context).protocol)
        }
    }

    @SuppressLint("InflateParams")
    fun showTipDialog(context: Context, block: (Boolean) -> Unit) {
        // A repeat tap while the prompt is open gets false at once, so the caller never acts
        // twice.
        if (mTipDialog?.isShowing == true) {
            // 对话框正在显示
            block(false)
            return
        }

        if (ConnectStatus.isDisconnected()) {
            // 断开状态，直接回调
            block(true)
            return
        }

        // A new dialog is built on each call's context, so it belongs to the current activity and
        // shows this call's content and listeners.
        mTipDialog = AlertDialog.Builder(context).create()

        val contentView = LayoutInflater.from(context)
            .inflate(R.layout.dialog_layout_disconnect_refresh, null)
        val tvTitle = contentView.findViewById<TextView>(R.id.tv_dialog_sub_title)
        tvTitle.text = context.getString(R.string.disconnect_refresh_msg)

        val cancelBtn = contentView.findViewById<TextView>(R.id.action_cancel_btn)
        val okBtn = contentView.findViewById<TextView>(R.id.action_ok_btn)

        // Each button dismisses the dialog before invoking block, so the callback runs with the
        // prompt already closed.
        cancelBtn.setOnClickListener {
            mTipDialog?.dismiss()
            block(false)
        }
        okBtn.setOnClickListener {
            mTipDialog?.dismiss()
            block(true)
        }
        mTipDialog?.apply {
            setView(contentView)
            window?.apply {
                setBackgroundDrawableResource(android.R.color.transparent)
                setWindowAnimations(R.style.animation_slide_from_right)
            }
            show()
        }
    }

}
