/*
 * One member of a group answer; Gson may leave either field null.
 */
package com.obmevel.news.model

data class GroupMember(val name: String?, val number: String?)
