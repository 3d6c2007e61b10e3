/*
 * Gson fills all four fields as text, so the balance in enCrnt arrives unparsed and suces must be
 * compared as a string.
 */
package com.obmevel.news.model

/**
 * The wallet answer: suces "true" with the balance (enCrnt) and the instruction (msg), or ex
 * "01" when the user is unknown.
 */
class RemunerationResponce {
    var ex: String? = null
    var suces: String? = null
    var enCrnt: String? = null
    var msg: String? = null
}
