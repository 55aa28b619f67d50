/*
 * A fragment that shows one web page in a WebView: it builds the final URL from its arguments,
 * saved preferences and query flags, then loads it or offers a retry dialog when offline.
 * onViewCreated appends parameters from AppUtils, updates a daily video streak in shared
 * preferences, reads flags out of the finished URL, and installs AppWebViewClient and the
 * PageBridge JavaScript interface. A back press first steps back through WebView history when
 * backstack=true; otherwise it pops the navigation back stack or finishes the activity. The page
 * asks for screenshot sharing, text-to-speech, short links and favorites through PageBridge, and
 * the fragment answers by evaluating page functions on the WebView's thread. Pausing or destroying
 * tells SecondMainActivity the WebView is hidden and calls the page's stop().
 */
package com.ixnonor.crafts.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.activity.OnBackPressedCallback;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import com.pnikosis.materialishprogress.ProgressWheel;
import com.ixnonor.crafts.activity.SecondMainActivity;

import id.AppUtils;
import id.AppWebViewClient;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.util.Calendar;

import outfit.planner.ideas.fashion.R;

public class CookbookWebViewFragment extends Fragment {

    /**
     * Taken from the "video" argument only when that key is present, otherwise false.
     */
    Boolean videoFlag = false;
    /**
     * When true, an offline start hides the progress wheel but shows no no-connection dialog.
     */
    Boolean tabbedFlag = false;
    WebView webView;
    AppUtils paramsHelper;
    /**
     * Starts as the "url" argument and is extended in onViewCreated before loading; the retry
     * dialog and createShortLink reuse the extended value.
     */
    String url;
    private SharedPreferences prefs;
    String title;
    /**
     * When true, the page loads without a network check passing; it is also handed to
     * AppWebViewClient.
     */
    boolean offlineAllowed = false;
    ProgressWheel progressWheel;
    /**
     * Set when the URL contains backstack=true, so back presses walk WebView history before
     * leaving the screen.
     */
    public boolean backStackEnabled=false;
    public boolean cookingMode=false;
    /**
     * Set from the substring saveinstance=true in the URL.
     */
    boolean saveInstance=false;
    boolean hideToolbar = false;
    boolean bannerAdEnabled = false;

