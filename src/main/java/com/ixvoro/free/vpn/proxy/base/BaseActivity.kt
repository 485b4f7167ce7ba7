/*
 * Generic base for data-binding screens. onCreate adds the activity to
 * ActivityManager.mActivities, binds the layout from getLayoutId and then calls initView, and
 * onDestroy removes the activity again. Subclasses that override getModelClass get a ViewModel
 * scoped to the activity on first read of mViewModel; otherwise mViewModel stays null.
 */
package com.ixvoro.free.vpn.proxy.base

import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.ixvoro.free.vpn.proxy.util.ActivityManager

/**
 * Base Activity used in VPN project
 */

abstract class BaseActivity<VM : ViewModel, B : ViewDataBinding> : AppCompatActivity() {

    val TAG = javaClass.simpleName

    /**
     * Lazy, so getModelClass is consulted only on the first read, and later reads return that same
     * instance or null.
     */
    val mViewModel : VM? by lazy { if (getModelClass() != null)  ViewModelProvider(this).get(getModelClass()!!) else null }

    protected abstract fun getLayoutId() : Int

    lateinit var mDataBinding : B

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActivityManager.mActivities.add(this)
        // mDataBinding is lateinit and assigned only here, so initView, called next, is the
        // earliest point it may be used.
        mDataBinding = DataBindingUtil.setContentView(this, getLayoutId())
        initView()
        Report.reportView(javaClass.simpleName)
    }

    // ========================================================================================
    // Init for ui
    // ========================================================================================

    protected abstract fun initView()

    // ========================================================================================
    // Utilities
    // ========================================================================================

    fun toast(msg : String, duration: Int = Toast.LENGTH_SHORT) {
        Toast.makeText(this, msg, duration).show()
    }

    override fun onDestroy() {
        super.onDestroy()
        ActivityManager.mActivities.remove(this)
    }

    open fun getModelClass() : Class<VM>? {

        return null
    }
}
