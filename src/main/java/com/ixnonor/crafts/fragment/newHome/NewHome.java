/*
 * Shows the home screen: a WebView that loads a bundled HTML page, plus a floating search button
 * and an assistant image that open other activities. Which assistant view is used, whether it
 * shows and what it opens all depend on the app's package name and the "showAssistant" preference.
 * onViewCreated sets up the window, preferences, assistant and button, then checks connectivity
 * before building the WebView. If the device is offline, a retry dialog repeats the check. When
 * the WebView loads, a category list is also fetched, copied into MainActivity.stringList, and one
 * random category is saved to preferences.
 */
package com.ixnonor.crafts.fragment.newHome;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.crafts.activity.SecondMainActivity;
import com.ixnonor.crafts.animegenerator.AnimeGeneratorActivity;
import com.ixnonor.crafts.fragment.newAI.NewAIActivity;
import com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity;

import cz.msebera.android.httpclient.Header;

import id.AppUtils;

import java.util.Random;

import org.json.JSONArray;

import outfit.planner.ideas.fashion.R;

import webclient.HomeWebViewClient;

public class NewHome extends Fragment {
    WebView webView;
    /**
     * Rebuilt from this base on every setupWebView call, with query parameters appended for the
     * current settings.
     */
    String homeUrl = "file:///android_asset/onboarding/newhome.html";
    ImageView assistantImage;
    /**
     * Null until onViewCreated opens the package-named preferences file. The click and scroll
     * listeners read it later.
     */
    SharedPreferences prefs = null;
    /**
     * Null until onViewCreated finds it, which is why the scroll listener checks it before hiding
     * or showing.
     */
    public FloatingActionButton fab;
    HomeWebViewClient webClient;
    /**
     * Taken from the host MainActivity when it has one, otherwise created in setupWebView. It
     * supplies the URL parameters and the HTTP client for the category request.
     */
    AppUtils apiHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_new_home, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * The order matters: prefs, assistantImage and fab are all set before loadHomeIfOnline runs,
     * because setupWebView's scroll listener and URL building read them.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Window window = getActivity().getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.BLUE);


        // Uses the file named after the package, the same file the analytics and category code
        // open again through getSharedPreferences.
        prefs = getContext().getSharedPreferences(
                getContext().getPackageName(), Context.MODE_PRIVATE);

