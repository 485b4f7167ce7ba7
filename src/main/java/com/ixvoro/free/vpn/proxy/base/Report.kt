/*
 * Sends analytics events to Flurry, either as a bare name or with a string parameter map built by
 * the nested Builder. View and connection events add a fixed version string under the "vew" key. A
 * parameterized event that Flurry reports as failed is logged a second time.
 */
package com.ixvoro.free.vpn.proxy.base

import com.flurry.android.FlurryAgent
import com.flurry.android.FlurryEventRecordStatus

object Report{
    const val ENTER = "enter"
    const val VIEW_INIT = "view"
    const val ENTER_APP = "enterApp"
    const val CONNECTED = "connected"
    /**
     * The key is spelled "vew", unlike PARAM_VIEW, so the version and the class name sit under
     * separate keys in one map.
     */
    private const val PARAM_VER = "vew"
    private const val PARAM_VIEW = "view"

    fun report(eventName: String){
        FlurryAgent.logEvent(eventName)
    }

    fun reportView(className: String){

        report(VIEW_INIT, Builder()
            .addParams(PARAM_VIEW, className)
            .addParams(PARAM_VER, "1.7.0(188)")
            .build())
    }

    /** One "connected" event per finished attempt, telling whether the connection came up. */
    fun reportConnected(success: Boolean){
        report(CONNECTED, Builder()
            .addParams("success", success.toString())
            .addParams(PARAM_VER, "1.7.0(188)")
            .build())
    }

    fun report(eventName: String, params: Map<String, String>){
        val result = FlurryAgent.logEvent(eventName, params)
        // This retries only once, and the status of the second call is not checked.
        if(result == FlurryEventRecordStatus.kFlurryEventFailed){
            FlurryAgent.logEvent(eventName, params)
        }
    }

    class Builder {
        private val params = HashMap<String, String>()

        fun addParams(key: String, value: String) : Builder{
            // A repeated key overwrites its earlier value.
            params[key] = value
            return this
        }

        fun build(): Map<String, String>{
            // This returns the builder's own map rather than a copy, so a later addParams call
            // also changes a map that was already built.
            return params
        }
    }

}
