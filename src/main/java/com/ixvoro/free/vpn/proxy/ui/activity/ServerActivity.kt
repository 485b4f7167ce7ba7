/*
 * Lists VPN servers grouped by region in an expandable list and hands the user's pick back through
 * EventBus. Server data comes from ServersRepository through the callback, which initView
 * registers and onDestroy unregisters. Each result replaces mData, re-marks the selected server
 * and expands the saved region. The saved server is kept only if its latency is between 1 and 999;
 * otherwise the fastest region and server are chosen and saved. A pull-to-refresh or the menu
 * refresh first asks for confirmation, then disconnects and requests a forced reload.
 */
package com.ixvoro.free.vpn.proxy.ui.activity

import android.content.Context
import android.content.Intent
import android.view.Menu
import android.view.MenuItem
import android.widget.AbsListView
import com.ixvoro.free.vpn.proxy.R
import com.ixvoro.free.vpn.proxy.base.BaseActivity
import com.ixvoro.free.vpn.proxy.configs.GetConfigListener
import com.ixvoro.free.vpn.proxy.connect.ConnectManager
import com.ixvoro.free.vpn.proxy.connect.OnItemClickEvent
import com.ixvoro.free.vpn.proxy.connect.ServersRepository
import com.ixvoro.free.vpn.proxy.connect.bean.RegionBean
import com.ixvoro.free.vpn.proxy.connect.bean.ServerBean
import com.ixvoro.free.vpn.proxy.connect.bean.ServerDataBean
import com.ixvoro.free.vpn.proxy.databinding.ActivityServerBinding
import com.ixvoro.free.vpn.proxy.ui.adapter.ServerAdapter
import com.ixvoro.free.vpn.proxy.ui.model.ServerViewModel
import com.ixvoro.free.vpn.proxy.util.SPUtil
import org.greenrobot.eventbus.EventBus

class ServerActivity : BaseActivity<ServerViewModel, ActivityServerBinding>() {
    /**
     * Holds the groups in the adapter's order, so group positions from clicks and expandGroup
     * index into it directly.
     */
    private val mData = ArrayList<RegionBean>()
    private var mAdapter: ServerAdapter? = null