        // Chooses one of four image views by package name, e.g. the anime-drawing package gets
        // assistantImageViewAnime and any unlisted package falls through to assistantImageView.
        assistantImage =  view.findViewById(getActivity().getPackageName().equals("com.ixnonor.hairstyles")?R.id.assistantImageViewHair:getActivity().getPackageName().equals("beauty.skin.care.app")?R.id.assistantImageViewBeauty: getActivity().getPackageName().equals("learn.all.anime.drawing") ? R.id.assistantImageViewAnime: R.id.assistantImageView);
        try {
            // Hidden only when "showAssistant" is false (its default) and the package is neither
            // the hair nor the skin-care one. So those two always show the image, and every other
            // package needs the flag set.
            if (!prefs.getBoolean("showAssistant", false) && !getActivity().getPackageName().equals("com.ixnonor.hairstyles") && !getActivity().getPackageName().equals("beauty.skin.care.app")) {
                assistantImage.setVisibility(View.GONE);
            } else {
                assistantImage.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }           assistantImage.setOnClickListener(new View.OnClickListener() {
            // Routes by package. The anime-drawing package opens AnimeGeneratorActivity, the hair
            // and skin-care packages open NewAIActivity with openAIPage, and all others go through
            // openAssistantFlow, which checks connectivity first.
            @Override
            public void onClick(View v) {
                if (getActivity().getPackageName().equals("learn.all.anime.drawing")) {
                    // Analytics logging sits in its own try so that a logging failure cannot block
                    // the activity launch below.
                    try {
                        Bundle bundle = new Bundle();
                        bundle.putString("language", prefs.getString("languageset", "en"));
                        FirebaseAnalytics.getInstance(requireActivity()).logEvent("AnimeGeneratorAssistantOpened", bundle);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        Intent intent = new Intent(getActivity(), AnimeGeneratorActivity.class);
                        getActivity().startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (getActivity().getPackageName().equals("com.ixnonor.hairstyles") || getActivity().getPackageName().equals("beauty.skin.care.app")) {
                    try {
                        Bundle bundle = new Bundle();
                        bundle.putString("language", prefs.getString("languageset", "en"));
                        FirebaseAnalytics.getInstance(requireActivity()).logEvent("SparkleAssistantOpened", bundle);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        Intent intent = new Intent(requireActivity(), NewAIActivity.class);
                        intent.putExtra("openAIPage", true);
                        startActivity(intent);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    try {
                        openAssistantFlow(getActivity());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });


        try {
            fab = view.findViewById(R.id.main_fab_voice);

            // Any package name containing "kids" gets no search button.
            if (getActivity().getPackageName().contains("kids")) {
                fab.hide();
            } else {
                fab.show();
            }


            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Logs the language and app id, then opens SecondMainActivity with the
                    // searchFragment extra.
                    try {
                        Bundle bundle = new Bundle();
                        bundle.putString("language", getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
                        bundle.putString("app_id", getContext().getPackageName());
                        FirebaseAnalytics.getInstance(getContext()).logEvent("searchButtonClickHome", bundle);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        Intent intent = new Intent(getActivity(), SecondMainActivity.class);
                        intent.putExtra("searchFragment", true);
                        getActivity().startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }

        loadHomeIfOnline(getContext(), view);
    }

    /**
     * Builds the home URL, configures the WebView and loads it, then starts the category request.
     * It is reached either from loadHomeIfOnline or from the retry dialog with the same view.
     */
    private void setupWebView(View view) {

        try {

            webView = view.findViewById(R.id.newHome_webView);

            try {
                webView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                    @Override
                    public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

                        // Scrolling down hides the button and slides the assistant out, while
                        // scrolling up brings them back. An unchanged scrollY does neither.
                        if (scrollY > oldScrollY) {
                            try {
                                if (fab != null) {
                                    fab.hide();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                if (assistantImage.getVisibility() == View.VISIBLE) {
                                    Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.push_down_out);
                                    assistantImage.startAnimation(animation);
                                    try {
                                        // Set to GONE right after the slide-out animation starts,
                                        // so the view stops taking space once the animation ends.
                                        assistantImage.setVisibility(View.GONE);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (scrollY < oldScrollY) {
                            try {
                                if (fab != null) {
                                    fab.show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                // Uses the same condition as onViewCreated, so scrolling up never
                                // reveals an assistant that was hidden at start.
                                if (prefs.getBoolean("showAssistant", false) || getActivity().getPackageName().equals("com.ixnonor.hairstyles") || getActivity().getPackageName().equals("beauty.skin.care.app")
                                ) {
                                    assistantImage.setVisibility(View.VISIBLE);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }


            try {
                // If the host is not a MainActivity, the cast throws and the catch builds a fresh
                // helper, so apiHelper is non-null past this block.
                apiHelper = ((MainActivity) getActivity()).appRequestHelper;
                if (apiHelper == null) {
                    apiHelper = new AppUtils(getActivity(), null, null);
                }
            } catch (Exception e) {
                apiHelper = new AppUtils(getActivity(), null, null);
            }
            // Resetting to the base keeps a repeated call, e.g. after a retry, from stacking
            // parameters onto the previous URL.
            homeUrl = "file:///android_asset/onboarding/newhome.html";

            homeUrl = homeUrl + apiHelper.getUrlParams(getActivity());

            try {
                // Masks uiMode to its night bits. Only UI_MODE_NIGHT_YES appends "&dark", while
                // NIGHT_NO or NIGHT_UNDEFINED leave the URL unchanged.
                int nightMode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
                if (nightMode == Configuration.UI_MODE_NIGHT_YES) {
                    homeUrl = homeUrl + "&dark";

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Built here but attached only after loadUrl below.
            webClient = new HomeWebViewClient(getActivity(), getActivity(), prefs);


            WebSettings webSettings = webView.getSettings();
            try {
                // Enable java script in web view
                webSettings.setDomStorageEnabled(true);
                webSettings.setJavaScriptEnabled(true);
                webSettings.setLoadsImagesAutomatically(true);
                // Cache-first default, which the next block overwrites.
                webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // animationEnabled acts as a one-shot flag. When it is set, this load uses
                // LOAD_DEFAULT and clears the flag, so later loads return to cache-first. A host
                // that is not MainActivity falls back to cache-first in the catch.
                if (((MainActivity) getActivity()).animationEnabled) {
                    webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
                    ((MainActivity) getActivity()).animationEnabled = false;
                } else {
                    webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                }
            } catch (Exception e) {
                webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                e.printStackTrace();
            }

            // Appends "&showanimation" only when "showHomeCardAnimation" is stored as true.
            if (prefs.getBoolean("showHomeCardAnimation", false)) {

                homeUrl = homeUrl + "&showanimation";

            }

            Log.d("newhomeopens", "url: " + homeUrl);

            // Appended only when the stored plan is non-blank after trimming, e.g. "  " is
            // skipped. The value is appended as stored, without the trim.
            if (!prefs.getString("prefsPlan", "").trim().equals("")) {

                homeUrl = homeUrl + "&prefs=" + prefs.getString("prefsPlan", "");
            }

            Log.d("prefsplan", "url: " + prefs.getString("prefsPlan", ""));

            Log.d("newhomeopens", "url: " + homeUrl);

            //Load url in web view
            webSettings.setAllowContentAccess(true);
            webView.loadUrl(homeUrl);
            webView.setWebViewClient(webClient);


            // Built from the homeurl string resource, the static version code and the helper's
            // extra parameters. This request runs independently of the page load above.
            String randomCategoryUrl =
                    getString(R.string.homeurl) + "?versionCode=" + AppUtils.versionCode + apiHelper.getExtraParams(getActivity());
            fetchRandomCategory(randomCategoryUrl);


        } catch (Exception e) {
            e.printStackTrace();
        }

        // In a separate try, so the "newHomeopened" event is logged even when the setup above
        // failed.
        try {
            Bundle bundle = new Bundle();
            SharedPreferences mainPrefs = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);
            bundle.putString("language", mainPrefs.getString("languageset", "en"));
            FirebaseAnalytics.getInstance(getActivity()).logEvent("newHomeopened", bundle);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends an asynchronous GET that expects a JSON array of objects, each with a "category"
     * string. onFailure is empty, so a failed request leaves the previous list and the stored
     * category unchanged.
     */
    void fetchRandomCategory(String url) {
        try {
            apiHelper.getHttpClient().get(getContext(),
                    url,
                    new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                            try {
                                SharedPreferences mainPrefs = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);
                                // Decodes the bytes with the platform default charset.
                                String responseString = new String(response);
                                JSONArray categories = new JSONArray(responseString);
                                try {
                                    // the category names are what the search tab filters
                                    MainActivity.stringList.clear();
                                    // The list is cleared first so it reflects only this response.
                                    // A malformed entry stops the loop partway, and the entries
                                    // before it stay in the list.
                                    for (int i = 0; i < categories.length(); i++) {
                                        MainActivity.stringList.add(categories.getJSONObject(i).getString("category"));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    int len = categories.length();
                                    // nextInt(len) returns 0 to len-1, e.g. 5 categories give an
                                    // index from 0 to 4. An empty array makes nextInt(0) throw
                                    // IllegalArgumentException, which sends control to the
                                    // fallback below.
                                    int randCategoryIndex = new Random().nextInt(len);
                                    String randomCategory = categories.getJSONObject(randCategoryIndex).getString("category");
                                    mainPrefs.edit().putString("randomCategory", randomCategory).apply();
                                } catch (Exception e) {
                                    // Falls back to the first category. With an empty array this
                                    // read also throws, the outer catch handles it, and
                                    // "randomCategory" is left as it was.
                                    String randomCategory = categories.getJSONObject(0).getString("category");
                                    mainPrefs.edit().putString("randomCategory", randomCategory).apply();
                                    e.printStackTrace();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Returns true only when an active network exists and reports connected. Any exception, such
     * as a missing service, returns true, so callers go ahead as if online.
     */
    public boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            return activeNetworkInfo != null && activeNetworkInfo.isConnected();
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }
    /**
     * Online opens OnBoardingMainActivity with the "fromCardView" extra, and offline shows the
     * no-connection dialog instead.
     */
    public void openAssistantFlow(Context context) {
        try {
            if (isNetworkAvailable(context)) {
                try {
                    Intent intent = new Intent(getActivity(), OnBoardingMainActivity.class);
                    intent.putExtra("fromCardView", "fromRemyAssistant");
                    startActivity(intent);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                buildNoConnectionDialog(context).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gates setupWebView on connectivity. Offline shows a retry dialog bound to the same view,
     * which calls setupWebView once the network is back.
     */
    public void loadHomeIfOnline(Context context, View view) {
        try {
            if (isNetworkAvailable(context)) {
                setupWebView(view);
            } else {
                buildRetryDialog(context, view).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Cannot be cancelled by tapping outside. Retry re-checks the network and either opens the
     * onboarding flow or builds and shows a fresh dialog, so it repeats until the device is online
     * or the user taps cancel. Cancel only dismisses the dialog.
     */
    private AlertDialog buildNoConnectionDialog(Context context) {
        AlertDialog alertDialog = null;
        try {
            alertDialog = new AlertDialog.Builder(context)
                    .setCancelable(false)
                    .setTitle(getString(R.string.no_connection))
                    .setMessage(getString(R.string.no_internet))
                    .setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            try {
                                // Repeats openAssistantFlow's online branch inline rather than
                                // calling it.
                                if (isNetworkAvailable(context)) {
                                    try {
                                        Intent intent = new Intent(getActivity(), OnBoardingMainActivity.class);
                                        intent.putExtra("fromCardView", "fromRemyAssistant");
                                        startActivity(intent);

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    buildNoConnectionDialog(context).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            try {
                                dialog.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).create();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return alertDialog;

    }
    /**
     * Retry re-checks the network and, once online, calls setupWebView with the view captured
     * here. While offline it builds and shows another copy of itself. Cancel leaves this screen
     * for another tab.
     */
    private AlertDialog buildRetryDialog(Context context, View view) {
        AlertDialog alertDialog = null;
        try {
            alertDialog = new AlertDialog.Builder(context)
                    .setCancelable(false)
                    .setTitle(getString(R.string.no_connection))
                    .setMessage(getString(R.string.no_internet))
                    .setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            try {
                                if (isNetworkAvailable(context)) {
                                    setupWebView(view);
                                } else {
                                    buildRetryDialog(context, view).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            try {
                                dialog.dismiss();
                                // Navigates to newTrackHomeFragment, then selects the same id in
                                // the bottom bar so the highlighted tab matches the destination.
                                try {
                                    ((MainActivity) getActivity()).navController
                                            .navigate(R.id.newTrackHomeFragment, null);

                                    // Looks the bar up in the host activity's layout, since it
                                    // lives outside this fragment's view.
                                    BottomNavigationView bottomNavigationView =
                                            ((MainActivity) getActivity())
                                                    .findViewById(R.id.nav_view_keto);
                                    bottomNavigationView
                                            .setSelectedItemId(R.id.newTrackHomeFragment);


                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).create();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return alertDialog;

    }
}
