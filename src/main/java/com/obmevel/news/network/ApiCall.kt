package com.obmevel.news.network

/**
 * One request to the backend; its answer comes to the callback on the main looper.
 */
interface ApiCall<T> {
    fun enqueue(callback: ApiCallback<T>)

    fun cancel()
}
