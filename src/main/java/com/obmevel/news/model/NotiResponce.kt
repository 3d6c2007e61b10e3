/*
 * Gson fills both fields; a missing list stays null rather than empty.
 */
package com.obmevel.news.model

/**
 * The notifications answer: ex is null on success, "01" when the session is no longer valid.
 */
class NotiResponce {
    var ex: String? = null
    var notificationlists: List<Notification>? = null
}
