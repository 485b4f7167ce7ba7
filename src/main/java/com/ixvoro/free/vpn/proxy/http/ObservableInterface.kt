/*
 * Declares the Retrofit endpoints, each returning an RxJava2 Observable whose JSON response Gson
 * converts into the named bean. The paths begin with "/", so Retrofit resolves them against the
 * host of the base URL and replaces any path that the base URL carries.
 */
package com.ixvoro.free.vpn.proxy.http

import com.ixvoro.free.vpn.proxy.configs.CloudDataBean
import com.ixvoro.free.vpn.proxy.configs.LocationInfoIpApiBean
import com.ixvoro.free.vpn.proxy.configs.LocationInfoIpinfoBean
import com.ixvoro.free.vpn.proxy.configs.LocationInfoOstrichNetBean
import com.ixvoro.free.vpn.proxy.connect.bean.ServerDataResponseBean
import io.reactivex.Observable
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 *  创建一个描述网络请求的接口(Retrofit是通过注解形式配置网络请求参数)
 */
interface ObservableInterface {

    /**
     * 获取位置信息
     */
    @GET("/a/ll")
    fun getLocationInfo(): Observable<LocationInfoOstrichNetBean>

    @GET("/json")
    fun getLocationInfoIpinfo():Observable<LocationInfoIpinfoBean>

    @POST("/json")
    fun getLocationInfoIpApi():Observable<LocationInfoIpApiBean>

    @GET("/v/aos_servers.json")
    fun loadServerConfig_github(@Query("rd") random: Double): Observable<ServerDataResponseBean>;

    /**
     * The RequestBody is sent unconverted, so its media type comes from the caller, and rd is
     * appended as a query parameter.
     */
    @POST("/a/s")
    fun loadServerConfig(@Body body: RequestBody, @Query("rd") random: Double): Observable<ServerDataResponseBean>

    @GET("/v/aos_config.json")
    fun getCloudConfig_github(@Query("rd") random: Double): Observable<CloudDataBean>

    /**
     * Has the same response type as getCloudConfig_github, but is fetched from a different file.
     */
    @GET("/v/aos_config_t.json")
    fun getCloudConfig_github_t(@Query("rd") random: Double): Observable<CloudDataBean>

    @POST("/a/rc")
    fun getCloudConfig(@Body body: RequestBody, @Query("rd") random: Double): Observable<CloudDataBean>


}
