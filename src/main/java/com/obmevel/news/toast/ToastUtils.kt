/*
 * Makes a short toast without showing it; callers must call show on the result.
 */
package com.obmevel.news.toast

import android.content.Context
import android.widget.Toast

object ToastUtils {
    @JvmStatic
    fun makeText(context: Context, text: CharSequence): Toast =
        Toast.makeText(context, text, Toast.LENGTH_SHORT)
}
