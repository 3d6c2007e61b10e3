package com.obmevel.news.network

import retrofit2.Response

/**
 * An HTTP answer: its code, and its body parsed from JSON (null when the code is not 2xx).
 */
class ApiResponse<T>(private val response: Response<T>) {
    fun body(): T? = response.body()

    fun code(): Int = response.code()
}
