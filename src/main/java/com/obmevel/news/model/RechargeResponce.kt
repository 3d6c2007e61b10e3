/*
 * Recharge answer; msg is null when the server sends none.
 */
package com.obmevel.news.model

class RechargeResponce {
    var msg: String? = null
}
