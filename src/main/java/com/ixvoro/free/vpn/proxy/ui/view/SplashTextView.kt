package com.ixvoro.free.vpn.proxy.ui.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * The splash screen's loading bar: a text view whose width SplashActivity grows from zero to its
 * full measured width while the splash waits.
 */
class SplashTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr)
