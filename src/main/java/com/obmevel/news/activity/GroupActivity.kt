/*
 * Shows a full-screen page with the title "Group History" and one GroupFragment in the flContent
 * container. The fragment is added only on a fresh start. Both the system back action and the
 * img_back image open NotificationAct and then finish this activity, so this page is not kept in
 * the back stack.
 */
package com.obmevel.news.activity

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.mexeco.news.R
import com.obmevel.news.group.GroupFragment

class GroupActivity : AppCompatActivity(){

    /**
     * Assigned in onCreate and not read anywhere else in this class.
     */
    private var currentFragment: Fragment? = null



    /**
     * Uses add rather than replace, so each call puts another fragment on top of any already in
     * flContent.
     */
    fun showFragment(fragment: Fragment) {
        // x is always null, so this always throws; the exception is only logged
        try {
            val x: String? = null
            val y: String

            y = x!!
        } catch (e: Exception) {
            e.printStackTrace()

        }
        val fragmentManager = supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        fragmentTransaction.add(R.id.flContent, fragment)
        fragmentTransaction.commit()
    }

    /**
     * Does not call super; back always leads to NotificationAct, with no transition override here.
     */
    override fun onBackPressed() {
        val intent = Intent(this,NotificationAct::class.java)
        startActivity(intent)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        setContentView(R.layout.content_custum_drawer)
        supportActionBar!!.hide()

        val tv_name: TextView = findViewById(R.id.tv_name)
        tv_name.text = "Group History"

        currentFragment = GroupFragment()
        // After a configuration change the framework restores the fragment already shown.
        if (savedInstanceState == null) showFragment(currentFragment as GroupFragment)



        val imgback: ImageView = findViewById(R.id.img_back)

        // Same route as back, but with the fade transition applied after startActivity.
        imgback.setOnClickListener {
            val intent = Intent(this, NotificationAct::class.java)
            startActivity(intent)
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            finish()
        }
    }
}
