/*
 * Runs the app's main screen: a single-column list of greeting categories with card images, an
 * adaptive banner, a navigation drawer opened from the toolbar, and a confirm-to-exit dialog on
 * back. The rate and share drawer items open another app right away. The "more" and "aboutApp"
 * items first try an interstitial ad: a spinner shows, an AdMob interstitial is requested, and if
 * it fails to load a Facebook Audience Network interstitial is requested instead. The target
 * screen opens from the ad callbacks, either when a shown ad is closed or when the fallback ad
 * reports an error, and this activity then finishes. onCreate must set up the session and both ad
 * objects before any drawer item is tapped, because the drawer listener reads those fields.
 */
package com.obmevel.news.news

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdSettings
import com.facebook.ads.InterstitialAd
import com.facebook.ads.InterstitialAdListener
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.material.navigation.NavigationView
import com.kaopiz.kprogresshud.KProgressHUD
import com.mexeco.news.R
import com.obmevel.news.activity.LoginActivity
import com.obmevel.news.helper.AdManager
import com.obmevel.news.helper.UserSession

class MainActivity1 : AppCompatActivity() {

    /**
     * The toolbar, drawer and navigation view are assigned in setupToolbar. onOptionsItemSelected
     * reads drawerLayout, so setupToolbar has to run in onCreate before any menu event.
     */
    lateinit var toolBar: Toolbar
    lateinit var drawerLayout: DrawerLayout
    lateinit var navigationView: NavigationView

    /**
     * Set in onCreate. The share branch reads it with !!, so it must be assigned before the drawer
     * can be used.
     */
    private var session: UserSession? = null
    /**
     * Created in onCreate with AdManager.fbInterstitialId as the placement id. Only used when the
     * AdMob interstitial fails to load.
     */
    lateinit var FBmInterstitialAd: InterstitialAd
    /**
     * Created in onCreate with AdManager.admobInterstitialId as the ad unit id. This is the first ad
     * tried for the "more" and "aboutApp" items.
     */
    lateinit var AdmobInterstitialAd: com.google.android.gms.ads.InterstitialAd


    /**
     * Filled in onCreate from the greeting_categories string array and handed to
     * CategoryListAdapter.
     */
    private var greetingCategories: ArrayList<String>? = null
    private var categoryRecycler: RecyclerView? = null


    /**
     * Filled by initCardIds. It must be called before the adapter is built in onCreate, or reading
     * this lateinit field throws.
     */
    lateinit var cardsIDs: ArrayList<Int>


