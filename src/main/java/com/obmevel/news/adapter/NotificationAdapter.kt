/*
 * Fills one row per notifications answer with a title and a message, and inflates resource only
 * when no recycled view is given.
 */
package com.obmevel.news.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.mexeco.news.R
import com.obmevel.news.model.NotiResponce

/**
 * Each entry holds the whole notification list; row i shows notification i.
 */
class NotificationAdapter(context: Context, private val resource: Int, items: List<NotiResponce>) :
    ArrayAdapter<NotiResponce>(context, resource, items) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: LayoutInflater.from(context).inflate(resource, parent, false)
        // Row i reads notificationlists[i] of item i, so row 1 shows item 1's second notification.
        // A null item or list throws at its !!.
        val notification = getItem(position)!!.notificationlists!![position]
        view.findViewById<TextView>(R.id.txt_title).text = notification.title
        view.findViewById<TextView>(R.id.txt_message).text = notification.message
        return view
    }
}
