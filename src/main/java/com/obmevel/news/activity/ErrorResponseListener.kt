package com.obmevel.news.activity

import android.util.Log
import com.kaopiz.kprogresshud.KProgressHUD
import com.obmevel.news.volley.Response
import com.obmevel.news.volley.VolleyError

internal class ErrorResponseListener(private val hud: KProgressHUD?):Response.ErrorListener{

    override fun onErrorResponse(error: VolleyError) {

        // hud may be null. It is dismissed only if still showing.
        hud?.let { if (it.isShowing) it.a() }
        Log.d("Error.Response", error.toString())

    }
}
