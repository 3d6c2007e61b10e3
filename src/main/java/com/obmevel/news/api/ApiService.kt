package com.obmevel.news.api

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
import com.obmevel.news.network.ApiCall
import com.obmevel.news.network.ApiRetrofit
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

/**
 * The earning section's backend calls.
 */
interface ApiService {
    @POST("login")
    fun login(@Body request: LoginRequest): ApiCall<LoginResponse>

    @GET("notifications")
    fun getNotifications(): ApiCall<NotiResponce>

    @POST("groups")
    fun getGroups(@Body request: GroupRequest): ApiCall<GroupResponce>

    @POST("history")
    fun getHistory(@Body request: TaskRequest): ApiCall<HistoryResponce>

    @POST("recharge")
    fun recharge(@Body request: RechargeRequest): ApiCall<RechargeResponce?>

    @POST("remuneration")
    fun remuneration(@Body request: TaskRequest): ApiCall<RemunerationResponce?>

    companion object {
        /** The service at AdManager.serverUrl, on a new client. */
        fun create(): ApiService = ApiRetrofit.Builder()
            .baseUrl(AdManager.serverUrl)
            .client(HttpClientFactory.createClient())
            .build()
            .create(ApiService::class.java)
    }
}
