/*
 * Shows the page whose address arrives in the "newsUrl" intent extra inside a WebView, with an
 * adaptive AdMob banner placed in the li_ads container. Link taps stay inside the same WebView
 * through the nested LoadInPlaceWebViewClient.
 */
package com.obmevel.news.news

import android.annotation.SuppressLint
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.ads.AdSize
import com.mexeco.news.R
import com.obmevel.news.helper.AdManager

class NewsExplore : AppCompatActivity() {


    /**
     * Works the same way as in MainActivity1. Called from onCreate before layout, the container
     * width is normally 0, so the screen width in pixels divided by density gives the banner width
     * in dp.
     */
    private fun createAdSize(): AdSize {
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

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_news_explore)

        // getStringExtra returns null when the starting intent has no "newsUrl" extra.
        val url = intent.getStringExtra("newsUrl")

        AdManager.bannerShown = false

        var linearLayout = findViewById<LinearLayout>(R.id.li_ads)
        AdManager.showAds(this,linearLayout, createAdSize())

        val webView = findViewById<View>(R.id.webView) as WebView
        webView.loadUrl(url)
        webView.webViewClient = LoadInPlaceWebViewClient()


    }


class LoadInPlaceWebViewClient : WebViewClient() {

    @SuppressLint("NewApi")
    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        view.loadUrl(request.url.toString())
        return true
    }
}

    }
