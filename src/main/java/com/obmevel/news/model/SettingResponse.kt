/*
 * Immutable data class holding a settings reply as nine non-null string fields.
 */
package com.obmevel.news.model

data class SettingResponse(
    val fbBanner: String,
    val fbInterstial: String,
    val banner: String,
    val interstial: String,
    val joinTelegram: String,
    val native: String,
    val privacy: String,
    val subscribe: String,
    val version :String
)
