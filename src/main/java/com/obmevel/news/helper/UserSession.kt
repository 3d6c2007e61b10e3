/*
 * Stores the uid, number and referral code in one private preferences file. createSession writes
 * all three together, and clearSession removes them together.
 */
package com.obmevel.news.helper

import android.content.Context

/**
 * The logged-in user of the earning section, kept in SharedPreferences.
 */
class UserSession(context: Context) {

    private val preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)

    fun createSession(uid: String, number: String, referralCode: String) {
        preferences.edit()
            .putString(KEY_UID, uid)
            .putString(KEY_NUMBER, number)
            .putString(KEY_REFERRAL, referralCode)
            .apply()
    }

    /**
     * The presence of the uid key alone decides login, so even an empty uid counts.
     */
    fun isLoggedIn(): Boolean = preferences.contains(KEY_UID)

    /**
     * Absent values read as the empty default string.
     */
    fun getUserId(): String = preferences.getString(KEY_UID, "")!!

    fun getUserNumber(): String = preferences.getString(KEY_NUMBER, "")!!

    fun getReferralCode(): String = preferences.getString(KEY_REFERRAL, "")!!

    fun clearSession() {
        // clear empties the whole file, which holds only the three keys written by createSession.
        preferences.edit().clear().apply()
    }

    companion object {
        private const val PREFERENCES = "user_session"
        private const val KEY_UID = "uid"
        private const val KEY_NUMBER = "number"
        private const val KEY_REFERRAL = "referral_code"
    }
}
