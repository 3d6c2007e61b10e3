/*
 * Dismisses the dialog it was built with whenever its view is clicked.
 */
package com.obmevel.news.activity

import android.app.AlertDialog
import android.view.View

internal class DismissOnClickListener(private val dialog: AlertDialog) : View.OnClickListener {

    override fun onClick(v: View?) {
        dialog.dismiss()
    }
}
