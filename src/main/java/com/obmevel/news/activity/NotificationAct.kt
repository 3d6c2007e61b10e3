/*
 * Runs the main screen after login: it shows a notification list fetched through Retrofit, an
 * adaptive banner, and buttons that open the wallet, group, history and bonus-task pages or log
 * out. onCreate builds both interstitial objects first, then decides from network, ClickCounter
 * and VPN state whether to fetch notifications. The task button runs a chain of ads: it loads
 * AdMob first, falls back to Facebook if that fails, and opens BonusTask once an ad closes or the
 * fallback errors. Ending the session, from logout or from a server "01" answer, clears
 * UserSession and restarts at LoginActivity.
 */
package com.obmevel.news.activity

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdSettings
import com.facebook.ads.InterstitialAd
import com.facebook.ads.InterstitialAdListener
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.kaopiz.kprogresshud.KProgressHUD
import com.mexeco.news.R
import com.obmevel.news.adapter.NotificationAdapter
import com.obmevel.news.api.ApiService
import com.obmevel.news.helper.AdManager
import com.obmevel.news.helper.ClickCounter
import com.obmevel.news.helper.UserSession
import com.obmevel.news.model.NotiResponce
import com.obmevel.news.news.MainActivity1
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Every field below is set in onCreate before any click listener or network callback can read it.
 */
class NotificationAct : AppCompatActivity(){

    private var listView: ListView? = null

    private var sessionManager: UserSession? = null

    private var clickCounter: ClickCounter? = null

    /**
     * Used only as the fallback after the AdMob interstitial fails to load.
     */
    lateinit var fbInterstitialAd: InterstitialAd

    /**
     * Fully qualified because the Facebook InterstitialAd import already takes the short name.
     */
    lateinit var admobInterstitialAd: com.google.android.gms.ads.InterstitialAd

