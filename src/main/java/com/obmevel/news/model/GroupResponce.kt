/*
 * Gson fills both fields by name; an answer lacking one leaves it null.
 */
package com.obmevel.news.model

/**
 * The group answer: the users who joined with this user's referral code, or ex "01" when the
 * user is unknown.
 */
class GroupResponce {
    var ex: String? = null
    var childs: List<GroupMember>? = null
}
