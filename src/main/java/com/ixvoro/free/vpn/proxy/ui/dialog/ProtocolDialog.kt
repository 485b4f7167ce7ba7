/*
 * Shows a dialog for choosing automatic mode or one of four numbered protocols, and saves the
 * choice through SPUtil as an isAuto flag plus a protocol code. The constructor inflates the
 * layout, wires the row clicks and then highlights the stored choice. Each row click writes the
 * preference, dismisses the dialog and passes the same code to the optional listener.
 */
package com.ixvoro.free.vpn.proxy.ui.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.ixvoro.free.vpn.proxy.R
import com.ixvoro.free.vpn.proxy.base.Report
import com.ixvoro.free.vpn.proxy.util.SPUtil

class ProtocolDialog(val context: Context) {

    private var mAuto: TextView? = null
    private var mIkev2: TextView? = null
    private var mOp: TextView? = null
    private var mVmess: TextView? = null
    private var mWs: TextView? = null

    /**
     * The dialog is built once per instance and reused by show(), so the highlight set in initView
     * reflects the preferences at construction time, not at a later show.
     */
    private val mAlertDialog: AlertDialog = AlertDialog.Builder(context).create()

    init {
        val inflater = LayoutInflater.from(context).inflate(R.layout.dialog_layout_switch_protocol, null)
        mAlertDialog.setView(inflater)
        // 设置窗口动画
        val window = mAlertDialog.window
        // The window is only styled when it exists; the transparent background leaves the layout's
        // own background visible.
        if (window != null) {
            window.setWindowAnimations(R.style.animation_slide_from_right)
            window.setBackgroundDrawableResource(android.R.color.transparent)
        }
        setOnClickListener(inflater)
        initView(inflater)
    }

    private fun initView(inflater: View?) {

        mAuto = inflater?.findViewById(R.id.proxy_auto)
        mIkev2 = inflater?.findViewById(R.id.proxy_ikev2)
        mOp = inflater?.findViewById(R.id.proxy_op)
        mVmess = inflater?.findViewById(R.id.proxy_vmess)
        mWs = inflater?.findViewById(R.id.proxy_ws)

        // Auto takes precedence: when isAuto is true, the stored protocol is not highlighted even
        // if one is saved.
        val auto = SPUtil.getInstance(context).isAuto
        if (auto) {
            mAuto?.isSelected = auto
        } else {
            val protocol = SPUtil.getInstance(context).protocol
            // The codes do not follow row order: 2 is vmess and 3 is op. Any other stored value,
            // such as 0, highlights no row.
            when (protocol) {
                1 -> { mIkev2?.isSelected = true }
                2 -> { mVmess?.isSelected = true }
                3 -> { mOp?.isSelected = true }
                4 -> { mWs?.isSelected = true }
            }
        }


        // Runs once per constructed dialog, not on each show().
        Report.reportView(javaClass.simpleName)
    }

    private fun setOnClickListener(inflater: View?) {

        val btnClose = inflater?.findViewById<ImageView>(R.id.btn_close)
        val itemAuto = inflater?.findViewById<RelativeLayout>(R.id.item_auto)
        val itemIkev2 = inflater?.findViewById<RelativeLayout>(R.id.item_ikev2)
        val itemOp = inflater?.findViewById<RelativeLayout>(R.id.item_op)
        val itemVmess = inflater?.findViewById<RelativeLayout>(R.id.item_vmess)
        val itemWs = inflater?.findViewById<RelativeLayout>(R.id.item_ws)

        btnClose?.setOnClickListener {
            mAlertDialog.dismiss()
        }

        itemAuto?.setOnClickListener {
            // Only the auto flag is written, so a previously stored protocol code (for example 3)
            // stays saved underneath.
            SPUtil.getInstance(context).isAuto = true
            mAlertDialog.dismiss()
            listener?.onClick(0)
        }
        itemIkev2?.setOnClickListener {
            // The flag is cleared and the code saved before the callback runs, so the listener
            // already sees the new preferences.
            SPUtil.getInstance(context).let {
                it.isAuto = false
                it.protocol = 1
            }
            mAlertDialog.dismiss()
            listener?.onClick(1)
        }
        itemOp?.setOnClickListener {
            SPUtil.getInstance(context).let {
                it.isAuto = false
                it.protocol = 3
            }
            mAlertDialog.dismiss()
            listener?.onClick(3)
        }
        itemVmess?.setOnClickListener {
            SPUtil.getInstance(context).let {
                it.isAuto = false
                it.protocol = 2
            }
            mAlertDialog.dismiss()
            listener?.onClick(2)
        }
        itemWs?.setOnClickListener {
            SPUtil.getInstance(context).let {
                it.isAuto = false
                it.protocol = 4
            }
            mAlertDialog.dismiss()
            listener?.onClick(4)
        }

    }


    /**
     * The listener is read when a row is clicked; if it is null, the choice is still saved and the
     * dialog still closes.
     */
    var listener: OnClickListener? = null

    interface OnClickListener {
        /**
         * @param type 0:auto 1:ikev2; 2: vmess; 3:op; 4:ws
         */
        fun onClick(type: Int)
    }

    fun setOnClickListener(listener: OnClickListener) {
        this.listener = listener
    }

    fun isShowing(): Boolean {
        return mAlertDialog.isShowing
    }

    fun show() {
        // Calling show() while the dialog is already visible does nothing.
        if (mAlertDialog.isShowing) return
        mAlertDialog.show()
    }
}