    /**
     * Both outcomes go to getServersResult; a failure passes null data with the message.
     */
    private val callback = object : GetConfigListener {
        override fun onSuccess(data: ServerDataBean?) {
            getServersResult(data)
        }

        override fun onFailed(errorMsg: String?) {
            getServersResult(null, errorMsg)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_server

    override fun getModelClass(): Class<ServerViewModel> {
        return ServerViewModel::class.java
    }

    override fun initView() {
        setSupportActionBar(mDataBinding.toolbar)
        mDataBinding.toolbar.setNavigationOnClickListener {
            finish()
        }
        initRefreshLayout()
        initListView()
        ServersRepository.register(callback)
        // The false argument asks for a normal load, while forceRefresh passes true.
        mViewModel?.getConfig(this, false)
    }

    private fun initRefreshLayout() {
        // The spinner is scaled while it moves from 0 to 30 pixels from the top.
        mDataBinding.swipeRefreshLayout.setProgressViewOffset(true, 0, 30)
        mDataBinding.swipeRefreshLayout.setOnRefreshListener {
            forceRefresh()
        }
    }

    private fun forceRefresh() {
        // The dialog reports the user's choice as a Boolean. On confirm the connection is dropped
        // before the forced reload; on cancel the spinner started by the swipe is stopped.
        mViewModel?.showTipDialog(this) {
            if (it) {
                ConnectManager.disconnect()
                mDataBinding.swipeRefreshLayout.isRefreshing = true
                mViewModel?.getConfig(this, true)
            } else {
                mDataBinding.swipeRefreshLayout.isRefreshing = false
            }
        }
    }

    private fun getServersResult(serverDataBean: ServerDataBean?, errorMsg: String? = null) {
        // Null data with no message leaves the refresh spinner running and only shows a wait
        // notice; with a message the spinner stops and the message is shown.
        if (serverDataBean == null) {
            if (errorMsg != null) {
                mDataBinding.swipeRefreshLayout.isRefreshing = false;
                toast(errorMsg)
            } else {
                toast("Please wait for refreshing")
            }
            return
        }
        mDataBinding.swipeRefreshLayout.isRefreshing = false
        mData.clear()
        // The free regions, then the VIP ones: the groups the adapter draws, in its order.
        mData.addAll(serverDataBean.groups)
        resetSelectState()
        mAdapter?.setData(mData)
        expandCurrentRegion()
    }

    private fun expandCurrentRegion() {
        // Expands every group whose region_name matches the saved region; with nothing saved, no
        // group is expanded.
        val currentRegion = SPUtil.getInstance(this).currentRegion
        currentRegion?.let {
            mData.forEachIndexed { index, item ->
                if (item.region_name == currentRegion.region_name) {
                    mDataBinding.listView.expandGroup(index)
                }
            }

        }
    }

    private fun resetSelectState() {
        val currentRegion = SPUtil.getInstance(this).currentRegion
        var currentServer = SPUtil.getInstance(this).currentServer
        var isSelected = false
        // The saved server counts as still valid only if its IP is in the saved region and its
        // latency parses to 1–999. For example, "250" keeps it, while "0", "1200" or "n/a" (which
        // becomes 0) lead to selectFastestServer.
        mData.forEachIndexed { regionIndex, regionItem ->
            regionItem.servers.forEach { item ->
                if (item.ip == currentServer?.ip && regionItem.region_name == currentRegion?.region_name) {
                    if ((item.serverLatency.toIntOrNull() ?: 0) in 1..999) {
                        isSelected = true
                    }
                }
            }
        }
        if (!isSelected) {
            selectFastestServer()
            SPUtil.getInstance(this).currentRegion
            currentServer = SPUtil.getInstance(this).currentServer
        }

        // Only the first server matching the current IP is marked as selected
        var matched = false
        // Walks the regions and servers in list order until the first server whose IP equals the
        // current server's. Each server visited before that, and its region, is marked unselected,
        // and the match and its region are marked selected.
        mData.forEachIndexed { regionIndex, regionItem ->
            regionItem.servers.forEachIndexed { serverIndex, serverItem ->
                if (!matched) {
                    matched = serverItem.ip == currentServer?.ip;
                    serverItem.isSelected = matched
                    regionItem.isSelected = matched
                }
            }
        }
    }

    /**
     * With no regions, or no servers in the fastest region, nothing is picked. The region with the
     * lowest latency is picked first, then its lowest-latency server; an unknown or failed (below 1)
     * latency counts as slowest. Both are persisted as current.
     */
    private fun selectFastestServer() {
        // Example: region latencies "120", "0" and "80" map to 120, MAX_VALUE and 80, so the third
        // region wins.
        val regionBeanFastest = mData.minByOrNull { it.latency.toIntOrNull()?.takeIf { l -> l >= 1 } ?: Int.MAX_VALUE } ?: return
        regionBeanFastest.isSelected = true
        SPUtil.getInstance(this).setCurrentRegion(regionBeanFastest)

        val serverFastest = regionBeanFastest.servers.minByOrNull { it.serverLatency.toIntOrNull()?.takeIf { l -> l >= 1 } ?: Int.MAX_VALUE } ?: return
        serverFastest.isSelected = true
        SPUtil.getInstance(this).setCurrentServer(serverFastest)
    }

    private fun initListView() {
        mAdapter = ServerAdapter(this).apply {
            setOnClickListener(object : ServerAdapter.OnClickListener {
                // A negative childPosition means the region header was tapped; the region's
                // lowest-latency server is then picked, with unparsable latency counting as
                // slowest. This path reads servers[0], so the region needs at least one server.
                override fun onClick(groupPosition: Int, childPosition: Int) {
                    var currentItem: ServerBean
                    val groupItem = mData[groupPosition]
                    if (childPosition < 0) {
                        currentItem = groupItem.servers[0]
                        groupItem.servers.forEach {
                            if ((it.serverLatency.toIntOrNull() ?: Int.MAX_VALUE) < (currentItem.serverLatency.toIntOrNull() ?: Int.MAX_VALUE)) {
                                currentItem = it
                            }
                        }
                    } else {
                        currentItem = groupItem.servers[childPosition]
                    }
                    // The chosen region and server are only posted as an event; this screen does
                    // not save them before closing.
                    EventBus.getDefault().post(OnItemClickEvent(groupItem, currentItem))
                    finish()
                }
            })
        }
        mDataBinding.listView.setGroupIndicator(null)
        mDataBinding.listView.setAdapter(mAdapter)
        mDataBinding.listView.setOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {
                // Swipe-to-refresh is enabled only when the list is scrolled fully to the top,
                // meaning the first row is at position 0 with its top edge at 0. An empty list
                // disables it. The check runs only when the scroll state changes.
                val enable = if (mDataBinding.listView.childCount > 0) {
                    val firstItemVisible = mDataBinding.listView.firstVisiblePosition == 0
                    val topOfFirstVisibleItem =
                        mDataBinding.listView.getChildAt(0).top == 0
                    firstItemVisible && topOfFirstVisibleItem
                } else {
                    false
                }
                mDataBinding.swipeRefreshLayout.setEnabled(enable)
            }

            override fun onScroll(
                view: AbsListView,
                firstVisibleItem: Int,
                visibleItemCount: Int,
                totalItemCount: Int
            ) {

            }
        })
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.activity_server_menu, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.refresh -> forceRefresh()
        }
        // The refresh item is handled here, yet the result of the super call is still returned.
        return super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering keeps the repository from calling back into a destroyed activity.
        ServersRepository.unregister(callback)
    }

    companion object {
        fun launch(context: Context) {
            context.startActivity(Intent(context, ServerActivity::class.java))
        }
    }

}
