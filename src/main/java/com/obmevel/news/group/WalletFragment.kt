/*
 * Shows the user's wallet balance from the server and lets them submit a recharge amount, with a
 * banner ad under the form. onCreateView binds the views, starts the ad and calls loadBalance when
 * a network is available and no VPN is reported. The recharge button stores the typed text in
 * amount and calls sendRecharge under the same two checks. sendRecharge saves the reply text in
 * message and opens showRechargeDialog, whose confirm button calls loadBalance again to show the
 * updated balance. Both requests cover the screen with a non-cancellable spinner, and each
 * callback dismisses it first.
 */
package com.obmevel.news.group

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.google.android.gms.ads.AdSize
import com.kaopiz.kprogresshud.KProgressHUD
import com.mexeco.news.R
import com.obmevel.news.activity.LoginActivity
import com.obmevel.news.helper.AdManager
import com.obmevel.news.helper.UserSession
import com.obmevel.news.model.RechargeRequest
import com.obmevel.news.model.RechargeResponce
import com.obmevel.news.model.RemunerationResponce
import com.obmevel.news.model.TaskRequest
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import java.util.ArrayList

class WalletFragment : BaseFragment() {
    private var btnRecharge: Button? = null
    private var edtAmount: EditText? = null
    private var instructionView: TextView? = null
    private var session: UserSession? = null
    /**
     * Typed text from the amount field, reset on every button click; sendRecharge sends it exactly
     * as typed and runs only when it is not empty.
     */
    private var amount: String? = null
    /**
     * Carries the server's reply text from the sendRecharge callback to showRechargeDialog, which
     * reads it after the request has returned.
     */
    private var message: String? = null
    private var adContainer: LinearLayout? = null
    private var balanceView: TextView? = null
    private var amountView: TextView? = null

    /**
     * Sends the session's user id and the stored amount. A 200 reply while the fragment is
     * attached opens the result dialog; any other status only removes the spinner, with nothing
     * shown to the user.
     */
    private fun sendRecharge() {
        val progressHud = KProgressHUD.create(requireContext())
        progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
        progressHud.setCancellable(false)
        progressHud.setAnimationSpeed(2)
        progressHud.setBackgroundColor(resources.getColor(R.color.background))
        progressHud.setDimAmount(0.5f)
        progressHud.show()
        val apiService = getApiService()
        val requestRechaege = RechargeRequest()
        requestRechaege.uId = session!!.getUserId()
        requestRechaege.enamt = amount
        apiService.recharge(requestRechaege).enqueue(object : Callback<RechargeResponce?> {
            override fun onResponse(
                call: Call<RechargeResponce?>,
                response: Response<RechargeResponce?>
            ) {
                progressHud.dismiss()
                // Requiring activity keeps the dialog from being built after the fragment has
                // detached from its screen.
                if (response.code() == 200 && activity != null) {
                    message = response.body()!!.msg
                    showRechargeDialog()
                }
            }

            override fun onFailure(call: Call<RechargeResponce?>, t: Throwable) {
                // The call is cancelled and the spinner dismissed before the check below, so the
                // screen is unblocked whatever the failure was.
                call.cancel()
                progressHud.dismiss()
                // A toast appears only when this exact exception text matches, ignoring case, and
                // the screen is still open; every other failure is silent.
                if (isAdded && t.toString().equals(
                        "java.net.SocketException: Network is unreachable",
                        true
                    )
                ) {
                    Toast.makeText(requireContext(), "NetWork is unrechable", Toast.LENGTH_LONG)
                        .show()
                }
            }
        })
    }

