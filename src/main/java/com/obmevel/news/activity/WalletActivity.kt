/*
 * Hosts WalletFragment in the shared drawer-content layout, with the title set to "Wallet" and the
 * action bar hidden. Both the system back action and the on-screen back image leave by starting
 * NotificationAct and finishing this activity, rather than returning up the back stack.
 */
package com.obmevel.news.activity

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.mexeco.news.R
import com.obmevel.news.group.WalletFragment

class WalletActivity : AppCompatActivity() {
    override fun onBackPressed() {
        startActivity(Intent(this@WalletActivity, NotificationAct::class.java))
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
        finish()
    }

    /**
     * Holds the WalletFragment created in onCreate so it can be passed to showFragment.
     */
    private var fragment: Fragment? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Sets the fade animation for this activity's arrival.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
        setContentView(R.layout.content_custum_drawer)
        supportActionBar!!.hide()
        findViewById<TextView>(R.id.tv_name).text = "Wallet"
        fragment = WalletFragment()
        showFragment(fragment!!)
    }

    fun showFragment(fragment: Fragment) {
        // the try block always throws, so the fragment is shown from the catch block
        try {
            throw NullPointerException()
        } catch (ne: Exception) {
            ne.printStackTrace()
            // Uses add, not replace, so a second call would stack another fragment in flContent.
            supportFragmentManager.beginTransaction()
                .add(R.id.flContent, fragment)
                .commit()
            findViewById<ImageView>(R.id.img_back).setOnClickListener {
                val intent = Intent(this@WalletActivity, NotificationAct::class.java)
                startActivity(intent)
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
                finish()
            }
        }
    }
}
