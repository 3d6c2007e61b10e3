/*
 * Shows the user's task history. onCreateView binds the views, asks AdManager for a banner and,
 * when a network is up, starts loadHistory. The answer arrives on the main thread. It either
 * switches between the list and the empty layout or sends the user back to login. TaskStateAdapter
 * turns each task's isDone into a state label.
 */
package com.obmevel.news.group

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast
import com.kaopiz.kprogresshud.KProgressHUD
import com.mexeco.news.R
import com.obmevel.news.activity.LoginActivity
import com.obmevel.news.helper.AdManager
import com.obmevel.news.helper.UserSession
import com.obmevel.news.model.HistoryModel
import com.obmevel.news.model.HistoryResponce
import com.obmevel.news.model.TaskRequest
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The user's bonus tasks with their state, or the empty layout when there are none. Like
 * GroupFragment, an ex of "01" ends the session and opens login.
 */
class HistoryFragment : BaseFragment() {
    private lateinit var listView: ListView
    private lateinit var emptyLayout: LinearLayout
    private lateinit var session: UserSession

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_history, container, false)
        listView = view.findViewById(R.id.list_history)
        emptyLayout = view.findViewById(R.id.li_empty)
        session = UserSession(requireContext())
        // Reset first; otherwise a banner loaded on an earlier screen would make showAds return
        // without placing one here.
        AdManager.bannerShown = false
        val adsContainer = view.findViewById<LinearLayout>(R.id.li_ads)
        // The adaptive banner wants a width in dp: 1080 pixels at density 2.625 give 411.
        val metrics = resources.displayMetrics
        AdManager.showAds(
            requireContext(), adsContainer,
            com.google.android.gms.ads.AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
                activity, (metrics.widthPixels / metrics.density).toInt()
            )
        )
        // Without a network no request is made, and the list and empty layout keep their state
        // from the layout file.
        if (AdManager.isNetworkAvailable(requireContext())) {
            loadHistory()
        } else {
            Toast.makeText(activity, "No internet connection", Toast.LENGTH_SHORT).show()
        }
        return view
    }

    private fun loadHistory() {
        val hud = KProgressHUD.create(requireContext())
            .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
            .setCancellable(false)
            .setBackgroundColor(resources.getColor(R.color.background))
            .setAnimationSpeed(2)
            .setDimAmount(0.5f)
            .show()
        val request = TaskRequest()
        request.uid = session.getUserId()
        getApiService().getHistory(request).enqueue(object : Callback<HistoryResponce> {
            override fun onResponse(call: Call<HistoryResponce>, response: Response<HistoryResponce>) {
                // Dismissed before anything else, so every answer, even one without a body, frees
                // the screen.
                hud.dismiss()
                // A non-2xx answer or an empty body leaves the screen as it was, with no message.
                val body = response.body() ?: return
                if (body.ex.equals("01", true)) {
                    session.clearSession()
                    // The fragment may be detached by the time the answer arrives; the session is
                    // cleared either way.
                    if (activity == null) return
                    val intent = Intent(activity, LoginActivity::class.java)
                    // Login opens with NEW_TASK and the host finishes, so Back does not return to
                    // this screen.
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    startActivity(intent)
                    activity?.finish()
                    return
                }
                val tasks = body.taskList.orEmpty()
                emptyLayout.visibility = if (tasks.isEmpty()) View.VISIBLE else View.GONE
                listView.visibility = if (tasks.isEmpty()) View.GONE else View.VISIBLE
                // TaskStateAdapter calls requireContext, which throws once the fragment is
                // detached, so it is built only while attached.
                if (activity != null) listView.adapter = TaskStateAdapter(tasks)
            }

            // A failed request only dismisses the spinner; neither a message nor the empty layout
            // is shown.
            override fun onFailure(call: Call<HistoryResponce>, t: Throwable) {
                call.cancel()
                hud.dismiss()
            }
        })
    }

    private inner class TaskStateAdapter(tasks: List<HistoryModel>) :
        ArrayAdapter<HistoryModel>(requireContext(), R.layout.row_history, tasks) {

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val view = convertView
                ?: LayoutInflater.from(context).inflate(R.layout.row_history, parent, false)
            val task = getItem(position)!!
            view.findViewById<TextView>(R.id.txt_task).text = task.taskName
            view.findViewById<TextView>(R.id.txt_state).text = when {
                // Compared ignoring case, so "TRUE" counts as done; null or any other value shows
                // Pending.
                task.isDone.equals("true", true) -> "Done"
                task.isDone.equals("reject", true) -> "Rejected"
                else -> "Pending"
            }
            return view
        }
    }
}