    /**
     * Asks for the user's remuneration data. A reply with no ex and a true suces writes enCrnt
     * into the balance view and msg into the instruction view, while an ex of 01 logs the user
     * out.
     */
    private fun loadBalance() {
        val progressHud = KProgressHUD.create(requireContext())
        progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
        progressHud.setCancellable(false)
        progressHud.setBackgroundColor(resources.getColor(R.color.background))
        progressHud.setAnimationSpeed(2)
        progressHud.setDimAmount(0.5f)
        progressHud.show()
        val apiService = getApiService()
        val requestRemuneration = TaskRequest()
        requestRemuneration.uid = session!!.getUserId()
        apiService.remuneration(requestRemuneration).enqueue(object : Callback<RemunerationResponce?> {
            override fun onResponse(
                call: Call<RemunerationResponce?>,
                response: Response<RemunerationResponce?>
            ) {
                progressHud.dismiss()
                // Any non-null ex skips the display branch, and only "01" acts on it below. An
                // answer without a body takes the display branch and changes nothing.
                if (response.body()?.ex == null) {
                    // Any exception while reading the reply ends the callback without a message,
                    // so the previously shown balance stays in place.
                    try {
                        if (response.code() == 200) {
                            if (response.body() != null) {
                                val sucess = response.body()!!
                                    .suces
                                // Only suces equal to true, ignoring case, updates the views;
                                // false or any other value returns and shows nothing.
                                if (sucess.equals("true", true)) {
                                    if (balanceView != null) {
                                        balanceView!!.text = response.body()!!.enCrnt
                                        if (instructionView != null) {
                                            instructionView!!.text = response.body()!!.msg
                                            return
                                        } else {
                                            return
                                        }
                                    } else {
                                        return
                                    }
                                } else {
                                    if (sucess.equals("false", true)) {
                                        return
                                    }
                                    return
                                }
                            } else {
                                return
                            }
                        }
                        return
                    } catch (ex: Exception) {
                        return
                    }
                }
                // Reached only when the body exists and its ex is not null; ex values other than
                // 01 are ignored.
                val msgTitle = response.body()!!.ex
                // The session is cleared before login opens, and this activity finishes so Back
                // cannot return to it. Login does not open once the user has left the screen.
                if (msgTitle.equals("01", true)) {
                    session!!.clearSession()
                    if (activity == null) return
                    val intent = Intent(activity, LoginActivity::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(intent)
                    activity!!.finish()
                }
            }

            // Handles failure the same way as sendRecharge: the spinner closes on any failure, and
            // a toast appears only for the exact unreachable-network text.
            override fun onFailure(call: Call<RemunerationResponce?>, t: Throwable) {
                call.cancel()
                progressHud.dismiss()
                if (isAdded && t.toString().equals(
                        "java.net.SocketException: Network is unreachable",
                        true
                    )
                ) {
                    Toast.makeText(requireContext(), "NetWork is Unrechable", Toast.LENGTH_LONG)
                        .show()
                }
            }
        })
    }

    /**
     * Works out the banner width in density-independent pixels for an adaptive anchored banner.
     * Before layout the container's width is 0, so the full screen width is used; for example, a
     * 1080 px screen at density 3.0 gives 1080 / 3.0 = 360. It needs the fragment attached because
     * it reads the activity's display.
     */
    private fun createAdSize(): AdSize {
        val display =
            activity!!.windowManager.defaultDisplay
        val outMetrics: DisplayMetrics = DisplayMetrics()
        display.getMetrics(outMetrics)
        val density: Float = outMetrics.density
        var adWidthPixels: Float = adContainer!!.width.toFloat()
        if (adWidthPixels == 0f) {
            adWidthPixels = outMetrics.widthPixels.toFloat()
        }
        val adWidth = (adWidthPixels / density).toInt()
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth)
    }

    /**
     * Clears the amount field and shows a dialog that cannot be cancelled, holding the stored
     * message. The confirm button is the only way to close it, and it also reloads the balance.
     */
    private fun showRechargeDialog() {
        edtAmount!!.setText("")
        val li = layoutInflater
        @SuppressLint("InflateParams") val dialogView = li.inflate(R.layout.recharge_dialog, null)
        val btnConfirm = dialogView.findViewById<View>(R.id.btnconfirm) as Button
        val responceText = dialogView.findViewById<View>(R.id.responcetext) as TextView
        val dialog = AlertDialog.Builder(activity)
        dialog.setView(dialogView)
        dialog.setCancelable(false)
        val show = dialog.create()
        show.show()
        responceText.text = message
        btnConfirm.setOnClickListener {
            show.dismiss()
            loadBalance()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val rootView = inflater.inflate(R.layout.fragment_wallet, container, false)
        session = UserSession(requireContext())
        edtAmount = rootView.findViewById(R.id.edt_amount)
        instructionView = rootView.findViewById(R.id.edt_instruction)
        btnRecharge = rootView.findViewById(R.id.btn_recahrge)
        balanceView = rootView.findViewById(R.id.txt_bal)
        amountView = rootView.findViewById(R.id.txt_amount)
        AdManager.applyRalewayFont(balanceView!!, requireContext())
        AdManager.applyRalewayFont(amountView!!, requireContext())
        AdManager.applyRalewayFont(instructionView!!, requireContext())
        AdManager.applyRalewayFont(edtAmount!!, requireContext())
        AdManager.applyRalewayFont(btnRecharge!!, requireContext())

        // load ad datas //////////////////
        adContainer = rootView.findViewById(R.id.li_ads)
        AdManager.bannerShown = false
        // createAdSize runs here, before the view is laid out, so it takes the screen-width
        // fallback.
        AdManager.showAds(requireContext(), adContainer!!, createAdSize())
        //////// end of load  ad datas ///////////////////

        if (AdManager.isNetworkAvailable(requireContext())) {
            if (!AdManager.isVpnConnected()) {
                loadBalance()
            }
        } else {
            Toast.makeText(activity, "No internet Connection", Toast.LENGTH_SHORT).show()
        }

        // Only an empty field is rejected, so whitespace or text that is not a number still goes
        // to the server as the amount.
        btnRecharge!!.setOnClickListener {
            amount = edtAmount!!.text.toString()
            if (amount != null && amount!!.isNotEmpty()) {
                if (AdManager.isNetworkAvailable(requireContext())) {
                    if (!AdManager.isVpnConnected()) {
                        sendRecharge()
                    }
                } else {
                    Toast.makeText(activity, "No internet Connection", Toast.LENGTH_SHORT).show()
                }
            } else Toast.makeText(activity, "Enter Amount", Toast.LENGTH_SHORT).show()
        }
        return rootView
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }
}
