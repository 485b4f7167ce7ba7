/*
 * Shows an update prompt whose texts and button actions come from the UpdateInfoBean stored in
 * SPUtil. The constructor builds the AlertDialog and wires its buttons once; show then decides
 * whether to display it by comparing the stored versioncode with the installed one. Confirm opens
 * the store page or a custom URL.
 */
package com.ixvoro.free.vpn.proxy.ui.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.ixvoro.free.vpn.proxy.R
import com.ixvoro.free.vpn.proxy.base.Report
import com.ixvoro.free.vpn.proxy.configs.bean.UpdateInfoBean
import com.ixvoro.free.vpn.proxy.util.ActivityManager
import com.ixvoro.free.vpn.proxy.util.CommonUtil
import com.ixvoro.free.vpn.proxy.util.SPUtil
import com.ixvoro.free.vpn.proxy.util.logD

class UpdateDialog(val context: Context) {

    private val TAG = "UpdateDialog"
    private val mAlertDialog: AlertDialog

    init {
        mAlertDialog = AlertDialog.Builder(context).create()
        val inflate = LayoutInflater.from(context).inflate(R.layout.dialog_layout_update, null)
        mAlertDialog.setView(inflate)
        val window = mAlertDialog.window
        if (window != null) {
            window.setWindowAnimations(R.style.animation_slide_from_right)
            window.setBackgroundDrawableResource(android.R.color.transparent)
        }
        initView(inflate)
    }

    private fun initView(inflate: View?) {
        val mDialogTitle: TextView? = inflate?.findViewById(R.id.dialog_title)
        val mDialogContent: TextView? = inflate?.findViewById(R.id.dialog_content)
        val mDialogConfirm: TextView? = inflate?.findViewById(R.id.dialog_confirm)
        val mDialogCancel: TextView? = inflate?.findViewById(R.id.dialog_cancel)
        // Without a stored bean, the dialog keeps the layout's default texts, gets no listeners
        // and skips the view report.
        val updateInfo: UpdateInfoBean = SPUtil.getInstance(context).updateInfo ?: return
        mDialogTitle?.text = updateInfo.updateTitle
        mDialogContent?.text = updateInfo.updateContent
        mDialogConfirm?.text = updateInfo.okText
        mDialogCancel?.text = updateInfo.cancelText
        mDialogConfirm?.setOnClickListener {
            mAlertDialog.dismiss()
            if (updateInfo.isGpLink) {
                CommonUtil.openGooglePlay(context, "com.ixvoro.free.vpn.proxy")
            } else {
                // A URL of three characters or fewer is not used; for example a 3-character value
                // falls back to the store page URL.
                val dstUrl: String = if (updateInfo.updateUrl.length > 3) {
                    updateInfo.updateUrl
                } else {
                    "https://play.google.com/store/apps/details?id=com.ixvoro.free.vpn.proxy"
                }
                CommonUtil.openBrowser(context, dstUrl)
            }
        }
        mDialogCancel?.setOnClickListener {
            mAlertDialog.dismiss()
            // A forced update leaves no way to keep using the app: cancel quits it, and show also
            // disables back-button dismissal.
            if (updateInfo.forceUpdate) {
                ActivityManager.quitApp()
            }
        }
        Report.reportView(this.javaClass.simpleName)
    }

    fun show() {
        // The bean is reread here, so the cancelable flag and the version check use the latest
        // stored info, while the texts and listeners keep those from construction.
        val updateInfo: UpdateInfoBean = SPUtil.getInstance(context).updateInfo?: return
        if (mAlertDialog.isShowing) {
            return
        }
        mAlertDialog.setCancelable(!updateInfo.forceUpdate)
        val currentVersionCode =
            context.packageManager.getPackageInfo(context.packageName, 0).versionCode
        logD(TAG, "update bean: $updateInfo -- current versionCode: $currentVersionCode")
        // For example, a stored versioncode of 12 with 11 installed shows the dialog; 11 or lower
        // keeps it hidden.
        if (updateInfo.versioncode > currentVersionCode) {
            mAlertDialog.show()
        }
    }
}
