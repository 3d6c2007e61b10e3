package com.obmevel.news.network

interface ApiCallback<T> {
    fun onResponse(call: ApiCall<T>, response: ApiResponse<T>)

    fun onFailure(call: ApiCall<T>, t: Throwable)
}
