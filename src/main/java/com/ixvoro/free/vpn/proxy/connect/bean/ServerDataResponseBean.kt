package com.ixvoro.free.vpn.proxy.connect.bean

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The JSON wrapper of [ServerDataBean].
 * */
class ServerDataResponseBean(

    @Expose
    @SerializedName("code")
    var code: Int = -1,

    @Expose
    @SerializedName("data")
    var result: ServerDataBean

)