    /**
     * Wires the toolbar as the action bar, shows or hides the "more" drawer item, and installs the
     * drawer's item handler. Every branch of that handler runs later, on user taps.
     */
    private fun setupToolbar() {
        toolBar = findViewById(R.id.toolBar)
        setSupportActionBar(toolBar)

        // The up arrow is replaced by a menu icon. A tap on it arrives as android.R.id.home in
        // onOptionsItemSelected, which opens the drawer.
        supportActionBar!!.apply {
            setDisplayHomeAsUpEnabled(true)
            setHomeAsUpIndicator(R.drawable.icons8_menu_30)
        }
        drawerLayout = findViewById(R.id.drawerLayout)
        navigationView = findViewById(R.id.navView)
        val menuItem: MenuItem
        // The "more" item shows only when versionFlag is exactly the string "true". Any other
        // value, including null, hides it.
        if (AdManager.versionFlag == "true") {
            menuItem = navigationView.menu.findItem(R.id.more)
            menuItem.isVisible = true
        } else {
            menuItem = navigationView.menu.findItem(R.id.more)
            menuItem.isVisible = false
        }
        navigationView.setNavigationItemSelectedListener(object : NavigationView.OnNavigationItemSelectedListener {
            override fun onNavigationItemSelected(menuItem: MenuItem): Boolean {
                // The item is checked and the drawer is closed before the branch runs. So even
                // paths that return early, such as the VPN check, leave the drawer closed.
                menuItem.isChecked = true
                drawerLayout.closeDrawers()
                when (menuItem.itemId) {


                    R.id.more -> {
                        // The spinner can't be cancelled by the user. It goes away only when an
                        // interstitial loads, when a VPN is detected, or when the Facebook
                        // fallback reports an error.
                        var hud = KProgressHUD.create(this@MainActivity1)
                            .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                            .setCancellable(false)
                            .setWindowColor(resources.getColor(R.color.background))
                            .setAnimationSpeed(2).setDimAmount(0.5f)
                            .show()

                        // With a VPN connected, no ad is requested and no screen is opened. The
                        // spinner is dismissed and the tap ends here.
                        if (AdManager.isVpnConnected()){
                            if (hud.isShowing) {
                                hud?.dismiss()
                            }
                            return true
                        }

                        // AdMob is always tried first. Everything after this line happens in the
                        // listener callbacks below.
                        AdmobInterstitialAd.loadAd(
                            AdRequest.Builder().build()
                        )
                        AdmobInterstitialAd.setAdListener(object : AdListener() {
                            // The Facebook interstitial is requested only after AdMob reports a
                            // failure. Its listener is installed before FBmInterstitialAd.loadAd()
                            // so the load result reaches these callbacks.
                            override fun onAdFailedToLoad(error: Int) {
                                super.onAdFailedToLoad(error)


                                FBmInterstitialAd.setAdListener(object : InterstitialAdListener {
                                    override fun onInterstitialDisplayed(ad: Ad) {

                                    }

                                    // The user closed the fallback ad, so the flow continues to
                                    // LoginActivity and this activity finishes. The spinner was
                                    // already dismissed in onAdLoaded.
                                    override fun onInterstitialDismissed(ad: Ad) {

                                        val intent = Intent(
                                            baseContext,
                                            LoginActivity::class.java
                                        )
                                        startActivity(intent)

                                        finish()
                                        overridePendingTransition(
                                            R.anim.fade_in,
                                            R.anim.fade_out
                                        )


                                        Log.e("dismiss: ", "interstitial")
                                    }

                                    // If the fallback also fails, the spinner is cleared and the
                                    // user still reaches LoginActivity. Two failed ad loads
                                    // therefore never leave the spinner blocking the screen.
                                    override fun onError(ad: Ad, adError: AdError) {
                                        // Ad error callback

                                        if (hud.isShowing) {
                                            hud.dismiss()
                                        }

                                        val intent = Intent(
                                            baseContext,
                                            LoginActivity::class.java
                                        )
                                        startActivity(intent)

                                        finish()
                                        overridePendingTransition(
                                            R.anim.fade_in,
                                            R.anim.fade_out
                                        )


                                    }

                                    override fun onAdLoaded(ad: Ad) {

                                        if (hud.isShowing) {
                                            hud.dismiss()
                                        }

                                        // show() is called only when the SDK reports the ad as
                                        // loaded. Otherwise nothing appears and no navigation
                                        // happens from this path.
                                        if (FBmInterstitialAd.isAdLoaded) {

                                            FBmInterstitialAd.show()


                                        }

                                    }

                                    override fun onAdClicked(ad: Ad) {

                                    }

                                    override fun onLoggingImpression(ad: Ad) {

                                    }
                                })

                                FBmInterstitialAd.loadAd()

                            }

                            // Closing the AdMob ad is the normal path to LoginActivity. finish()
                            // removes this activity from the back stack, and the fade animation is
                            // applied to the switch.
                            override fun onAdClosed() {
                                super.onAdClosed()


                                val intent = Intent(
                                    baseContext,
                                    LoginActivity::class.java
                                )
                                startActivity(intent)

                                finish()
                                overridePendingTransition(R.anim.fade_in, R.anim.fade_out)

                            }

                            // The spinner is dismissed before the ad is shown, so it doesn't
                            // remain after the ad is closed.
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



                    // Opens the store listing for this app's own package through the market:
                    // scheme.
                    R.id.rate -> {

                        val goToMarket = Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=${getPackageName()}")
                        )

                        startActivity(goToMarket)



                        return true
                    }

                    // This follows the same AdMob-then-Facebook flow as "more", with the same
                    // spinner and VPN check. The only difference is that every navigation callback
                    // opens about_dev instead of LoginActivity.
                    R.id.aboutApp -> {

                        var hud = KProgressHUD.create(this@MainActivity1)
                            .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                            .setCancellable(false)
                            .setWindowColor(resources.getColor(R.color.background))
                            .setAnimationSpeed(2).setDimAmount(0.5f)
                            .show()

                        if (AdManager.isVpnConnected()){
                            if (hud.isShowing) {
                                hud?.dismiss()
                            }
                            return true
                        }

                        AdmobInterstitialAd.loadAd(
                            AdRequest.Builder().build()
                        )
                        AdmobInterstitialAd.setAdListener(object : AdListener() {
                            // As in the "more" branch, the Facebook interstitial is the fallback
                            // and is requested only after the AdMob load fails.
                            override fun onAdFailedToLoad(error: Int) {
                                super.onAdFailedToLoad(error)


                                FBmInterstitialAd.setAdListener(object : InterstitialAdListener {
                                    override fun onInterstitialDisplayed(ad: Ad) {

                                    }

                                    // Closing the fallback ad leads to about_dev and finishes this
                                    // activity.
                                    override fun onInterstitialDismissed(ad: Ad) {

                                        val intent = Intent(
                                            baseContext,
                                            about_dev::class.java
                                        )
                                        startActivity(intent)

                                        finish()
                                        overridePendingTransition(
                                            R.anim.fade_in,
                                            R.anim.fade_out
                                        )


                                        Log.e("dismiss: ", "interstitial")
                                    }

                                    // A failed fallback still opens about_dev, so the item always
                                    // leads somewhere unless a VPN is detected.
                                    override fun onError(ad: Ad, adError: AdError) {
                                        // Ad error callback

                                        if (hud.isShowing) {
                                            hud.dismiss()
                                        }

                                        val intent = Intent(
                                            baseContext,
                                            about_dev::class.java
                                        )
                                        startActivity(intent)

                                        finish()
                                        overridePendingTransition(
                                            R.anim.fade_in,
                                            R.anim.fade_out
                                        )


                                    }

                                    override fun onAdLoaded(ad: Ad) {

                                        if (hud.isShowing) {
                                            hud.dismiss()
                                        }

                                        if (FBmInterstitialAd.isAdLoaded) {

                                            FBmInterstitialAd.show()


                                        }

                                    }

                                    override fun onAdClicked(ad: Ad) {

                                    }

                                    override fun onLoggingImpression(ad: Ad) {

                                    }
                                })

                                FBmInterstitialAd.loadAd()

                            }

                            // Closing the AdMob ad opens about_dev and removes this activity from
                            // the back stack.
                            override fun onAdClosed() {
                                super.onAdClosed()


                                val intent = Intent(
                                    baseContext,
                                    about_dev::class.java
                                )
                                startActivity(intent)

                                finish()
                                overridePendingTransition(R.anim.fade_in, R.anim.fade_out)

                            }

                            override fun onAdLoaded() {
                                super.onAdLoaded()

                                // The spinner is dismissed first, then the AdMob ad is shown only
                                // if it reports itself as loaded.
                                if (hud.isShowing) {
                                    hud.dismiss()
                                }

                                if (AdmobInterstitialAd.isLoaded) {
                                    AdmobInterstitialAd.show()
                                }


                            }
                        })

                    }
                    R.id.share -> {
                        val myRefferalCode: String
                        // The share text includes the referral code only when a user is logged in.
                        // Otherwise the prefix is empty.
                        if (session!!.isLoggedIn())
                            myRefferalCode = "Here is my referal code : ${session!!.getReferralCode()}"
                        else {
                            myRefferalCode = ""
                        }
                        // The plain-text share intent is passed straight to startActivity, not
                        // wrapped in a chooser. The text also carries a Play Store link built from
                        // this app's package name.
                        val Shareintent = Intent(Intent.ACTION_SEND)
                        Shareintent.putExtra(
                            Intent.EXTRA_TEXT,
                            "$myRefferalCode. I Just Love this App:${getString(R.string.app_name)} Try it Now : https://play.google.com/store/apps/details?id=${getPackageName()}"
                        )
                        Shareintent.type = "text/plain"
                        startActivity(Shareintent)
                        return true
                    }

                    else -> {


                        // Any drawer item without its own branch just shows its title as a short
                        // toast.
                        Toast.makeText(applicationContext, menuItem.title, Toast.LENGTH_SHORT)
                            .show()
                        return true
                    }
                }
                // Only the "more" and "aboutApp" branches reach this line, since they start async
                // ad loads without returning. Returning true keeps the tapped item shown as
                // selected.
                return true

            }
        })
    }

    /**
     * This is the "stay" button's handler. It only closes the exit dialog and leaves the activity
     * running.
     */
    private class DismissClickListener(private val dialog: AlertDialog) : View.OnClickListener {
        override fun onClick(v: View?) {
            dialog.dismiss()
        }
    }

    /**
     * super is never called, so Back never closes the screen directly. Instead it opens a custom
     * exit dialog, and a new dialog is created on each press.
     */
    override fun onBackPressed() {


        val builder: AlertDialog.Builder
        val dialog: AlertDialog
        val viewInflated =
            layoutInflater.inflate(R.layout.exit_dialog, null)

        val mExitButton = viewInflated.findViewById<View>(R.id.btn_exit) as Button
        val mStaytButton = viewInflated.findViewById<View>(R.id.btn_stay) as Button


        builder = AlertDialog.Builder(this)
        builder.setView(viewInflated)

        // Because the dialog isn't cancelable, Back and outside taps don't close it. Only the two
        // buttons do.
        builder.setCancelable(false)
        dialog = builder.create()

        // A transparent window background lets only the inflated exit_dialog layout's own
        // background show.
        dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)

        dialog.show()

        mStaytButton.setOnClickListener(DismissClickListener(dialog))

        mExitButton.setOnClickListener(View.OnClickListener {
            dialog.dismiss()
            // finishAffinity closes this activity and the activities below it in the task that
            // share its affinity, which exits the app's stack.
            finishAffinity()

        })
    }



        /**
         * Order matters here. The session and both interstitials are created before setupToolbar
         * installs the handler that uses them, and initCardIds runs before the adapter receives
         * cardsIDs.
         */
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            setContentView(R.layout.activity_main)

            session = UserSession(this)

            // Only the ad objects are created here. No ad is requested until "more" or "aboutApp"
            // is tapped.
            AdmobInterstitialAd = com.google.android.gms.ads.InterstitialAd(this)
            FBmInterstitialAd = InterstitialAd(this, AdManager.fbInterstitialId)
            AdmobInterstitialAd.adUnitId = AdManager.admobInterstitialId
            // This registers the device id from the test_device string resource with the Facebook
            // ad SDK as a test device.
            AdSettings.addTestDevice(resources.getString(R.string.test_device))


            // The flag is reset to false right before the banner request in showAds.
            AdManager.bannerShown = false
            var linearLayout = findViewById<LinearLayout>(R.id.li_ads)
            // This runs before the first layout pass, so li_ads normally still has width 0.
            // createAdSize then falls back to the full screen width.
            AdManager.showAds(this,linearLayout, createAdSize()!!)


            setupToolbar()
            initCardIds(this)

            categoryRecycler = findViewById(R.id.listView_greetingcategory)
            // A span count of 1 makes the grid a single-column list.
            categoryRecycler!!.layoutManager = GridLayoutManager(this, 1)
            greetingCategories =
                ArrayList(listOf(*resources.getStringArray(R.array.greeting_categories)))
            // The adapter receives this activity, the category names and the 20 card drawable ids.
            categoryRecycler!!.adapter = CategoryListAdapter(this, greetingCategories!!, cardsIDs)


        }


