/*
 * Gson fills both fields; HistoryFragment reads a null taskList as an empty list.
 */
package com.obmevel.news.model

/**
 * The history answer: the user's tasks with their state, or ex "01" when the user is unknown.
 */
class HistoryResponce {
    var ex: String? = null
    var taskList: List<HistoryModel>? = null
}
