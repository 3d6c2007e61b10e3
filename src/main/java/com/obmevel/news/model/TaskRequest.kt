/*
 * Body of the history and remuneration calls, carrying only the user's uid.
 */
package com.obmevel.news.model

class TaskRequest {
    var uid: String? = null
}
