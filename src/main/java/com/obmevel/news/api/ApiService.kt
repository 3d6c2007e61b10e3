/*
 * Declares the earning section's backend calls for Retrofit and builds the service. create reads
 * AdManager.serverUrl each time it runs, so changing that field redirects every service made
 * afterwards. Each method returns an unstarted Call, which callers enqueue, and Gson parses the
 * answer into the matching model.
 */
package com.obmevel.news.api

import android.os.Handler
import android.os.Looper
import com.obmevel.news.model.GroupRequest
import com.obmevel.news.model.GroupResponce
import com.obmevel.news.model.HistoryResponce
import com.obmevel.news.model.LoginRequest
import com.obmevel.news.model.LoginResponse
import com.obmevel.news.model.NotiResponce
import com.obmevel.news.model.RechargeRequest
import com.obmevel.news.model.RechargeResponce
import com.obmevel.news.model.RemunerationResponce
import com.obmevel.news.model.TaskRequest
import com.obmevel.news.helper.AdManager
import com.obmevel.news.http.HttpClientFactory
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

/**
 * The earning section's backend calls.
 */
interface ApiService {
    /**
     * The paths are relative, so serverUrl must end in "/" for them to resolve under it rather
     * than replace its last segment.
     */
    @POST("login")
    fun login(@Body request: LoginRequest): Call<LoginResponse>

    @GET("notifications")
    fun getNotifications(): Call<NotiResponce>

    @POST("groups")
    fun getGroups(@Body request: GroupRequest): Call<GroupResponce>

    @POST("history")
    fun getHistory(@Body request: TaskRequest): Call<HistoryResponce>

    @POST("recharge")
    fun recharge(@Body request: RechargeRequest): Call<RechargeResponce?>

    @POST("remuneration")
    fun remuneration(@Body request: TaskRequest): Call<RemunerationResponce?>

    /**
     * Each create builds a new OkHttp client through HttpClientFactory, so services made by
     * separate calls share nothing.
     */
    companion object {
        /**
         * Retrofit at baseUrl on a new client: answers are read as JSON and handed back on the
         * main looper, as on a device.
         */
        fun retrofit(baseUrl: String): Retrofit = Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(HttpClientFactory.createClient())
            .addConverterFactory(GsonConverterFactory.create())
            .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
            .build()

        /** The service at AdManager.serverUrl, on a new client. */
        fun create(): ApiService = retrofit(AdManager.serverUrl).create(ApiService::class.java)
    }
}
