/*
 * Shows installed apps as RecyclerView rows, each with an icon, a name and a checkbox set from the
 * bean's isSelected flag. Row taps go to an optional listener along with the row view, the bean
 * and the row position. The adapter keeps its own list. setData replaces that list's contents and
 * redraws every row. Nothing here changes isSelected, so a listener that toggles it must call
 * setData again before the checkbox shows the new state.
 */
package com.ixvoro.free.vpn.proxy.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ixvoro.free.vpn.proxy.R
import com.ixvoro.free.vpn.proxy.base.bean.AppInfoBean

class ProxyAppsAdapter(val context: Context) : RecyclerView.Adapter<ProxyAppsAdapter.ViewHolder>() {

    /**
     * Optional tap callback; while it is null, taps on rows do nothing.
     */
    private var mListener: OnItemClickListener? = null
    /**
     * Holds its own elements, which setData copies in, so later changes to the caller's list do
     * not alter the row count until setData is called again.
     */
    private val mData = arrayListOf<AppInfoBean>()

    interface OnItemClickListener {
        fun onClick(itemView: View, itemBean: AppInfoBean, position: Int)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val appIcon: ImageView = itemView.findViewById(R.id.iv_app_icon)
        val appName: TextView = itemView.findViewById(R.id.tv_app_name)
        val selectState: CheckBox = itemView.findViewById(R.id.switch_proxy)
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_proxy_apps_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val itemBean = mData[position]
        holder.appIcon.setImageDrawable(itemBean.icon)
        holder.appName.text = itemBean.appName
        holder.selectState.isChecked = itemBean.isSelected
        holder.itemView.setOnClickListener {
            // The callback reads mListener when the row is tapped, so a listener set after binding
            // still receives the tap.
            mListener?.onClick(holder.itemView, itemBean, position)
        }
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    fun setData(data: ArrayList<AppInfoBean>) {
        mData.clear()
        mData.addAll(data)
        // All rows are redrawn, because the new list is not compared with the old one.
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        mListener = listener
    }
}
