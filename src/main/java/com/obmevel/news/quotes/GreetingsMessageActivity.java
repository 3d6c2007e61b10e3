/*
 * Shows a single-column list of greeting texts for one category, taken from a string-array
 * resource chosen by an intent extra, with ad placeholder items mixed in, a header image and an
 * adaptive banner. onCreate builds both interstitial objects, wires the back button, fills the
 * list through insertAds and hands it to GreetingMessageAdapter. Leaving the screen by the back
 * button or the Back key shows a non-cancellable spinner, then opens MainActivity1. That happens
 * at once when AdManager reports a VPN; otherwise it follows an Admob interstitial, falling back
 * to a Facebook interstitial when Admob fails to load.
 */
package com.obmevel.news.quotes;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAdListener;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.mexeco.news.R;
import com.obmevel.news.helper.AdManager;
import com.obmevel.news.news.GreetingItem;
import com.obmevel.news.news.GreetingMessageAdapter;
import com.obmevel.news.news.MainActivity1;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public final class GreetingsMessageActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {
  /**
   * Found in onCreate; the null checks before each use throw a NullPointerException if the layout
   * lacks this view.
   */
  private RecyclerView recyclerView;

  private String categoryName;
  private String categoryKey;
  private ImageView imageView;
  /**
   * Drawable resource id for the header image, read from the "cards" extra, with 0 when the extra
   * is absent.
   */
  private Integer cards;

  /**
   * Greeting list after insertAds, mixing text items and ad placeholder items; the adapter is
   * given this same list object.
   */
  private ArrayList<GreetingItem> items;

  /**
   * Created in onCreate with AdManager's Admob unit id; both leave-screen flows reuse this one
   * object and replace its listener each time.
   */
  public com.google.android.gms.ads.InterstitialAd admobInterstitialAd;

  /**
   * Throws UninitializedPropertyAccessException while the field is still null, that is before
   * onCreate has assigned it; otherwise returns the shared Admob interstitial.
   */
  public final com.google.android.gms.ads.InterstitialAd getAdmobInterstitial()
  {
    com.google.android.gms.ads.InterstitialAd interstitial = this.admobInterstitialAd;
    if (interstitial == null) {
      Intrinsics.throwUninitializedPropertyAccessException("AdmobInterstitialAd");
    }

    return interstitial;
  }

  /**
   * Facebook interstitial built in onCreate with AdManager's Facebook unit id; it is loaded only
   * after the Admob request fails.
   */
  public com.facebook.ads.InterstitialAd fbInterstitialAd;

  /**
   * Same contract as getAdmobInterstitial: throws while the field is null, else returns it.
   */
  public final com.facebook.ads.InterstitialAd getFbInterstitial()
  {
    com.facebook.ads.InterstitialAd interstitial = this.fbInterstitialAd;
    if (interstitial == null) {
      Intrinsics.throwUninitializedPropertyAccessException("FBmInterstitialAd");
    }

    return interstitial;
  }

  /**
   * super is not called, so Back does not close the screen directly; with a VPN it opens
   * MainActivity1 at once, otherwise only the ad callbacks below open MainActivity1 and finish. The
   * HUD is not cancellable, so it stays up until a callback dismisses it.
   */
  @Override
  public void onBackPressed() {
// ============ Hud start ====================================================================
    final KProgressHUD hud = KProgressHUD.create(this);
    hud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
    hud.setCancellable(false);
    hud.setWindowColor(getResources().getColor(R.color.background));
    hud.setAnimationSpeed(2);
    // Dims the window behind the spinner by half while an ad is requested.
    hud.setDimAmount(0.5F);
    hud.show();
// ============ Hud end ======================================================================


    if (AdManager.isVpnConnected()) {
      if (hud.isShowing()) {
        hud.dismiss();
      }
      startActivity(new Intent(this, MainActivity1.class));
      finish();
    } else {
      com.google.android.gms.ads.InterstitialAd interstitial = this.admobInterstitialAd;
      if (interstitial == null) {
        Intrinsics.throwUninitializedPropertyAccessException("AdmobInterstitialAd");
      }

      // Starts a fresh Admob request on every Back press; the field is read and checked again
      // before the listener is attached.
      interstitial.loadAd((new com.google.android.gms.ads.AdRequest.Builder()).build());
      interstitial = this.admobInterstitialAd;
      if (interstitial == null) {
        Intrinsics.throwUninitializedPropertyAccessException("AdmobInterstitialAd");
      }

      // Admob callbacks drive the rest of the flow. onAdLoaded shows the ad, onAdClosed leaves for
      // MainActivity1, and onAdFailedToLoad switches to the Facebook interstitial.
      interstitial.setAdListener(new com.google.android.gms.ads.AdListener() {
        @Override
        public void onAdClosed() {
          super.onAdClosed();
          Intent categoryIntent = new Intent(GreetingsMessageActivity.this, MainActivity1.class);
          startActivity(categoryIntent);
          finish();
          // Fade animation for the move into MainActivity1, applied right after startActivity and
          // finish.
          GreetingsMessageActivity.this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }

        @Override
        public void onAdFailedToLoad(int i) {
          super.onAdFailedToLoad(i);
          GreetingsMessageActivity.this.getFbInterstitial().setAdListener(new com.facebook.ads.InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
              Intrinsics.checkParameterIsNotNull(ad, "ad");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
              Intrinsics.checkParameterIsNotNull(ad, "ad");
              Intent categoryIntent = new Intent((Context)GreetingsMessageActivity.this, MainActivity1.class);
              startActivity(categoryIntent);
              finish();
              GreetingsMessageActivity.this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }

            @Override
            public void onError(Ad ad, AdError adError) {
              Intrinsics.checkParameterIsNotNull(ad, "ad");
              Intrinsics.checkParameterIsNotNull(adError, "adError");
              // When Facebook also fails, the spinner is closed and the screen is left with no ad
              // shown.
              if (hud.isShowing()) {
                hud.dismiss();
              }

              Intent categoryIntent = new Intent((Context)GreetingsMessageActivity.this, MainActivity1.class);
              startActivity(categoryIntent);
              finish();
              GreetingsMessageActivity.this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }

            @Override
            public void onAdLoaded(Ad ad) {
              Intrinsics.checkParameterIsNotNull(ad, "ad");
              // The spinner goes away before the Facebook ad appears, and show runs only if
              // isAdLoaded reports a loaded ad.
              if (hud.isShowing()) {
                hud.dismiss();
              }

              if (GreetingsMessageActivity.this.getFbInterstitial().isAdLoaded()) {
                GreetingsMessageActivity.this.getFbInterstitial().show();
              }

            }

            @Override
            public void onAdClicked(Ad ad) {
              Intrinsics.checkParameterIsNotNull(ad, "ad");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
              Intrinsics.checkParameterIsNotNull(ad, "ad");
            }
          });
          GreetingsMessageActivity.this.getFbInterstitial().loadAd();
        }

        @Override
        public void onAdLoaded() {
          super.onAdLoaded();
          // Spinner is closed first; the Admob ad is shown only if isLoaded confirms it.
          if (hud.isShowing()) {
            hud.dismiss();
          }

          if (GreetingsMessageActivity.this.getAdmobInterstitial().isLoaded()) {
            GreetingsMessageActivity.this.getAdmobInterstitial().show();
          }

        }
      });
    }

  }

  /**
   * Rebuilds the given list in place, with an ad placeholder at the front and another after every
   * fifth text item, and returns that same list object. For 12 items the result is ad, items 1-5,
   * ad, items 6-10, ad, items 11-12, which is 15 entries. For 10 items it ends with an ad, and an
   * empty list becomes a single ad. The argument must not be null.
   */
  public final ArrayList<GreetingItem> insertAds(ArrayList<GreetingItem> arrayList) {
    Intrinsics.checkParameterIsNotNull(arrayList, "arrayList");
    ArrayList tmpArrayList = new ArrayList();
    tmpArrayList.add(this.createAdItem());
    int count = 0;

    // Drains the input from the front, so text items keep their original order in the temporary
    // list.
    while(arrayList.size() > 0) {
      tmpArrayList.add(arrayList.get(0));
      arrayList.remove(0);
      ++count;
      // count tracks text items only, so an ad follows items 5, 10, 15 and so on.
      if (count % 5 == 0) {
        tmpArrayList.add(this.createAdItem());
      }
    }

    // The input is empty at this point, so after addAll it holds exactly the rebuilt sequence.
    arrayList.addAll((Collection)tmpArrayList);
    return arrayList;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The layout must be set before any findViewById or findViewCached lookup below.
    this.setContentView(R.layout.activity_greetingsmessage);

    this.recyclerView = (RecyclerView)this.findViewById(R.id.recycler_view_wishes_messages);

// =================== Facebook and Admob Interstitial Ads start =======================
    this.admobInterstitialAd = new com.google.android.gms.ads.InterstitialAd((Context)this);
    // Registers the id stored in the fbtest_device string resource as a Facebook test device.
    AdSettings.addTestDevice(this.getResources().getString(R.string.fbtest_device));
    com.google.android.gms.ads.InterstitialAd interstitial = this.admobInterstitialAd;
    if (interstitial == null) {
      Intrinsics.throwUninitializedPropertyAccessException("AdmobInterstitialAd");
    }

    interstitial.setAdUnitId(AdManager.admobInterstitialId);
    this.fbInterstitialAd = new com.facebook.ads.InterstitialAd((Context)this, AdManager.fbInterstitialId);

// =================== Facebook and Admob Interstitial Ads End ==================

// ============ Back ===============================
    ImageView backButton = (ImageView)this.findViewCached(R.id.back);
    // The back button repeats the onBackPressed flow, with its own spinner and the same
    // Admob-then-Facebook chain.
    backButton.setOnClickListener((View.OnClickListener)(new View.OnClickListener() {
      @Override
      public final void onClick(View view) {
// ============ Hud start ====================================================================
        final KProgressHUD hud = KProgressHUD.create((Context)GreetingsMessageActivity.this);
        hud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
        hud.setCancellable(false);
        hud.setWindowColor(GreetingsMessageActivity.this.getResources().getColor(R.color.background));
        hud.setAnimationSpeed(2);
        hud.setDimAmount(0.5F);
        hud.show();
// ============ Hud end ======================================================================

        if (AdManager.isVpnConnected()) {
          if (hud.isShowing()) {
            hud.dismiss();
          }
          startActivity(new Intent(GreetingsMessageActivity.this, MainActivity1.class));
          finish();
        } else {
          GreetingsMessageActivity.this.getAdmobInterstitial().loadAd((new com.google.android.gms.ads.AdRequest.Builder()).build());
          GreetingsMessageActivity.this.getAdmobInterstitial().setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdClosed() {
                  super.onAdClosed();
                  Intent categoryIntent = new Intent(GreetingsMessageActivity.this, MainActivity1.class);
                  startActivity(categoryIntent);
                  finish();
                  GreetingsMessageActivity.this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }

            @Override
            public void onAdFailedToLoad(int i) {
              super.onAdFailedToLoad(i);
              GreetingsMessageActivity.this.getFbInterstitial().setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                  Intrinsics.checkParameterIsNotNull(ad, "ad");
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                  Intrinsics.checkParameterIsNotNull(ad, "ad");
                  Intent categoryIntent = new Intent((Context)GreetingsMessageActivity.this, MainActivity1.class);
                  startActivity(categoryIntent);
                  finish();
                  GreetingsMessageActivity.this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                  Intrinsics.checkParameterIsNotNull(ad, "ad");
                  Intrinsics.checkParameterIsNotNull(adError, "adError");
                  if (hud.isShowing()) {
                    hud.dismiss();
                  }

                  Intent categoryIntent = new Intent((Context)GreetingsMessageActivity.this, MainActivity1.class);
                  startActivity(categoryIntent);
                  finish();
                  GreetingsMessageActivity.this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                }

                @Override
                public void onAdLoaded(Ad ad) {
                  Intrinsics.checkParameterIsNotNull(ad, "ad");
                  if (hud.isShowing()) {
                    hud.dismiss();
                  }

                  if (GreetingsMessageActivity.this.getFbInterstitial().isAdLoaded()) {
                    GreetingsMessageActivity.this.getFbInterstitial().show();
                  }

                }

                @Override
                public void onAdClicked(Ad ad) {
                  Intrinsics.checkParameterIsNotNull(ad, "ad");
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                  Intrinsics.checkParameterIsNotNull(ad, "ad");
                }
              });
              GreetingsMessageActivity.this.getFbInterstitial().loadAd();
            }

            @Override
            public void onAdLoaded() {
              super.onAdLoaded();
              if (hud.isShowing()) {
                hud.dismiss();
              }

              if (GreetingsMessageActivity.this.getAdmobInterstitial().isLoaded()) {
                GreetingsMessageActivity.this.getAdmobInterstitial().show();
              }

            }
          });
        }

      }
    }));
    // Resets AdManager.bannerShown before AdManager is asked to show the banner in li_ads at the
    // size from createAdSize.
    AdManager.bannerShown = false;
    LinearLayout adsLayout = (LinearLayout)this.findViewCached(R.id.li_ads);
    Intrinsics.checkExpressionValueIsNotNull(adsLayout, "li_ads");
    AdManager.showAds(this, adsLayout, this.createAdSize());
    if (this.recyclerView == null) Intrinsics.throwNpe();
    // A grid with a span count of 1 lays the items out as a single column.
    this.recyclerView.setLayoutManager(new GridLayoutManager((Context)this, 1));
    RecyclerView.ItemAnimator itemAnimator = (RecyclerView.ItemAnimator)(new DefaultItemAnimator());
    // Add, remove, move and change animations each last 500 milliseconds.
    itemAnimator.setAddDuration(500L);
    itemAnimator.setRemoveDuration(500L);
    itemAnimator.setMoveDuration(500L);
    itemAnimator.setChangeDuration(500L);
    if (this.recyclerView == null) Intrinsics.throwNpe();
    this.recyclerView.setItemAnimator((RecyclerView.ItemAnimator)itemAnimator);
    this.categoryKey = this.getIntent().getStringExtra("categorykey");
    this.categoryName = this.getIntent().getStringExtra("categoryname");
    this.imageView = (ImageView)this.findViewById(R.id.images);
    // A missing extra gives 0 here, while categoryKey and categoryName are null when their extras
    // are absent.
    this.cards = Integer.valueOf(this.getIntent().getIntExtra("cards", 0));
    if (this.imageView == null) Intrinsics.throwNpe();
    ImageView cardImage = this.imageView;
    if (this.cards == null) Intrinsics.throwNpe();
    cardImage.setImageResource(this.cards.intValue());
    String arrayName = "category_" + this.categoryKey;
    // Looks the array up by name, "category_" plus the key, in the com.mexeco.news package; a key
    // of x gives category_x. getIdentifier returns 0 for an unknown name, and getStringArray then
    // throws Resources.NotFoundException.
    String[] greetingsArray = this.getResources().getStringArray(this.getResources().getIdentifier(arrayName, "array", "com.mexeco.news"));
    Intrinsics.checkExpressionValueIsNotNull(greetingsArray, "resources.getStringArray…ldConfig.APPLICATION_ID))");
    ArrayList<GreetingItem> greetingsItems = new ArrayList<>();

    int i = 0;
    // Each text item records its index in the resource array; ad items added later get no
    // setPosition call.
    for(int length = greetingsArray.length; i < length; ++i) {
      GreetingItem item = new GreetingItem();
      item.setAd(false);
      item.setText(greetingsArray[i]);
      item.setPosition(i);
      greetingsItems.add(item);
    }

    this.items = this.insertAds(greetingsItems);
    if (this.recyclerView == null) Intrinsics.throwNpe();
    // The adapter receives the category key and name along with the mixed list.
    this.recyclerView.setAdapter(new GreetingMessageAdapter((Context)this, this.items, this.categoryKey, this.categoryName));
  }

  @Override
  public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
    // Only checks that view is non-null; a click has no other effect here.
    Intrinsics.checkParameterIsNotNull(view, "view");
  }


  /**
   * Maps view ids to views for findViewCached and is created on first use.
   */
  private HashMap _$_findViewCache;

  /**
   * Returns the view for id, calling findViewById only on a cache miss. A null result is stored
   * too, but get then returns null again, so such an id is looked up on every call.
   */
  public View findViewCached(int id) {
    if (_$_findViewCache == null) _$_findViewCache = new HashMap();

    Object cachedView = this._$_findViewCache.get(id);
    if (cachedView == null) {
      cachedView = findViewById(id);
      this._$_findViewCache.put(id, cachedView);
    }

    return (View)cachedView;
  }


  // ============== Admob AdSize start ====================================
  private com.google.android.gms.ads.AdSize createAdSize() {
    WindowManager windowManager = this.getWindowManager();
    Intrinsics.checkExpressionValueIsNotNull(windowManager, "windowManager");
    Display display = windowManager.getDefaultDisplay();
    DisplayMetrics outMetrics = new DisplayMetrics();
    display.getMetrics(outMetrics);
    float density = outMetrics.density;
    // Width of li_ads in pixels, which is 0 if the layout has not been measured yet.
    float widthPixels = (float)((LinearLayout)this.findViewCached(R.id.li_ads)).getWidth();
    // Falls back to the full screen width when li_ads still reports 0.
    float adWidthPixels = widthPixels == 0.0F?(float)outMetrics.widthPixels:widthPixels;
    // Converts pixels to dp; for example, 1080 px at density 3.0 gives 360, which is passed on for
    // the anchored adaptive banner in the current orientation.
    int adWidth = (int)(adWidthPixels / density);
    com.google.android.gms.ads.AdSize adSize = com.google.android.gms.ads.AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize((Context)this, adWidth);
    Intrinsics.checkExpressionValueIsNotNull(adSize, "AdSize.getCurrentOrienta…nnerAdSize(this, adWidth)");
    return adSize;
  }
  // =============== Admob AdSize end ==========================================

  // ============== Create Ad item start ====================================================
  private GreetingItem createAdItem() {
    // Ad placeholders set only the ad flag, with no text or position.
    GreetingItem item = new GreetingItem();
    item.setAd(true);
    return item;
  }
  // ============== Create Ad item end ====================================================

}
