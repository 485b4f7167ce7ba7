/*
 * Lets the user choose which installed apps go through the proxy. The view model loads the app
 * list, the activity copies it into mAllApps and records each unchecked app's package name in
 * mUnselected. Row clicks and the "all" checkbox keep the two in step, and the adapter is
 * refreshed from mAllApps after each change. mUnselected is saved as the proxy-ignore list when
 * the user leaves by Back or by the toolbar's navigation button. initRecyclerView must run before
 * initData so the adapter exists when the data arrives.
 */
package com.ixvoro.free.vpn.proxy.ui.activity

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.ixvoro.free.vpn.proxy.R
import com.ixvoro.free.vpn.proxy.base.BaseActivity
import com.ixvoro.free.vpn.proxy.base.bean.AppInfoBean
import com.ixvoro.free.vpn.proxy.databinding.ActivityProxyAppsBinding
import com.ixvoro.free.vpn.proxy.ui.adapter.ProxyAppsAdapter
import com.ixvoro.free.vpn.proxy.ui.model.ProxyAppsViewModel
import com.ixvoro.free.vpn.proxy.util.SPUtil

class ProxyAppsActivity : BaseActivity<ProxyAppsViewModel, ActivityProxyAppsBinding>() {
    override fun getLayoutId(): Int = R.layout.activity_proxy_apps

    override fun getModelClass(): Class<ProxyAppsViewModel> {
        return ProxyAppsViewModel::class.java
    }


    /**
     * Created in initRecyclerView; the null-safe calls cover any use before that.
     */
    private var mAdapter: ProxyAppsAdapter? = null

    /**
     * Package names of apps left unchecked, which is exactly what updateIgnoreApps stores.
     */
    private val mUnselected = ArrayList<String>()
    private val mAllApps = ArrayList<AppInfoBean>()

    override fun initView() {
        setSupportActionBar(mDataBinding.toolbar)
        mDataBinding.toolbar.setNavigationOnClickListener {
            updateIgnoreApps()
            finish()
        }
        initRecyclerView()
        initData()
        mDataBinding.checkAllApp.setOnClickListener {
            // The list is rebuilt from scratch: checking "all" leaves it empty, and unchecking it
            // adds every package.
            mUnselected.clear()
            mAllApps.forEach { item ->
                item.isSelected = mDataBinding.checkAllApp.isChecked
                if (!item.isSelected) {
                    mUnselected.add(item.packageName)
                }
            }
            mAdapter?.setData(mAllApps)
        }
    }

    private fun initRecyclerView() {
        mAdapter = ProxyAppsAdapter(this)
        mDataBinding.recyclerView.layoutManager = LinearLayoutManager(this)
        mDataBinding.recyclerView.adapter = mAdapter
        mAdapter?.setOnItemClickListener(object : ProxyAppsAdapter.OnItemClickListener {
            override fun onClick(itemView: View, itemBean: AppInfoBean, position: Int) {
                // wasSelected is the state before the toggle. A selected app being clicked becomes
                // unselected, so its package is added; otherwise it is removed.
                val wasSelected = itemBean.isSelected
                if (wasSelected) {
                    if (!mUnselected.contains(itemBean.packageName)) {
                        mUnselected.add(itemBean.packageName)
                    }
                } else {
                    if (mUnselected.contains(itemBean.packageName)) {
                        mUnselected.remove(itemBean.packageName)
                    }
                }
                // The "all" box stays ticked only while no app is unchecked; unticking one app
                // makes the size 1 and clears the box.
                mDataBinding.checkAllApp.isChecked = mUnselected.size <= 0
                // The click position is used as an index into mAllApps, so the adapter rows must
                // be in the same order as mAllApps.
                mAllApps[position].isSelected = !wasSelected
                mAdapter?.setData(mAllApps)
            }
        })
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // The ignore list is saved after the super call, from the field contents, which the super
        // call does not clear.
        super.onBackPressed()
        updateIgnoreApps()
    }

    private fun updateIgnoreApps() {
        SPUtil.getInstance(this).setProxyIgnore(mUnselected)
    }

    private fun initData() {
        // The observer is attached before the request so that the result is caught. The spinner is
        // hidden on every result, including an empty or null one, which shows the error toast
        // instead.
        mViewModel?.mAppData?.observe(this@ProxyAppsActivity, Observer {
            mDataBinding.progressBar.visibility = View.GONE
            if (it != null && it.size > 0) {
                initSelectState(it)
            } else {
                toast(getString(R.string.load_apps_error))
            }
        })
        mViewModel?.getAppData(this)
        mDataBinding.progressBar.visibility = View.VISIBLE
    }

    /**
     * Copies the loaded list and adds the package of each app that arrives unselected, so the
     * saved ignore list starts from the loaded state.
     */
    private fun initSelectState(data: ArrayList<AppInfoBean>) {
        mAllApps.clear()
        mAllApps.addAll(data);
        data.forEach { item ->
            if (!item.isSelected) {
                mUnselected.add(item.packageName)
            }
        }
        mDataBinding.checkAllApp.isChecked = mUnselected.size <= 0
        mAdapter?.setData(mAllApps)
    }
    private fun addSelectedState(isSelcted:Boolean) {
    }

    companion object {
        fun launch(context: Context) {
            context.startActivity(Intent(context, ProxyAppsActivity::class.java))
        }
    }
}
