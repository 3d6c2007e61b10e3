/*
 * Body of the recharge call; Gson sends uId and enamt under those names and leaves out null ones.
 */
package com.obmevel.news.model

class RechargeRequest {
    var uId: String? = null
    var enamt: String? = null
}
