/*
 * Startup screen that fetches remote settings, checks the Play Store page for a newer app version,
 * and then either shows an update dialog or moves on to MainActivity1. onCreate reads the
 * installed version name and, when a network is available, calls loadSettings, whose Retrofit
 * callback starts one of two AsyncTasks. VersionCheckAdTask runs only after a 200 answer has
 * stored ad ids in AdManager and built both interstitial fields. It shows an AdMob interstitial,
 * falls back to a Facebook one, and opens MainActivity1 when the ad closes or fails.
 * VersionCheckTask skips ads and opens MainActivity1 directly when no update is needed.
 */
package com.obmevel.news.activity

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdSettings
import com.facebook.ads.InterstitialAd
import com.facebook.ads.InterstitialAdListener
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.kaopiz.kprogresshud.KProgressHUD
import com.mexeco.news.R
import com.obmevel.news.api.ApiInterface
import com.obmevel.news.api.ApiService
import com.obmevel.news.helper.AdManager
import com.obmevel.news.model.SettingResponse
import com.obmevel.news.news.MainActivity1
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.IOException
import org.jsoup.Jsoup
import org.jsoup.nodes.Element

@Suppress("DEPRECATION")
class SplashActivity : AppCompatActivity() {
    /**
     * Installed version name, set in onCreate and left null if the package lookup fails; both
     * tasks' onPostExecute compare it with the store version.
     */
    private var versionName: String? = null
    /**
     * Both dialog buttons are reassigned each time an update dialog is inflated.
     */
    private var yesButton: Button? = null
    private var noButton: Button? = null
    /**
     * Both interstitial fields are assigned only on the 200 path of loadSettings, before
     * VersionCheckAdTask starts; reading them on any other path throws
     * UninitializedPropertyAccessException.
     */
    lateinit var AdmobInterstitialAd: com.google.android.gms.ads.InterstitialAd
    lateinit var FBmInterstitialAd: InterstitialAd

    /**
     * The success path fills AdManager, builds both interstitials and runs VersionCheckAdTask. The
     * failure path, and an answer that gives no usable settings, runs VersionCheckTask, which never
     * touches the ad fields.
     */
    private fun loadSettings() {
        // A fresh Retrofit service is built for each call; enqueue runs the request off the main
        // thread and delivers the callbacks on it.
        val call: Call<SettingResponse> = createApiService().getSettings()
        call.enqueue(object : Callback<SettingResponse> {
            override fun onResponse(
                call: Call<SettingResponse>,
                response: Response<SettingResponse>
            ) {
                // Without a body, as after an error status, the fallback task runs as on failure.
                val settingResponse = response.body()
                if (settingResponse == null) {
                    VersionCheckTask().execute()
                    return
                }
                // Any exception below also hands over to the fallback task.
                try {
                    // Codes other than 200 run the fallback task.
                    if (response.code() != 200) {
                        VersionCheckTask().execute()
                    } else {
                        AdManager.setFbBannerId(settingResponse.fbBanner)
                        AdManager.fbInterstitialId = settingResponse.fbInterstial
                        AdManager.setAdmobBannerId(settingResponse.banner)
                        AdManager.admobInterstitialId = settingResponse.interstial
                        AdManager.versionFlag = settingResponse.version

                        // The AdMob unit id is set here, and loadAd is called later in
                        // VersionCheckAdTask.onPostExecute.
                        AdmobInterstitialAd = com.google.android.gms.ads.InterstitialAd(this@SplashActivity)
                        AdmobInterstitialAd.setAdUnitId(AdManager.admobInterstitialId)
                        // Registers the device id from string resources as a Facebook Audience
                        // Network test device.
                        AdSettings.addTestDevice(resources.getString(R.string.test_device))
                        FBmInterstitialAd =
                            InterstitialAd(this@SplashActivity, AdManager.fbInterstitialId)

                        // Runs the store lookup off the main thread; the ads are loaded only once
                        // its result arrives.
                        val task: AsyncTask<Void?, String?, String?> = VersionCheckAdTask()
                        task.execute()
                    }
                } catch (e: Exception) {
                    VersionCheckTask().execute()
                }
            }

            override fun onFailure(call: Call<SettingResponse>, t: Throwable) {
                // The fallback runs whatever the error; the toast below is only extra feedback.
                val task: AsyncTask<Void?, String?, String?> = VersionCheckTask()
                task.execute()
                call.cancel()
                // Matched case-insensitively against the throwable's text, so only that socket
                // error shows the toast.
                if (t.toString().contains(
                        "java.net.SocketException: Network is unreachable",
                        true
                    )
                ) {
                    Toast.makeText(this@SplashActivity, "Network is Unrechable", Toast.LENGTH_LONG)
                        .show()
                }
            }
        })
    }