        /**
         * This fills cardsIDs with drawables c1 to c20 in order. The context parameter isn't read.
         */
        fun initCardIds(context: Context) {
            cardsIDs = arrayListOf(
                R.drawable.c1,R.drawable.c2,R.drawable.c3,R.drawable.c4,R.drawable.c5,
                R.drawable.c6,R.drawable.c7,R.drawable.c8,R.drawable.c9,R.drawable.c10,R.drawable.c11,
                R.drawable.c12,R.drawable.c13,R.drawable.c14,R.drawable.c15,R.drawable.c16,R.drawable.c17,
                R.drawable.c18,R.drawable.c19,R.drawable.c20
            )
        }

        /**
         * Converts the banner container's width from pixels to dp for the adaptive banner. If the
         * container hasn't been measured yet, it uses the screen width. For example, a width of 0
         * with a 1080 px screen and density 2.75 gives 1080 / 2.75 = 392.7, which truncates to 392
         * dp.
         */
        fun createAdSize(): AdSize? {
            // Determine the screen width (less decorations) to use for the ad width.
            val display = windowManager.defaultDisplay
            val outMetrics = DisplayMetrics()
            display.getMetrics(outMetrics)

            val density = outMetrics.density

            val adWidthPixels = findViewById<LinearLayout>(R.id.li_ads).width.toFloat()
            var adWidth = adWidthPixels
            if (adWidth == 0f) {
                adWidth = outMetrics.widthPixels.toFloat()
            }

            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, (adWidth / density).toInt())
        }

        /**
         * The home id comes from the menu icon set in setupToolbar and opens the drawer from the
         * start edge. All other items go to the default handling.
         */
        override fun onOptionsItemSelected(item: MenuItem): Boolean {
            return when (item.itemId) {
                android.R.id.home -> {
                    drawerLayout.openDrawer(GravityCompat.START)
                    true
                }
                else -> super.onOptionsItemSelected(item)
            }
        }


    companion object
    }
