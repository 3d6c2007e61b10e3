package com.obmevel.news.group

import androidx.fragment.app.Fragment
import com.obmevel.news.api.ApiService
import com.obmevel.news.helper.AdManager
import com.obmevel.news.http.HttpClientFactory
import com.obmevel.news.network.ApiRetrofit

/**
 * The earning section's fragments: the backend service, and a cache a fragment clears when its
 * view goes.
 */
abstract class BaseFragment : Fragment() {

    open fun clearCache() {}

    fun getApiService(): ApiService = ApiRetrofit.Builder()
        .baseUrl(AdManager.serverUrl)
        .client(HttpClientFactory.createClient())
        .build()
        .create(ApiService::class.java)
}