    /**
     * Cleared at the start of every handleBackPress.
     */
    public boolean backPressEnabled = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.webview_fragment, container, false);
    }

    @Override
    public void onDestroy() {
        // Kept apart from the destroy step below, so a failure here still lets the WebView be
        // destroyed.
        try{
            ((SecondMainActivity)getActivity()).onWebViewHidden();
            stopSpeech();
        }catch(Exception e){
            e.printStackTrace();
        }
        try{
            // The reference is dropped after destroy; stopSpeech checks for null, so later calls
            // do nothing.
            webView.destroy();
            webView = null;
        }catch(Exception e){
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Every pause notifies the activity and calls the page's stop(), so leaving the screen
        // silences the page.
        try{
            ((SecondMainActivity)getActivity()).onWebViewHidden();
            stopSpeech();
        }catch(Exception e){
            e.printStackTrace();
        }
        super.onPause();
    }

    @Override
    public void onResume() {

        // Caught on its own so a missing WebView does not keep the title from being set.
        try{
            webView.onResume();
        }catch(Exception e){
            e.printStackTrace();
        }
        try{
            // title is set in onViewCreated, falling back to the app name.
            getActivity().setTitle(title);
        }catch(Exception e){
            e.printStackTrace();
        }
        super.onResume();
        try{
            Log.e("onResume","webviewfragment");
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try{

            // Enabled from the start, so it takes every back press while registered; with this
            // fragment as lifecycle owner it is only active while the fragment is started and is
            // removed when it is destroyed.
            OnBackPressedCallback callback = new OnBackPressedCallback(true) {
                @Override
                public void handleOnBackPressed() {
                    try{
                        handleBackPress();
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
            };
            try{
                requireActivity().getOnBackPressedDispatcher().addCallback(this, callback);
            }catch(Exception e){
                e.printStackTrace();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    /**
     * tryGoBackInWebView returns false when it already handled the press by going back in page
     * history; only otherwise does this leave the screen.
     */
    private void handleBackPress() {
        try {
            Log.e("webviewbackpress","backpress start");
            backPressEnabled = false;
            if (!tryGoBackInWebView()) {
                return;
            }
            Log.e("webviewbackpress","backpress 1");
            NavHostFragment navHostFragment;
            try {
                // findFragmentById can return null; the cast and the later getChildFragmentManager
                // then throw and the activity is finished.
                navHostFragment = (NavHostFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.main_content_fragment2);
            } catch (Exception e) {
                e.printStackTrace();
                getActivity().finish();
                return;
            }
            // Stops the activity's TextToSpeech directly, in addition to the page-level stop done
            // on pause.
            try{
                ((SecondMainActivity)getActivity()).textToSpeech.stop();
            }catch(Exception e){
                e.printStackTrace();
            }
            try{
                // With one or more entries the nav controller pops back, for example to the list
                // that opened this page; with none the activity closes.
                if (navHostFragment.getChildFragmentManager().getBackStackEntryCount() > 0) {
                    ((SecondMainActivity)getActivity()).navController.popBackStack();
                } else {
                    getActivity().finish();
                }
            }catch(Exception e){
                e.printStackTrace();
                getActivity().finish();
            }
        } catch (Exception e) {
            Log.e("webviewbackpress", "error is : " + e.getMessage());
            e.printStackTrace();
        }
    }


    /**
     * Turns on DOM storage and file and content access; any exception is ignored and loading
     * continues with default settings.
     */
    private void configureWebSettings(WebView webView) {
        try {
            webView.getSettings().setDomStorageEnabled(true);
            WebSettings webSettings = webView.getSettings();
            webSettings.setAllowFileAccess(true);
            // Cached resources are used while they are valid, otherwise the network.
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
            webSettings.setAllowContentAccess(true);
        } catch (Exception e) {

        }
    }


    /**
     * Compares the year and day-of-year of now and of the given time, both in the default time zone.
     */
    private boolean isSameDay(long time) {
        Calendar cal0 = Calendar.getInstance();
        int day0 = cal0.get(Calendar.DAY_OF_YEAR);
        int year0 = cal0.get(Calendar.YEAR);

        // Today's day and year are read before setTimeInMillis overwrites the calendar, so one
        // instance serves both times.
        cal0.setTimeInMillis(time);
        int day1 = cal0.get(Calendar.DAY_OF_YEAR);
        // Both fields must match; a stored time of 0 lies in a different year from now, so a first
        // visit counts as a new day.
        return day0 == day1 && year0 == cal0.get(Calendar.YEAR);
    }


    /**
     * Not cancelable, so the user must choose retry or cancel; cancel goes through the activity's
     * back press and so through handleBackPress.
     */
    private AlertDialog buildNoConnectionDialog(String message) {
        return new AlertDialog.Builder(getActivity())
                .setCancelable(false)
                .setTitle(getString(R.string.no_connection))
                .setMessage(message)
                .setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {

                            // On retry the page loads if a network is now available or offline use
                            // is allowed; otherwise a fresh dialog is built and shown again.
                            if (AppUtils.isNetworkAvailable(getActivity(),true) || offlineAllowed)
                            {
                                webView.setVisibility(View.VISIBLE);


                                webView.loadUrl(url);
                            }
                            else
                            {
                                buildNoConnectionDialog(getString(R.string.no_internet)).show();
                            }
                        }
                        catch(Exception e){
                            e.printStackTrace();
                        }
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {

                            // Activity.onBackPressed dispatches to the registered callback,
                            // leaving the screen the same way the back button does.
                            getActivity().onBackPressed();
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }
                }).create();
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        // The steps run in order: the URL is finished before its flags are read, since the flags
        // are parsed from the final string.
        super.onViewCreated(rootView, savedInstanceState);
        try{
            ((SecondMainActivity) getActivity()).onWebViewShown();
        }catch(Exception e){
            e.printStackTrace();
        }

        try{
            // Reuses the activity's AppUtils when hosted by SecondMainActivity; any other host
            // gets a new instance with null extra arguments.
            if(getActivity() instanceof SecondMainActivity){
                paramsHelper = ((SecondMainActivity)getActivity()).appUtils;
            }else{
                paramsHelper = new AppUtils(getActivity(), null,null);
            }
        } catch(Exception e){
            paramsHelper = new AppUtils(getActivity(), null,null);
        }
        try{
            // With no arguments url stays null, and each later url.contains throws inside its own
            // try, so the remaining steps still run.
            url = getArguments().getString("url");
        }catch(Exception e){
            e.printStackTrace();
        }
        try{
            cookingMode = getArguments().getBoolean("cookingmode");
        }catch(Exception e){
            e.printStackTrace();
        }
        try{
            boolean fromParams = getArguments().getBoolean("params");
            // Parameters are added unless the package name contains "thaiRecipesNew"; a URL that
            // already has a query gets getExtraParams, one without gets getUrlParams.
            if(!getContext().getPackageName().contains("thaiRecipesNew") && fromParams) {

                if(url.contains("?")){
                    url += paramsHelper.getExtraParams(getActivity());
                }else{
                    url += paramsHelper.getUrlParams(getActivity());
                }
            }

            try{
                // Each marker adds its own appname parameter, so a URL matching several markers
                // gets several appname entries.
                if(url.contains("&aerobicdanceforlearn")){
                    url = url + "&appname="+"aerobics.workout.weightloss";
                }
                if(url.contains("&babyLedRecipeVideo")){
                    url = url + "&appname="+"baby.led.weaning.cookbook_ingredients";
                }
                if(url.contains("fromVideoPlan")){
                    url = url + "&appname="+ getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("currentAppName","");
                }

                // Only applies when a course id has been saved; an empty saved value skips it.
                if(url.contains("fromLessonModule")
                        && !getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("currentCourseId","").equals("")){
                    url = url + "&appname="+ getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("currentCourseId","");
                }
                // Opening a player page on a new day raises the streak; for example a count of 4
                // last touched yesterday becomes 5 and streakIncreased is set true, while a second
                // open today keeps 5 and only refreshes the time. This local prefs shadows the
                // field, which is assigned further down.
                if(url.contains("playVertical.html") || url.contains("playUnified.html") || url.contains("playRstream.html")){
                    SharedPreferences prefs = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);
                    int streakCount = prefs.getInt("VideoStreakCount", 0);
                    long lastClickTime = prefs.getLong("StreakLastClickTime",0);
                    boolean sameDay = isSameDay(lastClickTime);
                    if(!sameDay) {
                        streakCount = streakCount + 1;
                        // This code only ever sets streakIncreased to true; it is saved with its
                        // own editor before the count and time.
                        prefs.edit().putBoolean("streakIncreased",true).apply();
                    }
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putInt("VideoStreakCount",streakCount);
                    editor.putLong("StreakLastClickTime",System.currentTimeMillis());
                    editor.apply();
                }
                if(url.contains("playVertical.html")){
                    // Short-form player pages get the package name with a "_shorts" suffix as the
                    // appname.
                    url = url + "&appname="+ getActivity().getPackageName()+"_shorts";
                }


            }catch(Exception e){
                e.printStackTrace();
            }
            Log.d("afewfawaw", "url_passed: " + url);
        }catch(Exception e){
            e.printStackTrace();
        }
        webView = rootView.findViewById(R.id.webView_main);
        try {
            int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            // Night runs from 19:00 through 05:59; hour 5 gets the night background, hour 6 keeps
            // the default.
            if (hour >= 19 || hour < 6) {
                // Set the element's background property
                webView.setBackgroundColor(getResources().getColor(R.color.night_webview_bg));
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        progressWheel = rootView.findViewById(R.id.progress_wheel);
        try{
            prefs = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);
        }catch(Exception e){
            e.printStackTrace();
        }

        try{
        webView.getSettings().setJavaScriptEnabled(true);
        // Console messages are swallowed by returning true; this client is replaced further down.
        webView.setWebChromeClient(new WebChromeClient() {
            public boolean onConsoleMessage(ConsoleMessage cmsg)
            {
                return true;
            }

            public void onProgressChanged(WebView view, int newProgress){}
        });
            // Configure WebView settings
            configureWebSettings(webView);
            // Exposes PageBridge to page scripts as window.Android.
            webView.addJavascriptInterface(new PageBridge(), "Android");
        }catch(Exception e){
            e.printStackTrace();
        }
try{
        // title feeds both the activity title in onResume and the nameinapp parameter below.
        if(getArguments().containsKey("title")){
            title = getArguments().getString("title");
        }else{
            title = getString(R.string.app_name);
        }
}catch(Exception e){
    e.printStackTrace();
}
        try{
            if (getArguments().containsKey("video")) {
                videoFlag = getArguments().getBoolean("video");
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        try{
            if (getArguments().containsKey("tabbed")) {
                tabbedFlag = getArguments().getBoolean("tabbed");
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        try {
            // The flag checks are plain substring tests, so a flag text anywhere in the URL sets
            // them, including inside another parameter's value.
            if (url.contains("saveinstance=true")) {
                saveInstance = true;
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        try {
            if (url.contains("hidetoolbar=true")) {
                hideToolbar = true;
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        try {
            if (url.contains("backstack=true")) {
                backStackEnabled = true;
            }
        }catch(Exception e){
            e.printStackTrace();
        }

        try {
            if (url.contains("bannerad=true")) {
                bannerAdEnabled = true;
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        try{
            // AppWebViewClient receives the URL before nameinapp is appended below, while loadUrl
            // uses the longer one.
            webView.setWebViewClient(new AppWebViewClient(getActivity(),getActivity(), url, webView, progressWheel, offlineAllowed, paramsHelper));
        try {
            // Replaces the earlier client; console messages are still swallowed and progress
            // callbacks fall back to the default.
            webView.setWebChromeClient(new WebChromeClient() {
                public boolean onConsoleMessage(ConsoleMessage cmsg)
                {
                    return true;
                }
            });

            // Lets page media start without a user tap.
            webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        }catch(Exception e){
            e.printStackTrace();
        }
        try{

            try {

                // The one-argument encode uses the platform default charset and turns spaces into
                // '+', so "My Recipes" becomes "My+Recipes".
                String encodedName = URLEncoder.encode(title);
                String replaceString = "&nameinapp=" + encodedName;
                // Appended only when the URL already has an '&': "page.html?id=3" gets no
                // nameinapp, "page.html?id=3&x=1" does.
                if(url.contains("&")) {
                    url = url + replaceString;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        if(AppUtils.isNetworkAvailable(getActivity(),true) || offlineAllowed)
        {
            webView.setVisibility(View.VISIBLE);

            webView.loadUrl(url);

        }
        else
        {
            // Tabbed hosts skip the dialog; the progress wheel is hidden either way before any
            // dialog appears.
            if(!tabbedFlag)
            {
                progressWheel.setVisibility(View.INVISIBLE);
                buildNoConnectionDialog(getString(R.string.no_internet)).show();
            }
        }
    }catch(Exception e){
            // Any failure while configuring or loading leaves the screen through the activity's
            // back press.
            try{
                getActivity().onBackPressed();
            }catch(Exception e2){
                e2.printStackTrace();
            }
      e.printStackTrace();
    }
        }catch(Exception e){
            try{
                getActivity().onBackPressed();
            }catch(Exception e2){
                e2.printStackTrace();
            }
            e.printStackTrace();
        }
    }

    /**
     * Returns false when the press was consumed by going back in history, true when the caller
     * should leave the screen; backstack=true, a shown WebView and available history are all
     * required to consume it.
     */
    public boolean tryGoBackInWebView() {
        try{
            if(backStackEnabled) {
                if (webView != null && webView.isShown()) {
                    if (webView.canGoBack()) {
                        webView.goBack();
                        return false;
                    }
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return true;
    }

    /**
     * The image comes from the View drawing cache, so it has the WebView's on-screen width and
     * height, not the full scrolled page.
     */
    private Bitmap captureWebViewBitmap(WebView webView) {
        // Enable drawing cache for the WebView
        webView.setDrawingCacheEnabled(true);

        // Build the drawing cache for the entire WebView
        webView.buildDrawingCache(true);

        // Create a bitmap with the size of the WebView's drawable area
        Bitmap bitmap = Bitmap.createBitmap(webView.getDrawingCache());

        // Destroy the drawing cache (to free up memory)
        webView.setDrawingCacheEnabled(false);

        return bitmap;
    }
    @SuppressLint("SetWorldReadable")
    public void shareImage() {
        // This first capture only decides whether to share; the saved image comes from the second
        // capture below.
        Bitmap b = captureWebViewBitmap(webView);
        if(b!=null){
            try {
                Bitmap bitmap = captureWebViewBitmap(webView);
                File dir = new File(getContext().getExternalCacheDir(), "my_images/");
                dir.mkdirs();
                // A fixed name, so each share overwrites the previous image in the cache
                // directory.
                String fileName = "Image_123.png";
                File newFile = new File(dir, fileName);
                FileOutputStream fOut;
                fOut = new FileOutputStream(newFile);
                if (bitmap != null) {
                    // PNG is lossless, so the quality value 90 has no effect.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 90, fOut);
                }
                fOut.flush();
                fOut.close();

                newFile.setReadable(true, false);

                // getUriForFile throws IllegalArgumentException unless this authority and the
                // cache path are configured for a FileProvider; that ends in the catch below with
                // nothing shared.
                Uri photoURI = FileProvider.getUriForFile(getContext(),
                        getContext().
                                getPackageName() + ".my.package.name.provider", newFile);

                Intent share = new Intent(Intent.ACTION_SEND);
                share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The read grant lets the chosen app open the content URI without storage
                // permission.
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                share.setType("image/*");
                share.putExtra(Intent.EXTRA_STREAM, photoURI);
                startActivity(Intent.createChooser(share, "Share via"));


            } catch (Exception e) {
                Log.d("aewfca","errorshare : "+e.getMessage());
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts to the WebView's thread because evaluateJavascript must run on the UI thread; the
     * page's shortLinkCreated() is called with no argument.
     */
    public void notifyShortLinkCreated(Uri shortLink){
        try{
            webView.post(new Runnable() {

                @Override
                public void run() {
                    try {
                        webView.evaluateJavascript("javascript:shortLinkCreated()", null);
                    }catch(Exception e){
                        Log.d("fewafew","webview error:"+e.getMessage());
                        e.printStackTrace();
                    }
                }
            });
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Called from the TextToSpeech onDone callback, which does not run on the main thread, so the
     * call into the page is posted to the WebView.
     */
    public void notifySpeechComplete(){
        try{
            webView.post(new Runnable() {

                @Override
                public void run() {
                    try {
                        webView.evaluateJavascript("javascript:speechComplete()", null);
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Called from onPause and onDestroy; the null check makes it do nothing once onDestroy has
     * dropped the WebView.
     */
    public void stopSpeech(){
        try{
            if(webView!=null) {
                webView.post(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            webView.evaluateJavascript("javascript:stop()", null);
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }
                });
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }


    /** The page's calls into the app, registered on the WebView as "Android"; pages call them off the main thread. */
    public class PageBridge {
        /**
         * Posted to the WebView's thread because capturing the view and starting the chooser must
         * happen on the UI thread.
         */
        @JavascriptInterface
        public void share() {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    shareImage();
                }
            });
        }

        @JavascriptInterface
        public void speak(String text) {
            // Uses the activity's shared TextToSpeech and installs a new listener on every call,
            // so only onDone is reported back to the page.
            TextToSpeech textToSpeech = ((SecondMainActivity) getActivity()).textToSpeech;
            textToSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                @Override
                public void onStart(String utteranceId) {
                }

                @Override
                public void onDone(String utteranceId) {
                    notifySpeechComplete();
                }

                @Override
                public void onError(String utteranceId) {
                }
            });
            // QUEUE_FLUSH drops anything still queued or speaking, so a new request cuts off the
            // previous text; every utterance uses the id "page".
            textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null, "page");
        }

        @JavascriptInterface
        public void createShortLink() {
            // Builds the link from the extended url; the page is notified only on success, and a
            // failed task reports nothing.
            ArticleSlidingFragment.buildShortLink(Uri.parse(url)).addOnCompleteListener(task -> {
                if (task.isSuccessful()) {
                    notifyShortLinkCreated(task.getResult().getShortLink());
                }
            });
        }

        @JavascriptInterface
        public void addFavorite(String code, String title, String channel, String thumbnailUrl) {
            // Stores the page's values in the AppUtils database exactly as the page passed them.
            paramsHelper.database.addFavorite(code, title, channel, thumbnailUrl);
        }
    }
}
