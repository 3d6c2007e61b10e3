/*
 * Retrofit declaration of a single GET on settings, read as SettingResponse.
 */
package com.obmevel.news.api

import com.obmevel.news.model.SettingResponse
import retrofit2.Call
import retrofit2.http.GET

interface ApiInterface {
    @GET("settings")
    fun getSettings(): Call<SettingResponse>
}
