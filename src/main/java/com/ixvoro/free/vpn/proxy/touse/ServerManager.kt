/*
 * Fetches the server list with an asynchronous JSON POST and hands the response body to the shared
 * ServerData in data, whose groups countServer then totals. getServerList returns at once, and
 * data is only passed new content inside the OkHttp callback on a background thread, so
 * countServer called earlier sees the previous contents.
 */
package com.ixvoro.free.vpn.proxy.touse

import com.ixvoro.free.vpn.proxy.http.InterceptorUtil
import com.ixvoro.free.vpn.proxy.util.logD
import com.google.gson.Gson

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

import java.io.IOException

object ServerManager {

    /**
     * Written from the network callback thread and read by countServer on the caller's thread.
     */
    var data = ServerData()

    fun getServerList(){
        // Gson serializes these fields by name with their default values as the request body, so
        // renaming a field changes the JSON the server receives.
        data class params (
            var p: String = "aos",
            var isNew: Boolean = true,
            var t: Int = 0,
            var r: String ="all"
        )

        val url = InterceptorUtil.toBackend("https://${Configs.domain}/a/s")
        val client = OkHttpClient()

        val request = Request.Builder()
            .url(url)
            .header("Content-Type", "application/json")
            .post(Gson().toJson(params()).toRequestBody())
            .build()
        logD("ServerManager", "params: ${Gson().toJson(params())}")

        // enqueue does not block; a failure is only printed, so data keeps its earlier contents.
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                e.printStackTrace()
            }

            override fun onResponse(call: Call, response: Response) {
                // use closes the response on every path, including non-success codes.
                response.use {
                    logD("ServerManager", "get Server list suc=${response.isSuccessful}: ${response.message}")
                    if (response.isSuccessful) {
                        val headers = response.headers
                        for ((name, value) in headers) {
                            println("$name: $value")
                        }
                        // string() consumes the body, so the content is read once here and reused
                        // for both printing and parsing.
                        val content = response.body!!.string()
                        println(content)
                        data.parseRemoteConfig(content)
                    }
                }
            }
        })
    }

    /**
     * Sums server counts over all groups and returns 0 when there are none; groups holding 3 and 2
     * servers give 5.
     */
    fun countServer(): Int {
        var ret = 0
        for (g in data.groups){
            ret += g.servers.size
        }
        return ret
    }
}