    /**
     * True when the store version is higher, comparing the dot-separated numbers in turn, a
     * missing one counting as 0. Store text that is not such a version is never newer.
     */
    private fun isNewerVersion(installed: String, online: String): Boolean {
        // Non-numeric installed parts count as 0; for example "1.2-debug" splits into "1" and
        // "2-debug" and reads as [1, 0].
        val current = installed.split('.').map { it.toIntOrNull() ?: 0 }
        // The return exits isNewerVersion itself, so one non-numeric store part means no update;
        // "Varies with device" gives false.
        val store = online.split('.').map { it.toIntOrNull() ?: return false }
        // Shorter lists are padded with 0. For installed 1.2 against store 1.2.1, index 2 compares
        // 0 with 1 and returns true; lists that are equal throughout fall through to false.
        for (i in 0 until maxOf(current.size, store.size)) {
            val a = current.getOrElse(i) { 0 }
            val b = store.getOrElse(i) { 0 }
            if (a != b) return a < b
        }
        return false
    }

    fun createApiService(): ApiInterface {
        // The base URL is read from AdManager on every call.
        val retrofit = ApiService.retrofit(AdManager.getServerUrl())
        return retrofit.create(ApiInterface::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Must come before setContentView, because window features cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.activity_splash)

        // Flags 0 are enough to read versionName; a NameNotFoundException leaves versionName null.
        try {
            val pInfo = packageName.let {
                packageManager.getPackageInfo(
                    it,
                    0
                )
            }
            versionName = pInfo.versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        // Without a network only a toast shows and no task runs, so the splash screen stays open.
        if (AdManager.isNetworkAvailable(this@SplashActivity)) {
            loadSettings()
        } else {
            Toast.makeText(
                this@SplashActivity,
                "Check your internet connection",
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    @SuppressLint("StaticFieldLeak")
    private inner class VersionCheckAdTask : AsyncTask<Void?, String?, String?>() {
        /**
         * Scrapes the store page on a worker thread; returns null when the fetch throws
         * IOException or no element matches.
         */
        override fun doInBackground(vararg voids: Void?): String? {
            var newVersion: String? = null
            try {
                // reads the version shown on the app's Play Store page
                val document: Element? =
                    Jsoup.connect("https://play.google.com/store/apps/details?id=$packageName&hl=en")
                        .timeout(30000)
                        .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                        .referrer("http://www.google.com")
                        .get()
                if (document != null) {
                    // Matches elements whose own text, not their children's, contains the label;
                    // the version is expected in a sibling element.
                    val versionElements = document.getElementsContainingOwnText("Current Version")
                    for (versionElement in versionElements) {
                        val siblings = versionElement.siblingElements() ?: continue
                        for (subElement in siblings) {
                            // Overwritten for every sibling, so the text of the last sibling of
                            // the last matching element is the result.
                            newVersion = subElement.text()
                        }
                    }
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }
            return newVersion
        }

        /**
         * Runs on the main thread. Null or empty text skips the version check and goes straight to
         * the ad chain in the else branch.
         */
        override fun onPostExecute(onlineVersion: String?) {
            super.onPostExecute(onlineVersion)
            if (!onlineVersion.isNullOrEmpty()) {
                // Compared number by number. For example, installed 1.9 against store 1.10 opens
                // the update dialog.
                if (isNewerVersion(versionName!!, onlineVersion)) {
                    val inflater = layoutInflater
                    val dialoglayout = inflater.inflate(R.layout.dialogtitel, null)
                    noButton = dialoglayout.findViewById<View>(R.id.btnno) as Button
                    yesButton = dialoglayout.findViewById<View>(R.id.btnyes) as Button
                    val builder = AlertDialog.Builder(this@SplashActivity)
                    builder.setView(dialoglayout)
                    // Not cancelable, so the dialog closes only through one of its two buttons.
                    builder.setCancelable(false)
                    val dialog = builder.create()
                    dialog.show()

                    noButton!!.setOnClickListener {
                        dialog.dismiss()
                        finish()
                        finishAffinity()
                        // Ends the whole process after finishing the task's activities.
                        System.exit(0)
                    }
                    // Opens the store listing through the market scheme; the splash stays
                    // underneath and does not go on to MainActivity1.
                    yesButton!!.setOnClickListener {
                        dialog.dismiss()
                        val intent = Intent(Intent.ACTION_VIEW)
                        intent.data = Uri.parse("market://details?id=$packageName")
                        startActivity(intent)
                    }
                } else {
                    // Non-cancelable spinner covering the wait for an ad; the callbacks that end
                    // the wait dismiss it.
                    val hud = KProgressHUD.create(this@SplashActivity)
                    hud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    hud.setCancellable(false)
                    hud.setBackgroundColor(resources.getColor(R.color.background))
                    hud.setAnimationSpeed(2)
                    hud.setDimAmount(0.5f)
                    hud.show()
                    AdmobInterstitialAd.loadAd(AdRequest.Builder().build())
                    // AdMob chain: a loaded ad is shown and closing it opens MainActivity1; a
                    // failed load hands over to the Facebook interstitial.
                    AdmobInterstitialAd.setAdListener(object : AdListener() {
                        override fun onAdClosed() {
                            super.onAdClosed()
                            val intent = Intent(this@SplashActivity, MainActivity1::class.java)
                            startActivity(intent)
                            finish()
                            overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
                        }

                        override fun onAdFailedToLoad(i: Int) {
                            super.onAdFailedToLoad(i)
                            // Facebook chain: a loaded ad is shown, and either an error or the
                            // ad's dismissal opens MainActivity1.
                            FBmInterstitialAd.setAdListener(object : InterstitialAdListener {
                                override fun onAdClicked(ad: Ad) {}
                                override fun onAdLoaded(ad: Ad) {
                                    if (hud.isShowing) {
                                        hud.dismiss()
                                    }
                                    // Checked again before show, so nothing is shown if the ad is
                                    // not ready.
                                    if (FBmInterstitialAd.isAdLoaded) {
                                        FBmInterstitialAd.show()
                                    }
                                }

                                override fun onError(ad: Ad, adError: AdError) {
                                    if (hud.isShowing) {
                                        hud.dismiss()
                                    }
                                    val intent =
                                        Intent(this@SplashActivity, MainActivity1::class.java)
                                    startActivity(intent)
                                    finish()
                                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
                                }

                                override fun onInterstitialDismissed(ad: Ad) {
                                    val intent =
                                        Intent(this@SplashActivity, MainActivity1::class.java)
                                    startActivity(intent)
                                    finish()
                                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
                                }

                                override fun onInterstitialDisplayed(ad: Ad) {}
                                override fun onLoggingImpression(ad: Ad) {}
                            })
                            // The Facebook load starts only after its listener is attached, so its
                            // callbacks reach the code above.
                            FBmInterstitialAd.loadAd()
                        }

                        override fun onAdLoaded() {
                            super.onAdLoaded()
                            if (hud.isShowing) {
                                hud.dismiss()
                            }
                            // Shown only when AdMob reports the ad as loaded; closing it then
                            // leads to onAdClosed.
                            if (AdmobInterstitialAd.isLoaded) {
                                AdmobInterstitialAd.show()
                            }
                        }
                    })
                }
            } else {
                // Same spinner and ad chain as the no-update branch, used here when no store
                // version was found.
                val hud = KProgressHUD.create(this@SplashActivity)
                hud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                hud.setCancellable(false)
                hud.setBackgroundColor(resources.getColor(R.color.background))
                hud.setAnimationSpeed(2)
                hud.setDimAmount(0.5f)
                hud.show()
                AdmobInterstitialAd.loadAd(AdRequest.Builder().build())
                AdmobInterstitialAd.setAdListener(object : AdListener() {
                    override fun onAdClosed() {
                        super.onAdClosed()
                        val intent = Intent(this@SplashActivity, MainActivity1::class.java)
                        startActivity(intent)
                        finish()
                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
                    }

                    override fun onAdFailedToLoad(i: Int) {
                        super.onAdFailedToLoad(i)
                        FBmInterstitialAd.setAdListener(object : InterstitialAdListener {
                            override fun onAdClicked(ad: Ad) {}
                            override fun onAdLoaded(ad: Ad) {
                                if (hud.isShowing) {
                                    hud.dismiss()
                                }
                                if (FBmInterstitialAd.isAdLoaded) {
                                    FBmInterstitialAd.show()
                                }
                            }

                            override fun onError(ad: Ad, adError: AdError) {
                                if (hud.isShowing) {
                                    hud.dismiss()
                                }
                                val intent = Intent(this@SplashActivity, MainActivity1::class.java)
                                startActivity(intent)
                                finish()
                                overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
                            }

                            override fun onInterstitialDismissed(ad: Ad) {
                                val intent = Intent(this@SplashActivity, MainActivity1::class.java)
                                startActivity(intent)
                                finish()
                                overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
                            }

                            override fun onInterstitialDisplayed(ad: Ad) {}
                            override fun onLoggingImpression(ad: Ad) {}
                        })
                        FBmInterstitialAd.loadAd()
                    }

                    override fun onAdLoaded() {
                        super.onAdLoaded()
                        if (hud.isShowing) {
                            hud.dismiss()
                        }
                        if (AdmobInterstitialAd.isLoaded) {
                            AdmobInterstitialAd.show()
                        }
                    }
                })
            }
            // Logged on every path, after the dialog or the ad loading has been started.
            Log.d(
                "update",
                "Current version " + versionName + "playstore version " + onlineVersion
            )
        }
    }

    /**
     * Ad-free counterpart of VersionCheckAdTask, started from the fallback paths of loadSettings.
     */
    @SuppressLint("StaticFieldLeak")
    private inner class VersionCheckTask : AsyncTask<Void?, String?, String?>() {
        override fun doInBackground(vararg voids: Void?): String? {
            var newVersion: String? = null
            try {
                // reads the version shown on the app's Play Store page
                val document: Element? =
                    Jsoup.connect("https://play.google.com/store/apps/details?id=$packageName&hl=en")
                        .timeout(30000)
                        .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                        .referrer("http://www.google.com")
                        .get()
                if (document != null) {
                    // Same label lookup as the ad task; the result is the text of the last sibling
                    // found.
                    val versionElements = document.getElementsContainingOwnText("Current Version")
                    for (versionElement in versionElements) {
                        val siblings = versionElement.siblingElements() ?: continue
                        for (subElement in siblings) {
                            newVersion = subElement.text()
                        }
                    }
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }
            return newVersion
        }

        /**
         * Unlike the ad task, both the no-update and the no-version cases open MainActivity1 right
         * away.
         */
        override fun onPostExecute(onlineVersion: String?) {
            super.onPostExecute(onlineVersion)
            if (!onlineVersion.isNullOrEmpty()) {
                // Compared number by number. For example, installed 2.0 against store 2.1 shows
                // the dialog. Equal or lower values continue to MainActivity1.
                if (isNewerVersion(versionName!!, onlineVersion)) {
                    val inflater = layoutInflater
                    val dialoglayout = inflater.inflate(R.layout.dialogtitel, null)
                    noButton = dialoglayout.findViewById<View>(R.id.btnno) as Button
                    yesButton = dialoglayout.findViewById<View>(R.id.btnyes) as Button
                    val builder = AlertDialog.Builder(this@SplashActivity)
                    builder.setView(dialoglayout)
                    builder.setCancelable(false)
                    val dialog = builder.create()
                    dialog.show()
                    // Declining the update exits the app instead of continuing to MainActivity1.
                    noButton!!.setOnClickListener {
                        dialog.dismiss()
                        finish()
                        finishAffinity()
                        System.exit(0)
                    }
                    // Accepting leaves the splash open beneath the store, with no navigation to
                    // MainActivity1.
                    yesButton!!.setOnClickListener {
                        dialog.dismiss()
                        val intent = Intent(Intent.ACTION_VIEW)
                        intent.data = Uri.parse("market://details?id=$packageName")
                        startActivity(intent)
                    }
                } else {
                    val intent = Intent(this@SplashActivity, MainActivity1::class.java)
                    startActivity(intent)
                    finish()
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
                }
            } else {
                // Reached when the scrape failed or found nothing, so a failed lookup does not
                // keep the user on the splash.
                val intent = Intent(this@SplashActivity, MainActivity1::class.java)
                startActivity(intent)
                finish()
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
            }
            Log.d(
                "update",
                "Current version " + versionName + "playstore version " + onlineVersion
            )
        }
    }
}
