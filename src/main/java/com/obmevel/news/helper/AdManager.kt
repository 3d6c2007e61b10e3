/*
 * Holds state that every screen reads and writes through one object: the backend address, the ad
 * ids, the version flag and the current task's fields. The ad ids must be set before showAds runs.
 * showAds and its banner listeners share bannerShown across screens. The rest are stateless checks
 * for connectivity and VPN interfaces, a CRC32 helper and a cached font.
 */
package com.obmevel.news.helper

import android.content.Context
import android.graphics.Typeface
import android.net.ConnectivityManager
import android.widget.LinearLayout
import android.widget.TextView
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import java.net.NetworkInterface
import java.net.SocketException
import java.util.zip.CRC32

/**
 * App-wide state: the backend address, the ad ids and version flag from the settings call, the
 * fields of the task being performed, and the helpers every screen uses for banners, network
 * and fonts.
 */
object AdManager {

    /** The backend's base address, ending in "/". */
    @JvmField
    var serverUrl: String = "http://localhost:8080/"

    /** Path of the task list under serverUrl. */
    const val tasksPath = "tasks"

    /** Facebook interstitial placement id. */
    @JvmField
    var fbInterstitialId: String? = null

    /** AdMob interstitial ad unit id. */
    @JvmField
    var admobInterstitialId: String? = null

    /** The settings' version flag: "true" shows the earning section. */
    @JvmField
    var versionFlag: String? = null

    /** Whether this screen's banner has loaded; each screen resets it before asking for one. */
    @JvmField
    var bannerShown = false

    @JvmField
    val loader = AdLoader()

    /**
     * Set only through setFbBannerId and setAdmobBannerId, and read when showAds builds a banner.
     */
    private var fbBannerId: String? = null
    private var admobBannerId: String? = null

    // The task being performed, copied from BonusTask's list; appSize comes with the list.
    var appSize: String? = null
    var taskSeconds: String? = null
    var taskUrl: String? = null
    var taskName: String? = null
    var taskOn: String? = null
    var adsTask: String? = null
    var levelNo: String? = null
    var taskString: String? = null
    var adType: String? = null

    /**
     * Prefixes matched against interface names, so tun0 or ppp1 both count.
     */
    private val VPN_INTERFACES = listOf("tun", "ppp", "pptp")

    /**
     * Java callers can call this or read the JvmField serverUrl directly; both give the same
     * value.
     */
    fun getServerUrl(): String = serverUrl

    fun setFbBannerId(placementId: String?) {
        fbBannerId = placementId
    }

    fun setAdmobBannerId(unitId: String?) {
        admobBannerId = unitId
    }

    @JvmStatic
    fun isNetworkAvailable(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // No active network gives null, and null compares as false.
        return manager.activeNetworkInfo?.isConnected == true
    }

    @JvmStatic
    fun isVpnConnected(): Boolean = try {
        // A null enumeration is treated as no interfaces, so it reports no VPN.
        NetworkInterface.getNetworkInterfaces()?.toList().orEmpty()
            .any { nif -> nif.isUp && VPN_INTERFACES.any { nif.name.startsWith(it) } }
    } catch (e: SocketException) {
        // An error while listing interfaces is read as no VPN.
        false
    }

    /** The "precise" header of the task request: a CRC32 of the key, the number and the hash. */
    fun computeHash(key: String, number: Long, hash: Int): Long {
        val crc = CRC32()
        // The key, number and hash are joined by colons and encoded as UTF-8: key "k", number 12
        // and hash 3 give the text "k:12:3".
        crc.update("$key:$number:$hash".toByteArray())
        // CRC32 values lie between 0 and 2^32 - 1, so the Long is never negative.
        return crc.value
    }

    /** Read from the assets once, on first use. */
    private var raleway: Typeface? = null

    fun applyRalewayFont(view: TextView, context: Context) {
        // The asset is read on the first call only; later calls reuse the Typeface and ignore
        // their context.
        view.typeface = raleway
            ?: Typeface.createFromAsset(context.assets, "fonts/Raleway-Regular.ttf").also { raleway = it }
    }

    /**
     * Puts an AdMob banner with the settings' banner id into the container, unless one has already
     * loaded; when it fails, a Facebook banner takes its place.
     */
    @JvmStatic
    fun showAds(context: Context, container: LinearLayout, adSize: AdSize) {
        // Once any banner has loaded, later screens get none until bannerShown is reset.
        if (bannerShown) return
        val adView = AdView(context)
        adView.setAdUnitId(admobBannerId)
        adView.setAdSize(adSize)
        adView.setAdListener(object : AdListener() {
            override fun onAdLoaded() {
                bannerShown = true
            }

            // The Facebook banner replaces the failed AdMob view in the container. Its errors are
            // ignored, so bannerShown stays false and the container keeps an empty banner.
            override fun onAdFailedToLoad(errorCode: Int) {
                val fbView = com.facebook.ads.AdView(
                    context, fbBannerId, com.facebook.ads.AdSize.BANNER_HEIGHT_50
                )
                container.removeAllViews()
                container.addView(fbView)
                fbView.setAdListener(object : com.facebook.ads.AdListener {
                    override fun onAdLoaded(ad: Ad) {
                        bannerShown = true
                    }

                    override fun onError(ad: Ad, adError: AdError) {}
                    override fun onAdClicked(ad: Ad) {}
                    override fun onLoggingImpression(ad: Ad) {}
                })
                fbView.loadAd()
            }
        })
        // Cleared first so the container never holds two banners.
        container.removeAllViews()
        container.addView(adView)
        adView.loadAd(AdRequest.Builder().build())
    }
}
