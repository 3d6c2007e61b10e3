package com.obmevel.news.api

import com.obmevel.news.model.SettingResponse
import com.obmevel.news.network.ApiCall
import retrofit2.http.GET

interface ApiInterface {
    @GET("settings")
    fun getSettings(): ApiCall<SettingResponse>
}
