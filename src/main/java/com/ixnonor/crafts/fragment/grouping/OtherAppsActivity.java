/*
 * Shows a page bundled in the app's assets inside a WebView. Its URL gets the helper's parameters,
 * the app name from the launching intent, and a dark flag in night mode. onCreate opens the
 * preferences, builds the helper and finds the WebView; loadContentIfOnline then loads the page
 * only when a network connection is reported. Otherwise a non-cancelable dialog offers Retry,
 * which checks again, or Cancel, which finishes the activity. A GroupingWebViewClient built with
 * the preferences and the app name is attached to the WebView.
 */
package com.ixnonor.crafts.fragment.grouping;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import groupings.GroupingWebViewClient;

import id.AppUtils;

public class OtherAppsActivity extends AppCompatActivity {
    AppUtils appHelper;
    /**
     * Base URL of the bundled page; loadWebPage appends to this field directly rather than to a
     * copy.
     */
    String homeUrl = "file:///android_asset/onboarding/newhome.html";

    SharedPreferences prefs = null;

    WebView webView;

    /**
     * Retry loads the page when a connection is reported, or otherwise shows a fresh copy of this
     * dialog; Cancel finishes the context as an Activity. Returns null if building the dialog
     * throws.
     */
    private AlertDialog createRetryDialog(final Context context) {
        try {
            return new AlertDialog.Builder(context)
                    .setCancelable(false)
                    .setTitle(getString(outfit.planner.ideas.fashion.R.string.no_connection))
                    .setMessage(getString(outfit.planner.ideas.fashion.R.string.no_internet))
                    .setPositiveButton(getString(outfit.planner.ideas.fashion.R.string.retry), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                if (isNetworkAvailable(context)) {
                                    loadWebPage();
                                } else {
                                    createRetryDialog(context).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .setNegativeButton(getString(outfit.planner.ideas.fashion.R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                ((Activity) context).finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .create();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reports available only for an active network that is connected; an exception counts as
     * available, so the page still loads.
     */
    public boolean isNetworkAvailable(Context context) {
        try {
            NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            return activeNetworkInfo != null && activeNetworkInfo.isConnected();
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    public void loadContentIfOnline(Context context) {
        try {
            if (isNetworkAvailable(context)) {
                loadWebPage();
            } else {
                createRetryDialog(context).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadWebPage() {
        try {

            // Null when the intent carries no "appName" extra, in which case string concatenation
            // appends the text "null".
            String appName = getIntent().getStringExtra("appName");
            GroupingWebViewClient webClient = new GroupingWebViewClient(this, this, prefs, appName);

            homeUrl += appHelper.getUrlParams(this);
            // The name is appended as is, without URL encoding; an appName of "Notes" adds
            // "&appname=Notes".
            homeUrl += "&appname=" + appName;

            try {
                int nightModeFlags =
                        getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
                if (nightModeFlags == Configuration.UI_MODE_NIGHT_YES) {
                    homeUrl += "&dark";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            Log.d("fafewa", homeUrl);
            WebSettings settings = webView.getSettings();
            settings.setDomStorageEnabled(true);
            settings.setJavaScriptEnabled(true);
            // Cached resources are used whenever present, even if stale; the network is tried only
            // for resources missing from the cache.
            settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            settings.setAllowContentAccess(true);
            webView.loadUrl(homeUrl);
            webView.setWebViewClient(webClient);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(outfit.planner.ideas.fashion.R.layout.activity_other_apps);

        prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);

        try {
            appHelper = new AppUtils(this, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The WebView must be found before loadContentIfOnline runs, because loadWebPage
        // configures and loads it directly.
        webView = findViewById(outfit.planner.ideas.fashion.R.id.newHome_webView);

        loadContentIfOnline(this);
    }
}
