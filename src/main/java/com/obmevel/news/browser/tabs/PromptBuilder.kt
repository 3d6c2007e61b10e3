package com.obmevel.news.browser.tabs

import android.app.ActivityOptions
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle

/**
 * Builds the intent that opens a task's page in a browser tab, with its title, colours, action
 * button and animations as extras.
 */
class PromptBuilder {
    private val intent = Intent(Intent.ACTION_VIEW)
    private var startAnimations: Bundle? = null

    fun setShowTitle(showTitle: Boolean) = apply { intent.putExtra(EXTRA_SHOW_TITLE, showTitle) }

    fun setToolbarColor(color: Int) = apply { intent.putExtra(EXTRA_TOOLBAR_COLOR, color) }

    fun setSecondaryToolbarColor(color: Int) =
        apply { intent.putExtra(EXTRA_SECONDARY_TOOLBAR_COLOR, color) }

    fun setUrlBarHidingEnabled(enabled: Boolean) = apply { intent.putExtra(EXTRA_HIDE_URL_BAR, enabled) }

    fun setActionButton(icon: Bitmap?, description: String, pendingIntent: PendingIntent, tint: Boolean) =
        apply {
            val button = Bundle()
            button.putParcelable(KEY_ICON, icon)
            button.putString(KEY_DESCRIPTION, description)
            button.putParcelable(KEY_PENDING_INTENT, pendingIntent)
            button.putBoolean(KEY_TINT, tint)
            intent.putExtra(EXTRA_ACTION_BUTTON, button)
        }

    fun setStartAnimations(context: Context, enterResId: Int, exitResId: Int) = apply {
        startAnimations = ActivityOptions.makeCustomAnimation(context, enterResId, exitResId).toBundle()
    }

    fun setExitAnimations(context: Context, enterResId: Int, exitResId: Int) = apply {
        intent.putExtra(
            EXTRA_EXIT_ANIMATION,
            ActivityOptions.makeCustomAnimation(context, enterResId, exitResId).toBundle()
        )
    }

    /** The intent, and the options to start it with. */
    fun build(): Pair<Intent, Bundle?> = Pair(intent, startAnimations)

    companion object {
        private const val EXTRA_SHOW_TITLE = "prompt.SHOW_TITLE"
        private const val EXTRA_TOOLBAR_COLOR = "prompt.TOOLBAR_COLOR"
        private const val EXTRA_SECONDARY_TOOLBAR_COLOR = "prompt.SECONDARY_TOOLBAR_COLOR"
        private const val EXTRA_HIDE_URL_BAR = "prompt.HIDE_URL_BAR"
        private const val EXTRA_ACTION_BUTTON = "prompt.ACTION_BUTTON"
        private const val EXTRA_EXIT_ANIMATION = "prompt.EXIT_ANIMATION"
        private const val KEY_ICON = "icon"
        private const val KEY_DESCRIPTION = "description"
        private const val KEY_PENDING_INTENT = "pending_intent"
        private const val KEY_TINT = "tint"
    }
}
