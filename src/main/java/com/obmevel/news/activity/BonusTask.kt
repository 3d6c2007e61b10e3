/*
 * Shows the signed-in user a grid of bonus tasks fetched from the server and lets them start the
 * next one. onCreate binds the views and shows a banner through AdManager. When a network is
 * available and no VPN is detected, it calls loadTasks, which posts a request carrying a hash
 * header and fills historyList and the grid from the JSON reply. Tapping a card marked performable
 * copies that task's fields into AdManager's static fields. It then either shows a Facebook or
 * AdMob interstitial first or directly opens an activity whose class name ends with the card's
 * position. Both back paths return to NotificationAct.
 */
package com.obmevel.news.activity

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.BitmapFactory
import android.media.MediaPlayer
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Vibrator
import android.preference.PreferenceManager
import android.util.DisplayMetrics
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.view.animation.GridLayoutAnimationController
import android.widget.BaseAdapter
import android.widget.GridView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat

import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdListener
import com.facebook.ads.AdSettings
import com.facebook.ads.InterstitialAd
import com.facebook.ads.InterstitialAdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.kaopiz.kprogresshud.KProgressHUD
import com.mexeco.news.R
import com.obmevel.news.helper.AdManager
import com.obmevel.news.helper.ClickCounter
import com.obmevel.news.helper.UserSession
import com.obmevel.news.model.HistoryModel
import com.obmevel.news.toast.ToastUtils
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response

import org.json.JSONException
import org.json.JSONObject

class BonusTask : AppCompatActivity() {
    /**
     * Replaced by loadTasks after every parsed task, each time wrapping the same historyList, so
     * the last instance covers the whole list.
     */
    lateinit var adapter: TaskListAdapter
    private lateinit var userInfo: UserSession
    /**
     * Reassigned on every TaskListAdapter.getView call, so showFacebookInterstitial uses whichever
     * instance the most recently rendered row created.
     */
    lateinit var interstitialAd: InterstitialAd
    /**
     * Also reassigned by each getView call; showAdMobInterstitial loads and shows whichever
     * instance is current when the card is tapped.
     */
    lateinit var adMobInterstitial: com.google.android.gms.ads.InterstitialAd
    /**
     * Only ever appended to, one HistoryModel per element of the reply's taskList; no code here
     * clears it.
     */
    val historyList = ArrayList<HistoryModel>()
    lateinit var  gridView:GridView
    lateinit var data_found:TextView
    lateinit var preferences: SharedPreferences
    /**
     * Read only in onResume, where the value 1 cancels countDown and shows a toast.
     */
    var time_done=0
    /**
     * Must be assigned before onResume runs with time_done equal to 1, because reading a lateinit
     * property before assignment throws.
     */
    lateinit  var countDown: CountDownTimer
    private lateinit var titel_web_news:TextView
    /**
     * Set at the start of loadTasks and read later by getHeaders when Volley builds the request,
     * so it is always assigned before the header is sent.
     */
    var preciseHash: Long? =null
    private lateinit var clickCounter:ClickCounter


    /**
     * Opens NotificationAct with a fade transition and finishes this activity, the same path
     * onBackPressed takes.
     */
    fun back(view: View?)
    {
        startActivity(Intent(this, NotificationAct::class.java))
        overridePendingTransition(
            R.anim.fade_in,
            R.anim.fade_out
        )
        finish()
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_task)


        // The non-null assertion throws if the theme provides no support action bar.
        val actionBar = supportActionBar!!
        actionBar.hide()

        // Registers the test device id from resources with the Facebook SDK before any Facebook ad
        // is created by the adapter.
        AdSettings.addTestDevice(resources.getString(R.string.fbtest_device))
        InterstitialAd(this, AdManager.fbInterstitialId)

        gridView = findViewById<View>(R.id.bonus_task_data) as GridView
        data_found = findViewById<View>(R.id.data_found) as TextView
        val availableBalance = findViewById<View>(R.id.point) as TextView

        titel_web_news = findViewById<View>(R.id.titel_web_news) as TextView

        preferences = PreferenceManager.getDefaultSharedPreferences(this)
        var editor = preferences.edit()



        titel_web_news.setText(R.string.app_name)
        data_found.setText(R.string.Data_not_Found_engi)


        userInfo = UserSession(this)
        clickCounter = ClickCounter(this)



