/*
 * Volley error callback for loadTasks: closes the loading spinner if it is still showing, then
 * logs the failure.
 */
package com.obmevel.news.activity

import android.util.Log
import com.kaopiz.kprogresshud.KProgressHUD
import com.android.volley.Response
import com.android.volley.VolleyError

internal class ErrorResponseListener(private val hud: KProgressHUD?):Response.ErrorListener{

    override fun onErrorResponse(error: VolleyError) {

        hud?.let { if (it.isShowing) it.dismiss() }
        Log.d("Error.Response", error.toString())

    }
}
