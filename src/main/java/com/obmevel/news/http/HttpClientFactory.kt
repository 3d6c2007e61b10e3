/*
 * Makes a new OkHttp client on every call, with 30-second connect and read timeouts; a slower
 * server makes the call fail.
 */
package com.obmevel.news.http

import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient

object HttpClientFactory {
    @JvmStatic
    fun createClient(): OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(30, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .build()
}