        // AdManager.bannerShown is a shared static flag; it is cleared here before showAds is
        // asked to fill li_ads for this screen.
        AdManager.bannerShown = false
        val bannerHolder = findViewById<LinearLayout>(R.id.li_ads)

        // buildAdSize runs during onCreate, before layout, so li_ads usually reports width 0 and
        // the full screen width is used instead.
        AdManager.showAds(this, bannerHolder, buildAdSize())



        // Tasks are requested only with a network and no VPN; otherwise no request is made and the
        // grid is left without an adapter.
        if (AdManager.isNetworkAvailable(this) && !AdManager.isVpnConnected()) {
            loadTasks(this)

        }
    }


    /**
     * Shows a blocking spinner, computes preciseHash, then posts uid and alterkey to the tasks
     * path. The reply's appSize goes into AdManager, and each taskList entry becomes a
     * HistoryModel shown in the grid. The spinner is dismissed by the success listener or by
     * ErrorResponseListener.
     */
    private fun loadTasks(context: Context) {
        // setCancellable(false) keeps the user from dismissing the spinner by tapping outside it
        // or pressing back while the request is pending.
        val hud: KProgressHUD? = KProgressHUD.create(this).apply {
            setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
            setCancellable(false)
            setBackgroundColor(resources.getColor(R.color.background))
            setAnimationSpeed(2)
            setDimAmount(0.5f)
            show()
        }

        // Combines the native K() and hash() values with the user's number. hash() must parse as
        // an Int and the user number as a Long; otherwise NumberFormatException is thrown here,
        // before any request is built.
        preciseHash = AdManager.computeHash(K(), userInfo.getUserNumber().toLong(), hash().toInt())
        // When this check fails no request is queued.
        if (AdManager.isNetworkAvailable(context)) {
            val stringRequest = object : StringRequest(
                Request.Method.POST, AdManager.getServerUrl()+ AdManager.tasksPath,
                object : Response.Listener<String> {
                    override fun onResponse(response: String) {
                        // Dismissed first so the spinner goes away even if the parsing below
                        // throws a JSONException.
                        hud?.let { if (it.isShowing) it.dismiss()}
                        Log.d("Response", response)

                        try {
                            val jsonObject = JSONObject(response)
                            // A missing appSize key throws JSONException, which skips the whole
                            // task list.
                            AdManager.appSize = jsonObject.getString("appSize")

                            val array = jsonObject.getJSONArray("taskList")
                            // getJSONArray throws when the key is missing instead of returning
                            // null, so an absent taskList ends in the catch block.
                            if (array != null) {
                                for (i in 0 until array.length()) {
                                    //getting the json object of the particular index inside the array
                                    val productObject = array.getJSONObject(i)
                                    //creating a task model and giving it the values from the json object
                                    val product = HistoryModel()
                                    // Every field is read with getString, so an entry lacking any
                                    // key throws. Entries added before it stay in historyList,
                                    // while it and all later entries are dropped.
                                    product.setAdsTask(productObject.getString("adsTask"))
                                    product.setLevelNo(productObject.getString("levelNo"))
                                    product.setSeconds(productObject.getString("seconds"))
                                    product.setTaskOn(productObject.getString("taskOn"))
                                    product.setTaskName(productObject.getString("taskName"))
                                    product.setUrl(productObject.getString("url"))
                                    product.setIsDone(productObject.getString("isDone"))
                                    product.setAdType(productObject.getString("adType"))
                                    product.setTaskString(productObject.getString("taskString"))
                                    product.setIsPerform(productObject.getString("isPerform"))
                                    //adding the task to the list
                                    historyList.add(product)

                                    // The adapter, grid binding and layout animation are redone
                                    // after each entry. If parsing stops midway, the grid still
                                    // shows the entries bound so far.
                                    adapter = TaskListAdapter(context, historyList)
                                    //setting the adapter to the gridview
                                    gridView.invalidateViews();
                                    gridView.adapter = adapter
                                    adapter.notifyDataSetChanged()
                                    // Each grid cell fades in, delayed by 0.2 of the animation
                                    // duration per column and per row.
                                    val controller = GridLayoutAnimationController(
                                        AnimationUtils.loadAnimation(
                                            context,
                                            R.anim.fade_in
                                        ), .2f, .2f
                                    )
                                    gridView.layoutAnimation = controller
                                }

                            }

                        } catch (e: JSONException) {
                            // Parse errors are only logged; the grid keeps whatever entries were
                            // bound before the failure.
                            e.printStackTrace()
                        }


                    }
                },  ErrorResponseListener(hud)

            ) {
                // Volley calls this while sending. The header carries preciseHash as text, which
                // would read "null" if the hash had not been set.
                override  fun getHeaders(): Map<String, String>? {
                    val params = HashMap<String, String>()
                    params["precise"] = preciseHash.toString()
                    return params
                }


                // Form fields sent in the POST body: the session's user id and the ClickCounter
                // alter key.
                override fun getParams(): Map<String, String> {
                    val params = HashMap<String, String>()
                    params["uid"] = userInfo!!.getUserId()
                    params["alterkey"] = clickCounter!!.getAlterKey()
                    return params
                }


            }

            // A new Volley request queue is created on every call.
            Volley.newRequestQueue(context).add(stringRequest)
            // Initial timeout 0 ms, one retry, backoff multiplier 1.0.
            stringRequest.setRetryPolicy(
                DefaultRetryPolicy(
                    0,
                    1,
                    1.0f
                )
            )
        }

    }

    /**
     * Converts the banner container's width, or the screen width when the container is not yet
     * laid out (width 0), from pixels to dp for an anchored adaptive banner. Example: a 1080 px
     * screen at density 2.75 gives 1080 / 2.75 = 392.7, truncated to 392 dp.
     */
    private fun buildAdSize(): AdSize {
        val display = windowManager.defaultDisplay
        val outMetrics = DisplayMetrics()
        display.getMetrics(outMetrics)

        val widthPixels = outMetrics.widthPixels.toFloat()
        val density = outMetrics.density

        val adWidthPixels = findViewById<LinearLayout>(R.id.li_ads).width.toFloat()
        val adWidth =
            ((if (adWidthPixels == 0f) widthPixels else adWidthPixels) / density).toInt()

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth)

    }




    /**
     * Declared inner so clicks can use the activity's interstitial fields, packageName and
     * startActivity. Items are addressed by position only: getItem returns the position itself
     * rather than the HistoryModel.
     */
    inner class TaskListAdapter (context: Context, arrayList: ArrayList<HistoryModel>) : BaseAdapter() {

        val context: Context = context
        private lateinit var titel:TextView
        val cartList = arrayList
        private lateinit var cardLayout:RelativeLayout
        private lateinit var customTabsBuilder: CustomTabsIntent.Builder
        lateinit var editor:SharedPreferences.Editor
        private lateinit var preferences: SharedPreferences
        /**
         * PendingIntent for a plain-text ACTION_SEND with no extras and flags 0, attached to the
         * custom tab's action button.
         */
        private fun createShareIntent(): PendingIntent {
            val shareIntent = Intent(Intent.ACTION_SEND)
            shareIntent.type = "text/plain"
            return PendingIntent.getActivity(context, 0, shareIntent, 0)
        }

        override fun getCount(): Int {
            return cartList.size
        }

        override fun getItem(position: Int): Any {
            return position
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        /**
         * Inflates a fresh row on every call rather than reusing convertView, and recreates both
         * interstitial objects on the activity each time. The card background reflects isDone,
         * compared case-insensitively: "true", "false" or "reject". Any other value keeps the
         * layout's default background. A click starts the task only when isPerform is "1".
         */
        override fun getView(position: Int, convertView: View?, viewGroup: ViewGroup): View {
            val linf = LayoutInflater.from(context)
            interstitialAd = InterstitialAd(context, AdManager.fbInterstitialId)
            adMobInterstitial = com.google.android.gms.ads.InterstitialAd(context)

            adMobInterstitial.setAdUnitId(AdManager.admobInterstitialId)

            val inflator: View = linf.inflate(R.layout.bonus_task_item, null, true)

            titel = inflator.findViewById<View>(R.id.title) as TextView
            val img = inflator.findViewById<View>(R.id.img_status) as ImageView
            cardLayout = inflator.findViewById<View>(R.id.card) as RelativeLayout
            // MediaPlayer.create can return null when the resource cannot be prepared, hence the
            // safe call before release.
            MediaPlayer.create(context,R.raw.sample)?.release()
            val vibrate = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator?

            preferences = PreferenceManager.getDefaultSharedPreferences(context)
            editor = preferences.edit()


            customTabsBuilder  = CustomTabsIntent.Builder()
            customTabsBuilder.setShowTitle(true)
            customTabsBuilder.setToolbarColor(ContextCompat.getColor(context,R.color.colorPrimary))
            customTabsBuilder.setActionButton(
                BitmapFactory.decodeResource(
                    context.getResources(),
                    R.drawable.ic_arrow_back_black_24dp
                ), "Share", createShareIntent(), true
            )
            customTabsBuilder.setStartAnimations(context, R.anim.left_to_right_start, R.anim.left_to_right_end)
            customTabsBuilder.setExitAnimations(context, R.anim.left_to_right_start, R.anim.left_to_right_end)
            customTabsBuilder.setSecondaryToolbarColor(ContextCompat.getColor(context,R.color.colorPrimary))
            customTabsBuilder.setUrlBarHidingEnabled(true)
            customTabsBuilder.build()




                if (cartList.get(position).getIsDone().equals("true",true))
                {
                    titel.setText(cartList.get(position).getTaskName())
                    cardLayout.setBackgroundResource(R.drawable.success)

                }else if (cartList.get(position).getIsDone().equals("false",true))
                {
                    cardLayout.setBackgroundResource(R.drawable.pending)

                }else if (cartList.get(position).getIsDone().equals("reject",true))
                {
                    cardLayout.setBackgroundResource(R.drawable.reject)
                }
                titel.setText(cartList.get(position).getTaskName())


            cardLayout.setOnClickListener(object :View.OnClickListener{
                override fun onClick(v: View?) {



                    // Only a task flagged "1" can be started; any other value just shows the
                    // one-by-one toast.
                    if (cartList.get(position).getIsPerform().equals("1",true))
                    {

                        // The chosen task is published through AdManager's static fields. These
                        // persist after this screen finishes and are overwritten on each accepted
                        // click.
                        AdManager.taskSeconds = cartList.get(position).getSeconds().toString()
                        AdManager.taskUrl = cartList.get(position).getUrl()
                        AdManager.taskName = cartList.get(position).getTaskName()
                        AdManager.taskOn = cartList.get(position).getTaskOn()
                        AdManager.adsTask = cartList.get(position).getAdsTask()
                        AdManager.levelNo = cartList.get(position).getLevelNo().toString()
                        AdManager.taskString = cartList.get(position).getTaskString()
                        AdManager.adType = cartList.get(position).getAdType()

                        editor.commit()

                        // Impression tasks show an interstitial first. adType must equal "FB" or
                        // "ADMob" exactly, case included; any other value makes the click do
                        // nothing further.
                        if (AdManager.adsTask.equals("Impression",true))
                        {

                            if (AdManager.adType.equals("FB",false))
                            {
                                showFacebookInterstitial(position)

                            }else if (AdManager.adType.equals("ADMob",false))
                            {
                                showAdMobInterstitial(position)

                            }

                        }else{
                            val intent = Intent()
                            // The target class is named from the grid position, so position 2
                            // opens ElevationAct2. List order must therefore match the task
                            // activities that exist; an unknown name makes startActivity throw
                            // ActivityNotFoundException.
                            intent.setClassName(packageName, "com.obmevel.news.activity.ElevationAct" + position)
                            startActivity(intent)

                        }
                    }else{

                        ToastUtils.makeText(context,"Please perform one by one task").show()
                    }
                }

            })

            return inflator

        }



    }




    /**
     * super.onBackPressed finishes the activity first; NotificationAct is then started with a
     * fade.
     */
    override fun onBackPressed() {

        super.onBackPressed()
        startActivity(Intent(this, NotificationAct::class.java))
        overridePendingTransition(
            R.anim.fade_in,
            R.anim.fade_out
        )
        finish()

    }


    /*Fb*/
    private fun showFacebookInterstitial(position:Int) {
        // Uses the interstitialAd most recently created by getView. The spinner is closed on
        // display, dismissal, error, impression, click or load, whichever comes first.
        val hud: KProgressHUD? = KProgressHUD.create(this).apply {
            setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
            setCancellable(false)
            setBackgroundColor(resources.getColor(R.color.background))
            setAnimationSpeed(2)
            setDimAmount(0.5f)
            show()
        }


        // On dismissal or error the task activity for position opens, so the task proceeds whether
        // or not the ad appears.
        val interstitialAdListener = object : InterstitialAdListener, AdListener {

            override fun onInterstitialDisplayed(ad: Ad?) {
                hud?.let {
                    if (it.isShowing) {
                        it.dismiss()
                    }
                }

            }

            override fun onInterstitialDismissed(ad: Ad?) {
                hud?.let {
                    if (it.isShowing) {
                        it.dismiss()
                    }
                }
                val intent = Intent()
                intent.setClassName(this@BonusTask.packageName, "com.obmevel.news.activity.ElevationAct" + position)
                startActivity(intent)
            }

            override fun onError(ad: Ad?, adError: AdError?) {
                hud?.let {
                    if (it.isShowing) {
                        it.dismiss()
                    }
                }
                // adError is asserted non-null; a null error would throw here, before the task
                // activity opens.
                Log.e("onError", adError!!.errorMessage)

                val intent = Intent()
                intent.setClassName(this@BonusTask.packageName, "com.obmevel.news.activity.ElevationAct" + position)
                startActivity(intent)

            }

            override fun onLoggingImpression(ad: Ad?) {
                hud?.let {
                    if (it.isShowing) {
                        it.dismiss()
                    }
                }
            }

            override fun onAdClicked(ad: Ad?) {
                hud?.let {
                    if (it.isShowing) {
                        it.dismiss()
                    }
                }
            }

            override fun onAdLoaded(ad: Ad?) {
                hud?.let {
                    if (it.isShowing) {
                        it.dismiss()
                    }
                }
                Log.e("onAdLoaded", ad.toString())

                // The ad is shown directly from the load callback once the SDK confirms it is
                // loaded.
                if (interstitialAd.isAdLoaded()) {
                    interstitialAd.show()
                }
            }
        }

        // The listener is set before loadAd so the load callbacks reach it.
        interstitialAd
            .setAdListener(interstitialAdListener)
        interstitialAd.loadAd()
    }

    /*AdMob*/

    private fun showAdMobInterstitial(position:Int) {

        // Loads and shows the AdMob interstitial last created by getView, keeping a blocking
        // spinner up until the load finishes.
        val hud: KProgressHUD? = KProgressHUD.create(this).apply {
            setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
            setCancellable(false)
            setBackgroundColor(resources.getColor(R.color.background))
            setAnimationSpeed(2)
            setDimAmount(0.5f)
            show()
        }
        // The task activity opens on load failure and also from onAdClosed(). The HUD is dismissed in
        // onAdLoaded() and on load failure.
        val listener: com.google.android.gms.ads.AdListener = object : com.google.android.gms.ads.AdListener() {

            override fun onAdFailedToLoad(errorCode: Int) {
                super.onAdFailedToLoad(errorCode)
                hud?.dismiss()
                val intent = Intent()
                intent.setClassName(this@BonusTask.packageName, "com.obmevel.news.activity.ElevationAct" + position)
                startActivity(intent)
            }

            override fun onAdClosed() {
                super.onAdClosed()

                val intent = Intent()
                intent.setClassName(this@BonusTask.packageName, "com.obmevel.news.activity.ElevationAct" + position)
                startActivity(intent)
            }

            override fun onAdLoaded() {
                super.onAdLoaded()
                hud?.let {
                    if (it.isShowing) {
                        it.dismiss()
                    }
                }

                if (adMobInterstitial.isLoaded) {

                      adMobInterstitial.show()
             }
            }
        }

        // Attached before loadAd so onAdLoaded can show the ad as soon as it arrives.
        adMobInterstitial!!.setAdListener(listener)

        // The request registers the test device id from resources.
        val request = AdRequest.Builder()
            .addTestDevice(resources.getString(R.string.test_device))
            .build()

        adMobInterstitial!!.loadAd(request)
    }
    /**
     * Runs on every return to this screen, including after a task activity or interstitial closes.
     */
    override fun onResume() {
        super.onResume()
        if (time_done==1){

            countDown.cancel()
            Toast.makeText(this,"Time not completed!! ",Toast.LENGTH_SHORT).show()

        }

    }

    /**
     * Native functions from native-lib; both feed AdManager.computeHash in loadTasks.
     */
    external fun K(): String

    external fun hash(): String

    companion object {

        /**
         * Loads native-lib when the class is first initialised, before K() or hash() can be
         * called.
         */
        init {
            System.loadLibrary("native-lib")

        }
    }

}
