package com.obmevel.news.compat

import android.content.Context

object ColorCompat {
    @JvmStatic
    fun getColor(context: Context, colorRes: Int): Int = context.getColor(colorRes)
}
