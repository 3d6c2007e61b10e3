/*
 * All three values live in one private preferences file, so clearing the app's data resets the
 * count, the flag and the key together.
 */
package com.obmevel.news.helper

import android.content.Context
import java.util.UUID

/**
 * Per-install counters of the earning section, kept in SharedPreferences: the clicks against
 * their limit, the flag set when a VPN was seen, and the install's own key sent with task
 * requests.
 */
class ClickCounter(context: Context) {

    private val preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)

    /**
     * A missing count reads as 0; 99 clicks is under the limit, and 100 reaches it.
     */
    fun hasReachedLimit(): Boolean = preferences.getInt(KEY_CLICKS, 0) >= CLICK_LIMIT

    fun setActive(active: Boolean) {
        preferences.edit().putBoolean(KEY_ACTIVE, active).apply()
    }

    /** Made once per install, then kept. */
    fun getAlterKey(): String {
        // Only the first call writes; if the file is cleared, a new key replaces the old one.
        preferences.getString(KEY_ALTER, null)?.let { return it }
        val key = UUID.randomUUID().toString()
        preferences.edit().putString(KEY_ALTER, key).apply()
        return key
    }

    companion object {
        private const val PREFERENCES = "click_counter"
        private const val KEY_CLICKS = "clicks"
        private const val KEY_ACTIVE = "active"
        private const val KEY_ALTER = "alter_key"
        private const val CLICK_LIMIT = 100
    }
}
