/*
 * Supplies an ExpandableListView with regions as groups and their servers as children. Every count
 * and item is read directly from ServersRepository.getData() at call time, and no copy is kept, so
 * the list always shows what the repository holds on its next redraw. Group rows show a VIP or
 * free icon, a title with the server count and an expand arrow. Child rows show the region's icon
 * and name, the server description, its ping from PingManager.latencyMap and whether it is the
 * current pick. Radio taps report (group, child) to the listener. A fresh view is inflated on
 * every call, and convertView is never reused.
 */
package com.ixvoro.free.vpn.proxy.ui.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.ImageView
import android.widget.TextView

import com.ixvoro.free.vpn.proxy.R
import com.ixvoro.free.vpn.proxy.connect.PingManager
import com.ixvoro.free.vpn.proxy.connect.ServersRepository
import com.ixvoro.free.vpn.proxy.connect.bean.RegionBean
import com.ixvoro.free.vpn.proxy.connect.bean.ServerBean
import com.ixvoro.free.vpn.proxy.util.CommonUtil

class ServerAdapter constructor(private val context: Context) : BaseExpandableListAdapter() {
    /**
     * Optional; while it is null, radio taps are ignored.
     */
    private var mListener: OnClickListener? = null

    override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup?): View {
        val view = LayoutInflater.from(context).inflate(R.layout.server_item_group, parent, false)
        val groupIcon = view.findViewById<ImageView>(R.id.item_group_icon)
        val groupName = view.findViewById<TextView>(R.id.item_group_name)
        val arrow = view.findViewById<ImageView>(R.id.iv_arrow)
        val radioButton = view.findViewById<ImageView>(R.id.item_radio_button).apply {
            setOnClickListener {
                // A group tap reports -1 as the child position. The button is set to GONE further
                // down in this method, so as written this callback cannot be reached from the
                // screen.
                mListener?.onClick(groupPosition, -1)
            }
        }

        ServersRepository.getData().groups[groupPosition].let { group ->
            val iconId = if (group.isVipRegion) {
                R.drawable.server_vip
            } else {
                R.drawable.server_free
            }
            groupIcon.setImageResource(iconId)

            // An unnamed region falls back to a generic VIP or free title filled with the count. A
            // named one is formatted with both values, for example ("Tokyo", 3) for a region of
            // three servers.
            if (group.region_name.isEmpty()) {
                val groupNameStringId = if (group.isVipRegion) {
                    R.string.item_group_VIP_name
                } else {
                    R.string.item_group_free_name
                }
                groupName.text =
                    String.format(context.getString(groupNameStringId), group.servers.size)
            } else {
                val formattedName =
                    String.format(context.getString(R.string.item_group_name_format),
                        group.region_name,
                        group.servers.size)
                groupName.text = formattedName
            }
        }

        if (isExpanded) {
            arrow.setImageResource(R.drawable.icon_arrow_up)
        } else {
            arrow.setImageResource(R.drawable.icon_arrow_down)
        }

        radioButton.visibility = View.GONE

        return view
    }

    override fun getChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?, parent: ViewGroup?): View {
        val childView = LayoutInflater.from(context).inflate(R.layout.server_item_child, parent, false).apply {
            val groupIcon = findViewById<ImageView>(R.id.item_group_icon)
            val groupName = findViewById<TextView>(R.id.item_group_name)
            val groupDescription = findViewById<TextView>(R.id.item_server_desc)
            val radioButton = findViewById<ImageView>(R.id.item_radio_button).apply {
                setOnClickListener {
                    mListener?.onClick(groupPosition, childPosition)
                }
            }
            val pingTime = findViewById<TextView>(R.id.item_ping_time)

            // A server carries no place of its own: the websocket flag, country and city name
            // are its region's.
            val group = ServersRepository.getData().groups[groupPosition]
            val server = group.servers[childPosition]
            server.run {
                if (group.isWebsocket) {
                    groupIcon.setImageResource(R.drawable.ws_server)
                } else {
                    groupIcon.setImageDrawable(CommonUtil.getDrawable(this@ServerAdapter.context, group.country))
                }
                groupName.text = group.region_name
                groupDescription.text = description

                // A server with no entry in the map counts as 0 ms, which shows "--" in the DKGRAY
                // colour.
                val latency = PingManager.latencyMap[ip] ?: 0
                pingTime?.setTextColor(getLatencyColor(latency))
                pingTime?.text = if (latency > 0) {
                    String.format(this@ServerAdapter.context.getString(R.string.server_delay_time), latency)
                } else {
                    "--"
                }
                // The radio is marked only when fastest mode is off and this server's ip equals
                // the current server's ip. Every server that shares that ip is therefore marked.
                radioButton.isSelected = !ServersRepository.useFastest && (ip == ServersRepository.getCurrentServer().ip)
            }
        }
        return childView
    }

    /**
     * Maps latency in ms to a colour band. For example, 250 gives the first colour, 300 gives the
     * second, 700 gives red, and 0, a negative value or anything above 10000 gives dark gray.
     */
    private fun getLatencyColor(latency: Int): Int {
        return when (latency) {
            in 1..299 -> Color.parseColor("#1ECB7C")
            in 300..699 -> Color.parseColor("#FFE033")
            in 700..10000 -> Color.RED
            else -> Color.DKGRAY
        }
    }

    override fun getGroup(groupPosition: Int): RegionBean {
        return ServersRepository.getData().groups[groupPosition]
    }

    /**
     * Ids are just positions. Because hasStableIds is false, the list does not keep them across
     * data changes.
     */
    override fun getGroupId(groupPosition: Int): Long {
        return groupPosition.toLong()
    }

    override fun getGroupCount(): Int {
        return ServersRepository.getData().groups.size
    }

    override fun getChild(groupPosition: Int, childPosition: Int): ServerBean {
        return ServersRepository.getData().groups[groupPosition].servers[childPosition]
    }

    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        return childPosition.toLong()
    }

    override fun getChildrenCount(groupPosition: Int): Int {
        // The index is not range-checked, so a groupPosition past the repository's group count
        // throws.
        return ServersRepository.getData().groups[groupPosition].servers.size
    }

    override fun hasStableIds(): Boolean {
        return false
    }

    /**
     * Every child can be selected, so the list's own child-click events fire as well as the radio
     * callback.
     */
    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
        return true
    }

    /**
     * The list given is the one the callbacks read from ServersRepository (its groups, in the same
     * order), so this only redraws.
     */
    fun setData(data: List<RegionBean>) {
        notifyDataSetChanged()
    }

    fun setOnClickListener(listener: OnClickListener) {
        this.mListener = listener
    }


    interface OnClickListener {
        fun onClick(groupPosition: Int, childPosition: Int)
    }
}
