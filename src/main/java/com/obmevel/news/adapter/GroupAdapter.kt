/*
 * Fills one row per group item from the layout passed as resource, and reuses convertView when the
 * list offers one.
 */
package com.obmevel.news.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.mexeco.news.R
import com.obmevel.news.model.GroupResponce

/**
 * Each entry holds the whole member list; row i shows member i.
 */
class GroupAdapter(context: Context, private val resource: Int, items: List<GroupResponce>) :
    ArrayAdapter<GroupResponce>(context, resource, items) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: LayoutInflater.from(context).inflate(resource, parent, false)
        // One position picks both the item and the member inside it: row 2 reads item 2's childs
        // at index 2. Either !! throws when its value is missing.
        val member = getItem(position)!!.childs!![position]
        view.findViewById<TextView>(R.id.txt_name).text = member.name
        view.findViewById<TextView>(R.id.txt_number).text = member.number
        return view
    }
}
