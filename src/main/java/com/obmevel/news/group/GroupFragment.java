/*
 * Shows the signed-in user's groups in a list, with a banner ad in its own container. onCreateView
 * binds the views and starts the banner sized by getAdSize. When the network is up and the shared
 * ad loader is idle, it calls loadGroups. loadGroups posts the user ID behind a blocking spinner,
 * and its callback does one of three things: a session-ended code sends the user to login, a list
 * with items fills the adapter, and an empty list shows the empty layout. The view fields set in
 * onCreateView are read later by that callback.
 */
package com.obmevel.news.group;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.ads.AdSize;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.mexeco.news.R;
import com.obmevel.news.activity.LoginActivity;
import com.obmevel.news.adapter.GroupAdapter;
import com.obmevel.news.api.ApiService;
import com.obmevel.news.helper.AdManager;
import com.obmevel.news.helper.UserSession;
import kotlin.jvm.internal.Intrinsics;
import com.obmevel.news.model.GroupRequest;
import com.obmevel.news.model.GroupResponce;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.HashMap;

public final class GroupFragment extends BaseFragment {

    /**
     * Set in onCreateView and read by the network callback; null until the view has been created.
     */
    private ListView listView;
    private LinearLayout emptyLayout;
    private LinearLayout adsContainer;
     
