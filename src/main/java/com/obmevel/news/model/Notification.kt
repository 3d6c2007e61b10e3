/*
 * One notification's title and message; either may be null after Gson parsing.
 */
package com.obmevel.news.model

data class Notification(val title: String?, val message: String?)
