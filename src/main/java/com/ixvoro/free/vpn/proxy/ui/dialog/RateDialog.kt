/*
 * Builds a rate-us AlertDialog once, at construction. It inflates the layout, puts the app name
 * into the title, wires the close button, gives the window a transparent background and a slide
 * animation, and reports the view. Any change to the rating closes the dialog and sends the user
 * either to feedback or to the store page. show() does nothing while the dialog is already on
 * screen.
 */
package com.ixvoro.free.vpn.proxy.ui.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.ixvoro.free.vpn.proxy.R
import com.ixvoro.free.vpn.proxy.base.Report
import com.ixvoro.free.vpn.proxy.util.CommonUtil

class RateDialog constructor(context: Context) {

    private val mAlertDialog: AlertDialog
    private var ratingBar: RatingBar? = null
    private var titleView: TextView? = null

    init {

        val builder = AlertDialog.Builder(context)
        // The dialog is created first so that the view and the window settings below can be
        // applied to it before it is shown.
        mAlertDialog = builder.create()
        val inflater: LayoutInflater = LayoutInflater.from(context)
        val layout: View? = inflater.inflate(R.layout.dialog_layout_rate_us, null)
        ratingBar = layout?.findViewById(R.id.rate_bar)
        titleView = layout?.findViewById(R.id.rate_star_title_text)
        titleView?.run {
            text = String.format(
                    context.getString(R.string.rate_us_title),
                    context.getString(R.string.app_name))
        }
        layout?.findViewById<ImageView>(R.id.btn_close)?.run {
            setOnClickListener {
                mAlertDialog.dismiss()
            }
        }
        mAlertDialog.setView(layout)

        mAlertDialog.window?.run {
            setWindowAnimations(R.style.animation_slide_from_right)
            setBackgroundDrawableResource(android.R.color.transparent)
        }

        ratingBar?.run {
            // The fromUser flag is ignored, so every rating change, whatever its source, triggers
            // this branch.
            onRatingBarChangeListener = RatingBar.OnRatingBarChangeListener { ratingBar, v, b ->
                mAlertDialog.dismiss()
                // Below 5 goes to feedback, for example 4.5. Only a full 5.0 opens the store page
                // for this package.
                if (v < 5) {
                    CommonUtil.feedback(context)
                } else {
                    CommonUtil.openGooglePlay(context, context.packageName)
                }
            }
        }
        // The report runs when the dialog is constructed, so it fires even if show() is never
        // called.
        Report.reportView(javaClass.simpleName)
    }

    fun show() {
        // This guard stops repeated calls from showing the same dialog again.
        if (mAlertDialog.isShowing) {
            return
        }
        mAlertDialog.show()
    }
}