    /**
     * Backing list handed to GroupAdapter; it is cleared and refilled on each successful load, so
     * every adapter sees this same list object.
     */
    private final ArrayList<GroupResponce> groups = new ArrayList<>();
    private UserSession userHelper;
    /**
     * Emptied by clearCache when present; it stays null unless something assigns it.
     */
    private HashMap cache;


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearCache();
    }

    @Override
    public void clearCache() {
        // Read into a local so the null check and the clear act on one value.
        HashMap cache = this.cache;
        if (cache != null) {
            cache.clear();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View view = inflater.inflate(R.layout.fragment_group, container, false);

        listView = view.findViewById(R.id.list_group);
        emptyLayout = view.findViewById(R.id.li_empty);
        userHelper = new UserSession(requireContext());

        adsContainer = view.findViewById(R.id.li_ads);
        // Static flag shared through AdManager; it is set false here before showAds runs for this
        // screen's container.
        AdManager.bannerShown = false;

        // getAdSize runs here before layout, so the container width is still 0 and the banner is
        // sized from the screen width.
        AdManager.showAds(requireContext(), adsContainer,getAdSize());
        // Groups are fetched only when a network is available and the shared loader reports it is
        // not loading. With no network a toast says so; while the loader is busy nothing happens.
        if(AdManager.isNetworkAvailable(requireContext())){
            if(!AdManager.loader.isLoading()){
                loadGroups();
            }
        }else{
            Toast.makeText(getActivity(), "No internet connection", Toast.LENGTH_SHORT).show();
        }
        return view;
    }




    private void loadGroups(){
        // The user cannot cancel the spinner, so every callback path must dismiss it; both
        // onResponse and onFailure do so before any other handling.
        final KProgressHUD progressHud  = KProgressHUD.create(requireContext());
        progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
        progressHud.setBackgroundColor(getResources().getColor(R.color.background));
        progressHud.setCancellable(false);
        progressHud.setAnimationSpeed(2);
        progressHud.setDimAmount(0.5f);
        progressHud.show();

        ApiService apiService = getApiService();
        GroupRequest groupRequest = new GroupRequest();
        // The request carries only the stored user ID.
        groupRequest.setuid(userHelper.getUserId());

        apiService.getGroups(groupRequest).enqueue(new Callback<GroupResponce>() {
            @Override
            public void onResponse(Call<GroupResponce> call, Response<GroupResponce> response) {
                Intrinsics.checkParameterIsNotNull(call, "call");
                Intrinsics.checkParameterIsNotNull(response, "response");
                progressHud.dismiss();


                // Any non-null ex value ends handling here. Only "01", compared ignoring case,
                // clears the session and opens login, unless the user has left the screen. Other
                // values leave the list untouched. An answer without a body goes on below.
                if(response.body() != null && response.body().getEx() != null){
                    if(StringsKt.equals(response.body().getEx(), "01",true)){
                        userHelper.clearSession();
                        // The session is already cleared even when the fragment has no activity;
                        // only the move to login is skipped.
                        if (getActivity() == null) return;
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        // Finishing the host activity after starting login keeps the back button
                        // from returning to this screen.
                        getActivity().finish();
                    }

                    return;
                }

                try{
                    // Any status other than exactly 200 returns with the list unchanged, and the
                    // spinner is already gone. With a 200 and no body, the next line throws and
                    // the catch below returns silently.
                    if(response.code() != 200){
                        return;
                    }

                    // A null child list changes neither layout; an empty one shows the empty
                    // layout and hides the list.
                    if(response.body().getChilds() != null){
                        if(response.body().getChilds().size() > 0){
                            emptyLayout.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                            groups.clear();
                            int index = 0;

                            // Each pass adds one entry holding the whole child list and sets a new
                            // adapter over groups. With 3 children, groups ends with 3 entries
                            // that each hold all 3 children, and the adapter set on the last pass
                            // is the one shown.
                            for(int count = response.body().getChilds().size(); index < count; ++index){
                                GroupResponce group = new GroupResponce();
                                group.setChilds(response.body().getChilds());
                                groups.add(group);
                                // Skipped when the fragment is detached, since requireContext
                                // would throw then.
                                if (getActivity() != null) {
                                    Context context = requireContext();
                                    Intrinsics.checkExpressionValueIsNotNull(context, "requireContext()");
                                    ArrayList list = groups;
                                    GroupAdapter adapter = new GroupAdapter(context, R.layout.row_group, list);
                                    ListView groupList = listView;
                                    if (groupList != null) {
                                        groupList.setAdapter(adapter);
                                    } else {
                                        Intrinsics.throwNpe();
                                    }
                                }
                            }

                        }else{
                            emptyLayout.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                        }
                    }

                }catch(Exception ex){
                    // Any exception while filling the list, such as a missing body, ends handling
                    // with no message to the user.
                    return;
                }
            }

            @Override
            public void onFailure(Call<GroupResponce> call, Throwable t) {
                Intrinsics.checkParameterIsNotNull(call, "call");
                Intrinsics.checkParameterIsNotNull(t, "t");
                call.cancel();
                progressHud.dismiss();
                // Only this exact message, ignoring case, shows a toast while the screen is still
                // open. Every other failure is silent.
                if(isAdded() && StringsKt.equals(t.toString(), "java.net.SocketException: Network is unreachable",true)){
                    Toast.makeText(requireContext(),"Network is Unrechable", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Returns an anchored adaptive banner size for the current orientation, with the width in dp.
     * It uses the container width once the container is laid out and falls back to the screen
     * width while that width is 0. Example: a 1080-pixel screen at density 2.75 gives 1080 / 2.75
     * = 392.7, truncated to 392 dp. It throws NullPointerException when the fragment has no
     * activity or the container is not bound.
     */
    private final AdSize getAdSize() {
        Activity activity = this.getActivity();
        if (activity == null) {
            Intrinsics.throwNpe();
        }

        Intrinsics.checkExpressionValueIsNotNull(activity, "activity!!");
        WindowManager windowManager = activity.getWindowManager();
        Intrinsics.checkExpressionValueIsNotNull(windowManager, "activity!!.windowManager");
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        float density = metrics.density;
        LinearLayout container = this.adsContainer;
        if (container == null) {
            Intrinsics.throwNpe();
        }

        float adWidthPixels = (float)container.getWidth();
        if (adWidthPixels == 0.0F) {
            adWidthPixels = (float)metrics.widthPixels;
        }

        int adWidth = (int)(adWidthPixels / density);
        AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this.getActivity(), adWidth);
        Intrinsics.checkExpressionValueIsNotNull(adSize, "AdSize.getCurrentOrienta…AdSize(activity, adWidth)");
        return adSize;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }






}
