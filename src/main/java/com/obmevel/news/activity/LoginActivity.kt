/*
 * Signs a user in by mobile number, then hands off to NotificationAct. onCreate checks UserSession
 * first and, when a uid is stored, leaves at once without a layout. Otherwise the button sends the
 * number through ApiService.login while a spinner blocks the screen. A good answer is stored with
 * UserSession.createSession, which is what lets the next start skip this screen.
 */
package com.obmevel.news.activity

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.kaopiz.kprogresshud.KProgressHUD
import com.mexeco.news.R
import com.obmevel.news.api.ApiService
import com.obmevel.news.helper.UserSession
import com.obmevel.news.model.LoginRequest
import com.obmevel.news.model.LoginResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Logs a mobile number in to the earning section; a saved session goes straight on to
 * NotificationAct.
 */
class LoginActivity : AppCompatActivity() {

    private lateinit var session: UserSession

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        session = UserSession(this)
        // Returning before setContentView means the finishing activity never inflates its layout.
        if (session.isLoggedIn()) {
            openNotifications()
            return
        }
        setContentView(R.layout.activity_login)
        val mobile: EditText = findViewById(R.id.edt_mobile)
        findViewById<Button>(R.id.btn_login).setOnClickListener {
            val number = mobile.text.toString()
            // Only an empty field is refused here; any other text, spaces included, goes to the
            // server.
            if (number.isEmpty()) {
                Toast.makeText(this, "Enter mobile number", Toast.LENGTH_SHORT).show()
            } else {
                login(number)
            }
        }
    }

    private fun login(number: String) {
        // Not cancellable, so the user cannot tap login again until the answer or the failure
        // dismisses it.
        val hud = KProgressHUD.create(this)
            .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
            .setCancellable(false)
            .setBackgroundColor(resources.getColor(R.color.background))
            .setAnimationSpeed(2)
            .setDimAmount(0.5f)
            .show()
        ApiService.create().login(LoginRequest(number)).enqueue(object : Callback<LoginResponse> {
            override fun onResponse(call: Call<LoginResponse>, response: Response<LoginResponse>) {
                hud.dismiss()
                val body = response.body()
                // Both are checked: a uid alongside a set ex counts as a failure, and so does a
                // missing body, as on a non-2xx answer.
                if (body?.uid != null && body.ex == null) {
                    // A missing referCode is stored as an empty string.
                    session.createSession(body.uid, number, body.referCode.orEmpty())
                    openNotifications()
                } else {
                    Toast.makeText(this@LoginActivity, "Login failed", Toast.LENGTH_SHORT).show()
                }
            }

            override fun onFailure(call: Call<LoginResponse>, t: Throwable) {
                call.cancel()
                hud.dismiss()
                Toast.makeText(this@LoginActivity, "Login failed", Toast.LENGTH_SHORT).show()
            }
        })
    }

    private fun openNotifications() {
        startActivity(Intent(this, NotificationAct::class.java))
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
        // finish takes login off the back stack, so Back from NotificationAct does not return
        // here.
        finish()
    }
}
