/*
 * Body of the groups call; Gson reads the private uid field, which only setuid sets.
 */
package com.obmevel.news.model

class GroupRequest {
    private var uid: String? = null

    fun setuid(uid: String?) {
        this.uid = uid
    }
}
