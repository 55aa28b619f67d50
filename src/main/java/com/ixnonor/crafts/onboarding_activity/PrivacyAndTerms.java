/*
 * A full-screen activity that shows the privacy or terms page in a WebView, chosen by which Intent
 * extra is present. onCreate builds both page addresses from parameters supplied by AppUtils plus
 * the app title, and falls back to a query with only the title if that throws. Each load goes
 * through loadUrlOrWarn, which checks connectivity with isOnline and then either loads the page or
 * shows a non-cancelable dialog offering retry or cancel. Retry checks again and, while still
 * offline, shows a fresh dialog; cancel finishes the activity.
 */
package com.ixnonor.crafts.onboarding_activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import outfit.planner.ideas.fashion.R;
import id.AppUtils;

public class PrivacyAndTerms extends AppCompatActivity {

    /**
     * Returns null if building fails; the caller's show() then throws inside its own try block,
     * and the exception is only logged.
     */
    private AlertDialog buildNoConnectionDialog(final Context context, final String url, final WebView webView) {
        AlertDialog retDialog = null;
        try {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context)
                    .setCancelable(false)
                    .setTitle(getString(R.string.no_connection))
                    .setMessage(getString(R.string.no_internet))
                    .setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    try {
                                        if (isOnline(context)) {
                                            webView.loadUrl(url);
                                        } else {
                                            // Each retry builds a fresh dialog, because this one
                                            // closes when its button is pressed.
                                            PrivacyAndTerms.this.buildNoConnectionDialog(context, url, webView).show();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                    )
                    .setNegativeButton(getString(R.string.cancel),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    try {
                                        ((Activity) context).finish();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                    );
            retDialog = alertDialogBuilder.create();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retDialog;
    }
    /**
     * Reports online when an active network exists and is connected; any exception counts as
     * online, so the page load is still tried.
     */
    public boolean isOnline(Context context) {
        try {
            ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
            return (networkInfo != null && networkInfo.isConnected());
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    public void loadUrlOrWarn(WebView webView, String url, Context context) {
        try {
            // Logs the full address at debug level before the connectivity check.
            Log.d("theur", url);
            if (isOnline(context)) {
                webView.loadUrl(url);
            } else {
                buildNoConnectionDialog(context, url, webView).show();
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature must be requested before setContentView, so this order is required.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_privacy_and_terms);
        WebView webView = findViewById(R.id.privacyandtermsWebview);
        Intent intent = getIntent();

        String termsUrl = "";
        String privacyUrl = "";
        try {
            AppUtils appUtils = new AppUtils(this,null, null);
            // The "&apptitle" join expects the string from getUrlParams to carry the leading
            // "?".
            termsUrl = "https://legal.example/wellness/terms.php"+appUtils.getUrlParams(this)+"&apptitle="+getResources().getString(R.string.app_name2);
            privacyUrl = "https://legal.example/wellness/privacy.php"+appUtils.getUrlParams(this)+"&apptitle="+getResources().getString(R.string.app_name2);
        }
        catch (Exception e){
            termsUrl = "https://legal.example/wellness/terms.php?apptitle="+getResources().getString(R.string.app_name2);
            privacyUrl = "https://legal.example/wellness/privacy.php?apptitle="+getResources().getString(R.string.app_name2);
            e.printStackTrace();
        }

        // JavaScript is enabled before any load, so the first page already runs with it.
        webView.getSettings().setJavaScriptEnabled(true);
        // Both extras may be present: the privacy page loads first, then the terms load replaces
        // it in the same WebView.
        if(intent.getStringExtra("privacy")!=null){
            loadUrlOrWarn(webView, privacyUrl, this);
        }
        if(intent.getStringExtra("termsofuse")!=null){
            loadUrlOrWarn(webView, termsUrl, this);
        }
    }

}