    /**
     * Returns an anchored adaptive banner size whose width, in dp, matches the li_ads container.
     */
    private fun getAdSize(): AdSize {
        val windowManager = this.windowManager
        val display = windowManager.defaultDisplay
        val outMetrics = DisplayMetrics()
        display.getMetrics(outMetrics)

        val density = outMetrics.density
        val adsContainer = findViewById<LinearLayout>(R.id.li_ads)
        var adWidthPixels = adsContainer.width.toFloat()
        // Before the first layout pass the container reports width 0, so the full screen width is
        // used instead.
        if (adWidthPixels == 0f) {
            adWidthPixels = outMetrics.widthPixels.toFloat()
        }

        // Converts pixels to dp, for example 1080 px at density 2.75 gives 392 dp.
        val adWidth = (adWidthPixels / density).toInt()

        return AdSize
            .getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth)
    }

    /**
     * Serves as the backing list handed to NotificationAdapter.
     */
    private val notifications = ArrayList<NotiResponce>()

    override fun onBackPressed() {
        // This activity finishes after opening MainActivity1, so it is not left in the back stack.
        val intent = Intent(this, MainActivity1::class.java)
        startActivity(intent)
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_news)

        AdSettings.addTestDevice(resources.getString(R.string.fbtest_device))

        admobInterstitialAd = com.google.android.gms.ads.InterstitialAd(this)
        admobInterstitialAd.adUnitId = AdManager.admobInterstitialId

        AdSettings.addTestDevice(resources.getString(R.string.fbtest_device))
        fbInterstitialAd = InterstitialAd(this, AdManager.fbInterstitialId)

        clickCounter = ClickCounter(this)
        sessionManager = UserSession(this)
        // Without a network nothing is fetched and no banner is requested. With a network the
        // banner is always requested, but notifications load only below the click limit and with
        // no VPN; with a VPN, the counter is marked active instead.
        if (AdManager.isNetworkAvailable(this)) {
            if (!clickCounter!!.hasReachedLimit()) {
                if (AdManager.isVpnConnected()) {
                    clickCounter!!.setActive(true)
                } else {
                    loadNotifications()
                }
            }
            // Reset before showAds so AdManager treats this screen as having no banner yet.
            AdManager.bannerShown = false
            AdManager.showAds(this, findViewById(R.id.li_ads), getAdSize())
        } else {
            Toast.makeText(this, "no internet conncetion", Toast.LENGTH_SHORT).show()
        }


        val btnWallet: LinearLayout = findViewById(R.id.wallet)
        btnWallet.setOnClickListener {
            val intent = Intent(this, WalletActivity::class.java)
            startActivity(intent)
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
        }


        val btn_task: LinearLayout = findViewById(R.id.btn_start)
        btn_task.setOnClickListener {
            // Not cancellable, so the spinner stays until an ad callback or the VPN branch
            // dismisses it.
            val hud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCancellable(false)
                .setBackgroundColor(resources.getColor(R.color.background))
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
                .show()

            // With a VPN connected the spinner is simply closed and no ad or BonusTask follows.
            if (AdManager.isVpnConnected()) {
                if (hud.isShowing) {
                    hud.dismiss()

                }
            } else {

                // The listener is attached right after the load request; its callbacks decide when
                // the spinner closes and when BonusTask opens.
                admobInterstitialAd.loadAd(AdRequest.Builder().build())
                admobInterstitialAd.adListener = object : AdListener() {
                    override fun onAdClosed() {
                        super.onAdClosed()

                        val intent = Intent(this@NotificationAct, BonusTask::class.java)
                        startActivity(intent)
                        finish()
                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)

                    }

                    // On AdMob failure, the Facebook interstitial is tried before BonusTask is
                    // reached.
                    override fun onAdFailedToLoad(errorCode: Int) {
                        super.onAdFailedToLoad(errorCode)

                        fbInterstitialAd.setAdListener(object : InterstitialAdListener {

                            override fun onInterstitialDisplayed(ad: Ad) {

                            }

                            // Closes the spinner, then shows the ad only if the SDK confirms it is
                            // loaded.
                            override fun onAdLoaded(ad: Ad) {
                                if (hud.isShowing) {
                                    hud.dismiss()

                                }
                                if (fbInterstitialAd.isAdLoaded) {
                                    fbInterstitialAd.show()
                                }
                            }

                            override fun onAdClicked(ad: Ad) {
                            }

                            override fun onLoggingImpression(ad: Ad) {
                            }

                            // Closing the Facebook ad leads to BonusTask, as closing the AdMob ad
                            // does.
                            override fun onInterstitialDismissed(ad: Ad) {
                                val intent = Intent(this@NotificationAct, BonusTask::class.java)
                                startActivity(intent)
                                finish()
                                overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
                            }

                            // If both networks fail, the user still reaches BonusTask, so the task
                            // is never blocked by ad errors.
                            override fun onError(ad: Ad, adError: AdError) {

                                if (hud.isShowing) {
                                    hud.dismiss()

                                }

                                val intent = Intent(this@NotificationAct, BonusTask::class.java)
                                startActivity(intent)
                                finish()
                                overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
                            }
                        })

                        fbInterstitialAd.loadAd()

                    }

                    // Closes the spinner before showing, so the ad is not covered by it.
                    override fun onAdLoaded() {
                        super.onAdLoaded()
                        if (hud.isShowing) {
                            hud.dismiss()

                        }
                        if (admobInterstitialAd.isLoaded) {
                            admobInterstitialAd.show()
                        }
                    }
                }

            }
        }

        val btnGroup: LinearLayout = findViewById(R.id.group)
        btnGroup.setOnClickListener {
            val intent = Intent(this, GroupActivity::class.java)
            startActivity(intent);
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
        }

        val btnHistory: LinearLayout = findViewById(R.id.history)
        btnHistory.setOnClickListener {
            val intent = Intent(this, HistoryActivity::class.java)
            startActivity(intent);
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
        }

        val btnLogout: LinearLayout = findViewById(R.id.logout)
        btnLogout.setOnClickListener {
            val inflater: LayoutInflater = this.layoutInflater;
            val dialogView: View = inflater.inflate(R.layout.logout_dialog, null);
            val noButton: Button = dialogView.findViewById(R.id.btnno);
            val yesButton: Button = dialogView.findViewById(R.id.btnyes);


            val builder: AlertDialog.Builder =
                AlertDialog.Builder(this);
            builder.setView(dialogView);

            // Not cancellable, so only the two dialog buttons can close it.
            builder.setCancelable(false)
            val dialog = builder.create();
            dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent);
            dialog.show();


            // if decline button is clicked, close the custom dialog
            noButton.setOnClickListener(DismissOnClickListener(dialog))

            // CLEAR_TOP with NEW_TASK opens LoginActivity and clears the activities above it; this
            // screen also finishes itself.
            yesButton.setOnClickListener {
                sessionManager!!.clearSession()
                val intent = Intent(this, LoginActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent);
                finish();
            }
        }

        // Set after loadNotifications has started; the Retrofit callback is delivered later on the
        // main thread, after onCreate returns, so listView is set by the time it is used.
        listView = findViewById(R.id.list_news)
    }

    /**
     * Shows a blocking spinner, makes one asynchronous getNotifications call, and closes the
     * spinner in either callback before acting on the result.
     */
    private fun loadNotifications() {
        val hud = KProgressHUD.create(this)
            .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
            .setCancellable(false)
            .setBackgroundColor(resources.getColor(R.color.background))
            .setAnimationSpeed(2)
            .setDimAmount(0.5f)
            .show()

        val apiService = createApiService()

        apiService.getNotifications().enqueue(object : Callback<NotiResponce> {

            override fun onResponse(call: Call<NotiResponce>, response: Response<NotiResponce>) {

                // Dismissed first so that every branch below, including the silent ones, leaves
                // the screen usable.
                hud.dismiss()

                // A null ex means success; an answer without a body also takes this branch, where
                // only HTTP 200 fills the list. "01" (any case) ends the session and returns to
                // login. Any other value leaves the screen unchanged.
                if (response.body()?.ex == null) {


                    try {
                        // A missing body or list throws inside this try; the exception is caught
                        // and the list is left unbound.
                        if (response.code() == 200) {
                            notifications.clear()
                            for (i in 0..response.body()!!.notificationlists!!.size - 1) {
                                val responce = NotiResponce()
                                responce.notificationlists = response.body()!!.notificationlists!!
                                notifications.add(responce)

                                if (this@NotificationAct != null) {
                                    val adapter = NotificationAdapter(
                                        this@NotificationAct,
                                        R.layout.row_notification,
                                        notifications
                                    )

                                    listView!!.adapter = adapter
                                }


                            }
                        }
                    } catch (e: Exception) {
                    }

                } else if (response.body()!!.ex.equals("01", true)) {
                    Toast.makeText(this@NotificationAct, "Something went wrong", Toast.LENGTH_SHORT)
                        .show()
                    sessionManager!!.clearSession()
                    val intent = Intent(this@NotificationAct, LoginActivity::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(intent)
                    finish()
                }
            }

            // Cancels the call and informs the user only for one failure; every other failure
            // closes the spinner silently.
            override fun onFailure(call: Call<NotiResponce>, t: Throwable) {
                hud.dismiss()
                call.cancel()
                // Compares the whole exception text, ignoring case, so only this exact class and
                // message trigger the toast.
                if (t.toString().equals("java.net.SocketException: Network is unreachable", true)) {
                    Toast.makeText(this@NotificationAct, "Network is Unrechable", Toast.LENGTH_LONG)
                        .show()
                }
            }


        })
    }


    /**
     * Builds a new ApiService on each call; loadNotifications requests one per fetch.
     */
    private fun createApiService(): ApiService = ApiService.create()


}
