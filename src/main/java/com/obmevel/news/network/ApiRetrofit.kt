package com.obmevel.news.network

import android.os.Handler
import android.os.Looper
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import okhttp3.OkHttpClient
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Retrofit with the Gson converter, whose service methods answer ApiCall: callbacks run on the
 * main looper.
 */
class ApiRetrofit private constructor(private val retrofit: Retrofit) {

    fun <T> create(service: Class<T>): T = retrofit.create(service)

    class Builder {
        private val builder = Retrofit.Builder()
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(ApiCallAdapterFactory())

        fun baseUrl(baseUrl: String) = apply { builder.baseUrl(baseUrl) }

        fun client(client: OkHttpClient) = apply { builder.client(client) }

        fun build() = ApiRetrofit(builder.build())
    }

    private class ApiCallAdapterFactory : CallAdapter.Factory() {
        override fun get(
            returnType: Type,
            annotations: Array<out Annotation>,
            retrofit: Retrofit
        ): CallAdapter<*, *>? {
            if (getRawType(returnType) != ApiCall::class.java) return null
            val bodyType = getParameterUpperBound(0, returnType as ParameterizedType)
            return object : CallAdapter<Any, ApiCall<Any>> {
                override fun responseType(): Type = bodyType

                override fun adapt(call: Call<Any>): ApiCall<Any> = MainLooperCall(call)
            }
        }
    }

    private class MainLooperCall<T>(private val call: Call<T>) : ApiCall<T> {
        private val mainHandler = Handler(Looper.getMainLooper())

        override fun enqueue(callback: ApiCallback<T>) {
            call.enqueue(object : Callback<T> {
                override fun onResponse(call: Call<T>, response: Response<T>) {
                    mainHandler.post { callback.onResponse(this@MainLooperCall, ApiResponse(response)) }
                }

                override fun onFailure(call: Call<T>, t: Throwable) {
                    mainHandler.post { callback.onFailure(this@MainLooperCall, t) }
                }
            })
        }

        override fun cancel() = call.cancel()
    }
}
