/*
 * Runs the app's main screen. It picks one of several navigation menus and wires it up, routes
 * deep links and notification extras to tabs or other activities, and drives monetization through
 * interstitial ads, Play Billing purchases, premium dialogs and a server-driven splash dialog.
 * Nearly all setup happens in onCreate in a fixed order, and later paths read the state it leaves:
 * prefs, appRequestHelper, billingClient, bottomNav, navView and navController. Many branches
 * depend on the running package name, so this one class serves several app variants with different
 * home tabs and menus. Counters and flags carry between launches in the package-named shared
 * preferences, while static fields such as splashShown, firstAdShown and adOpportunityCount last
 * for the life of the process.
 */
package com.ixnonor.crafts.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.LocaleManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.LocaleList;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.navigation.NavController;
import androidx.navigation.NavOptions;
import androidx.navigation.Navigation;
import androidx.navigation.fragment.NavHostFragment;
import androidx.navigation.ui.NavigationUI;
import androidx.preference.PreferenceManager;
import androidx.work.Constraints;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.aravind.onetimepurchase.OneTimeCallbacks;
import com.aravind.onetimepurchase.OneTimeHelper;
import com.aravind.onetimepurchase.PremiumOneTime;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.analytics.Tracker;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarView;
import com.google.android.material.navigation.NavigationView;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.common.collect.ImmutableList;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ixnonor.crafts.AnalyticsApplication;
import com.ixnonor.crafts.fragment.community.CommunityActivity;
import com.ixnonor.crafts.fragment.grouping.GroupingFragment;
import com.ixnonor.crafts.fragment.newAI.NewAIActivity;
import com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity;
import com.ixnonor.crafts.onboarding_activity.PrivacyAndTerms;
import com.ixnonor.crafts.onboarding_activity.oneTime.sendNotification;
import com.ixnonor.crafts.others.VideoItem;
import com.ixnonor.crafts.work_manager.WmPremiumNewNotify;
import com.ixnonor.crafts.work_manager.WmPremiumlNotify;
import com.ixnonor.crafts.work_manager.WmStreakNotify;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import cz.msebera.android.httpclient.Header;

import dialogs.StreakRewardDialog;

import id.AppUtils;
import helpers.DeepLinkPatterns;

import localization.LocaleWrapper;

import premium.PurchaseHelper;

import state.AppState;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

import outfit.planner.ideas.fashion.R;

public class MainActivity extends AppCompatActivity implements PurchasesUpdatedListener {
    /**
     * Set by openVideoList and openArticle from the modulo-3 rotation of adOpportunityCount. It is
     * public and static, so every instance and any other class sees the same value.
     */
    public static boolean showInterstitial;
    /**
     * Becomes true when the first interstitial is dismissed in showAdThenOpen. It is static and
     * this class never resets it, so that path shows at most one interstitial per process.
     */
    private static boolean firstAdShown;
    /**
     * Stops loadInterstitialAd from sending a second request while an ad is held. It is set true
     * on load, and set false on a load failure or after the ad is dismissed.
     */
    private boolean adLoaded;
    /**
     * Counter for the ad rotation. Each openVideoList or openArticle call tests it modulo 3 and
     * then adds one. From the start value of 2, the first call sees 2 and allows an ad, the second
     * sees 3 and suppresses it, and the third sees 4 and allows it again.
     */
    public static int adOpportunityCount = 2;
    /**
     * Static, so the remote splash dialog is requested at most once per process, even when
     * MainActivity is recreated.
     */
    static boolean splashShown;
    /**
     * Holds the most recent deferred navigation or exit-dialog action. Each new post overwrites
     * it; the field only keeps the runnable long enough to post it.
     */
    Runnable pendingRunnable;
    /**
     * Built by SplashTask after the server replies. onPause dismisses it if it is showing.
     */
    public Dialog splashDialog;
    public NavController navController;
    /**
     * Same file as getSharedPreferences(getPackageName()), but it is assigned only partway through
     * onCreate. Code earlier in onCreate calls getSharedPreferences directly, and anything that
     * reads prefs must run after that assignment.
     */
    SharedPreferences prefs;
    private InterstitialAd interstitialAd;
    private FirebaseAnalytics analytics;
    public boolean cacheEnabled = true, animationEnabled = true;
    public boolean dialogShown = false;
    public static ArrayList<String> stringList = new ArrayList<>();
    /**
     * Assigned in onCreate to one of several menu variants in the layout. navView is the matching
     * side-drawer menu used on larger screens. Most navigation code updates both menus so their
     * selection stays in step.
     */
    BottomNavigationView bottomNav;
    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;
    private NavigationView navView;

    /**
     * Created in onCreate with the analytics handles. It supplies the URL parameters and the HTTP
     * client for SplashTask, fetchCourseList, fetchLanguages and fetchAppLanguages, and onDestroy
     * cancels its request queue.
     */
    public AppUtils appRequestHelper = null;
    public JsonObject remoteConfig = null;
    /**
     * Copied from the launch intent's link extra in onCreate and matched against path fragments to
     * choose the start screen. It stays empty when no link was passed; an empty link is also what
     * allows the launch-time premium or splash dialog.
     */
    public String deepLink = "";
    /**
     * Holds the chosen splash's unlimited value as text. Only the exact value true lets a splash
     * whose message was already clicked show again.
     */
    String unlimitedAccess = "false";
    String currentPackage = "";
    boolean destroyed = false;

    String lastLanguage = "";
    String lastCountry = "";
    String lastRegion = "";
    String lastCurrency = "";
    String lastPrice = "";
    String lastOffer = "";

    /**
     * Static switch for the one-time offer flow in onCreate. Three offer-related intent extras set
     * it to true, and it is cleared once introductoryshow is true in preferences.
     */
    public static boolean oneTimeOfferPending = true;


    String zeroString = "0";
    /**
     * Read from the is_phone boolean resource. True uses the bottom bar and false uses the side
     * drawer; menu edits throughout onCreate go to whichever of the two is visible.
     */
    boolean isPhone = true;

    /**
     * Built in onCreate with this activity as its purchase listener. It is null until then, and
     * loadPremiumPrice checks for null before using it.
     */
    private BillingClient billingClient = null;
    /**
     * Shared by handlePurchase and queryPurchases. The callback body is empty, so acknowledgement
     * results are not inspected.
     */
    AcknowledgePurchaseResponseListener billingAckListener = new AcknowledgePurchaseResponseListener() {
        @Override
        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
        }
    };

    /**
     * True between onPause and onResume. The splash image callback checks it so the dialog does
     * not appear while the activity is in the background.
     */
    private boolean isPaused = false;

    /**
     * Set on the first back press from the home tab. This class never clears it, so later back
     * presses on the home tab open the exit dialog directly.
     */
    boolean exitAttempted = false;

    /**
     * Receives the notification permission result. The body is empty, so granting or refusing
     * changes nothing here.
     */
    private static void onPermissionResult(Boolean isGranted) {
    }

    /**
     * Created only when onCreate decides to check for an app update. When it is non-null, onResume
     * uses it to bring back an update that is already in progress.
     */
    AppUpdateManager appUpdateManager = null;
    /**
     * Registered in a field initializer, which meets the platform rule that activity result
     * launchers be registered before the activity starts.
     */
    private ActivityResultLauncher<String> notificationPermissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> onPermissionResult(isGranted));


    /**
     * Queues one WmPremiumNewNotify job for the next 10:00 local time. The newPremiumNotify flag
     * limits this to the first time the method runs on an install.
     */
    private void scheduleNewPremiumNotify(){

        // Today's 10:00:00 is tried first; the copy moved one day ahead is used once that moment
        // has passed.
        Calendar alarmStartTime = Calendar.getInstance();
        alarmStartTime.set(Calendar.HOUR_OF_DAY, 10);
        alarmStartTime.set(Calendar.MINUTE, 0);
        alarmStartTime.set(Calendar.SECOND, 0);

        Calendar alarmStartTimeTomorrow = Calendar.getInstance();
        alarmStartTimeTomorrow.set(Calendar.HOUR_OF_DAY, 10);
        alarmStartTimeTomorrow.set(Calendar.MINUTE, 0);
        alarmStartTimeTomorrow.set(Calendar.SECOND, 0);
        alarmStartTimeTomorrow.add(Calendar.DAY_OF_MONTH, 1);

        long diffinSeconds;
        long diffinMinutes = 0;

        // The delay is whole minutes until the next 10:00. At 14:30, today's difference is
        // negative, so tomorrow is used: 19.5 hours, or 1170 minutes. At 08:15 the delay is 105
        // minutes. Dropping the leftover seconds makes the job fire up to a minute early, never
        // late.
        long diff = alarmStartTime.getTimeInMillis() - Calendar.getInstance().getTimeInMillis();
        if (diff <= 0) {
            diff = alarmStartTimeTomorrow.getTimeInMillis() - Calendar.getInstance().getTimeInMillis();
            diffinSeconds = diff / 1000;
            diffinMinutes = diffinSeconds / 60;
        } else {
            diff = alarmStartTime.getTimeInMillis() - Calendar.getInstance().getTimeInMillis();
            diffinSeconds = diff / 1000;
            diffinMinutes = diffinSeconds / 60;
        }

        // The flag defaults to true and is set false before enqueueing, so the job is queued once
        // per install unless preferences are cleared. A plain enqueue does not replace earlier
        // work, so this flag is the only thing that prevents duplicates.
        boolean notifRunning = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getBoolean("newPremiumNotify", true);
        if (notifRunning) {

            getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("newPremiumNotify", false).apply();

            OneTimeWorkRequest newPremiumWork = new OneTimeWorkRequest.Builder(WmPremiumNewNotify.class).setInitialDelay(diffinMinutes,TimeUnit.MINUTES).setConstraints(Constraints.NONE).addTag("newPremiumNotify").build();


            WorkManager.getInstance(MainActivity.this).enqueue(newPremiumWork);
        }

    }

    public static void openExternalUrl(String url, Context context) {
        if (!url.contains("appdeeplink://app")) {
            try {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(browserIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Queues a periodic WmPremiumlNotify job that repeats every three days, with the first run
     * after two days. The premiumNotifyEvening flag limits this to once per install. The flag is
     * cleared before the enqueue, so if WorkManager throws, later launches do not try again.
     */
    private void schedulePremiumEveningNotify(){
        try{

            boolean notifRunning = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getBoolean("premiumNotifyEvening", true);
            if (notifRunning) {

                getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("premiumNotifyEvening", false).apply();
                PeriodicWorkRequest newpremiumWork = null;

                newpremiumWork = new PeriodicWorkRequest.Builder(WmPremiumlNotify.class, 3, TimeUnit.DAYS).setInitialDelay(2, TimeUnit.DAYS).setConstraints(Constraints.NONE).addTag("premiumNotifyEvening").build();


                WorkManager.getInstance(MainActivity.this).enqueue(newpremiumWork);
            }

        }
        catch (Exception e){
            e.printStackTrace();
        }

    }



    /**
     * Builds a new Typeface from the bundled asset on every call and does not cache it. A missing
     * asset throws; every caller in this class is inside a try block.
     */
    public Typeface loadRobotoTypeface(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf");
    }

    /**
     * Sends shareText as plain text. The key share opens the system chooser. Any other value is
     * used as a package name and the intent goes straight to that package; if it is not installed,
     * startActivity throws ActivityNotFoundException, which is logged and dropped.
     */
    public static void shareToApp(Context context, String packName, String shareText) {

        try {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);
            sendIntent.setType("text/plain");


            try {

                if(packName.equals("share"))
                {
                    Intent intent = Intent.createChooser(sendIntent, "Share Lune");
                    context.startActivity(intent);
                }
                else {
                    sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    sendIntent.setPackage(packName);
                    context.startActivity(sendIntent);
                }

            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Builds a custom chooser from every activity that accepts a plain-text ACTION_SEND. Each
     * activity gets its own explicit intent, so each target can receive its own MIME type and
     * extras.
     */
    public static void shareWithChooser(Context context, String shareText) {

        try {


            Resources res = context.getResources();
            Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
            shareIntent.setType("text/plain");

            final PackageManager pm = context.getPackageManager();
            List<ResolveInfo> activityList = pm.queryIntentActivities(shareIntent, 0);


            List<LabeledIntent> labeledIntents = new ArrayList<LabeledIntent>();
            for (int i = 0; i < activityList.size(); i++) {
                ResolveInfo app = activityList.get(i);
                String packageName = app.activityInfo.packageName;
                Intent targetIntent;
                // Packages whose names contain any of three excluded fragments get no entry. Of
                // the rest, mail clients get message/rfc822 with a fixed subject line, and every
                // other target gets text/plain with the same text.
                if (!packageName.contains("examplevendor") && !packageName.contains("translate") && !packageName.contains("nfc")) {
                    targetIntent = new Intent();
                    ComponentName comp = new ComponentName(packageName, app.activityInfo.name);
                    targetIntent.setComponent(comp);
                    targetIntent.setAction(Intent.ACTION_SEND);
                    if (packageName.contains("facebook") || packageName.contains("twitter")) {
                        targetIntent.setType("text/plain");
                        targetIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                    } else if (packageName.contains("android.apps.inbox") || packageName.contains("android.gm")) {
                        targetIntent.setAction(Intent.ACTION_SEND);
                        targetIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                        targetIntent.putExtra(Intent.EXTRA_SUBJECT, "Check out this app");
                        targetIntent.setType("message/rfc822");
                    } else {

                        try {
                            targetIntent.setType("text/plain");
                        } catch (Exception e) {
                            targetIntent.setType("text/plain");
                            e.printStackTrace();
                        }

                        targetIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                    }
                    // The order comes from where each entry is inserted. A bluetooth package goes
                    // to index 0, a known messaging package goes to index 1 (only once the list
                    // has an entry, because add(1) on an empty list would throw), and everything
                    // else is appended. Adding A, then messaging M, then bluetooth B gives [A, M]
                    // and then [B, A, M].
                    if (packageName.contains("bluetooth")) {
                        LabeledIntent extraIntent = new LabeledIntent(targetIntent, packageName, app.loadLabel(pm), app.icon);
                        labeledIntents.add(0, extraIntent);
                    } else if (labeledIntents.size() > 0 && (packageName.contains("messaging") || packageName.contains("whatsapp") || packageName.contains("android.talk") || packageName.contains("com.facebook.orca") || packageName.contains("telegram.messenger") || packageName.contains("com.bsb.hike") || packageName.contains("viber.voip") || packageName.contains("com.tencent.mm") || packageName.contains("line.android") || packageName.contains(".android.talk"))) {
                        // messaging apps go right after the first entry
                        LabeledIntent extraIntent = new LabeledIntent(targetIntent, packageName, app.loadLabel(pm), app.icon);
                        labeledIntents.add(1, extraIntent);
                    } else {
                        LabeledIntent extraIntent = new LabeledIntent(targetIntent, packageName, app.loadLabel(pm), app.icon);
                        labeledIntents.add(extraIntent);
                    }
                }
            }

            // The first entry becomes the chooser's main intent and the rest are passed as initial
            // intents, so the first is removed from the list to avoid listing it twice. If nothing
            // matched, get(0) throws, the catch below logs it, and no chooser appears.
            Intent chooser = Intent.createChooser(labeledIntents.get(0), res.getString(R.string.share_with_friends));
            labeledIntents.remove(0);
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, labeledIntents.toArray(new LabeledIntent[labeledIntents.size()]));
            context.startActivity(chooser);


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Maps a platform key from a share deep link to a fixed package name and calls shareToApp. Any
     * key not listed, including share, goes to shareWithChooser instead. Matching is
     * case-sensitive. The Referral event is tracked whichever branch ran, because shareToApp
     * catches its own failures.
     */
    public static void shareToPlatform(Context context, String platform, String text) {
        try {
            switch (platform) {

                case "facebook":
                    shareToApp(context, "com.facebook.katana", text);
                    break;
                case "gmail":

                    shareToApp(context, "com.google.android.gm", text);
                    break;
                case "instagram":

                    shareToApp(context, "com.instagram.android", text);
                    break;
                case "line":

                    shareToApp(context, "jp.naver.line.android", text);
                    break;
                case "wechat":

                    shareToApp(context, "com.tencent.mm", text);
                    break;
                case "telegram":

                    shareToApp(context, "org.telegram.messenger", text);
                    break;
                case "viber":

                    shareToApp(context, "com.viber.voip", text);
                    break;
                case "imo":

                    shareToApp(context, "com.imo.android.imoim", text);
                    break;
                case "snapchat":

                    shareToApp(context, "com.snapchat.android", text);
                    break;
                case "hangout":
                    shareToApp(context, "com.google.android.talk", text);
                    break;
                case "BBM":

                    shareToApp(context, "com.bbm", text);
                    break;
                case "skype":

                    shareToApp(context, "com.skype.raider", text);
                    break;
                case "messenger":

                    shareToApp(context, "com.facebook.orca", text);
                    break;

                case "whatsapp":

                    shareToApp(context, "com.whatsapp", text);
                    break;
                case "tumbler":
                    shareToApp(context, "com.tumblr", text);
                    break;
                case "twitter":
                    shareToApp(context, "com.twitter.android", text);
                    break;
                case "kick": {
                    shareToApp(context, "kik.android", text);
                    break;
                }
                case "pinterest": {
                    shareToApp(context, "com.pinterest", text);
                    break;
                }
                case "vk": {
                    shareToApp(context, "com.vkontakte.android", text);
                    break;
                }
                case "flicker": {
                    shareToApp(context, "com.yahoo.mobile.client.android.flickr", text);
                    break;
                }
                case "plus": {
                    shareToApp(context, "com.google.android.apps.plus", text);
                    break;
                }

                default:
                    shareWithChooser(context, text);
                    break;
            }
            try {
                AppUtils.trackEvent("Referral", "User shared referal url", platform, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Queues a WmStreakNotify job 24 hours ahead, at most once per calendar day; the date text
     * saved in streakNotifySeed is compared with today. Unique work with REPLACE means the first
     * launch of each new day cancels the pending job and restarts the 24-hour wait, so the job
     * runs only if 24 hours pass without another day's first launch.
     */
    private void scheduleStreakNotify() {
        try {
            Date currentDate = Calendar.getInstance().getTime();
            // The date pattern follows the default locale, so the stored text is compared in the
            // language active at the time.
            SimpleDateFormat formatter = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
            String today = formatter.format(currentDate);

            String seedValue = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("streakNotifySeed", "");
            if (!seedValue.equals(today)) {
                getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putString("streakNotifySeed", today).apply();
                OneTimeWorkRequest streakNotifyWork;


                streakNotifyWork = new OneTimeWorkRequest.Builder(WmStreakNotify.class).setInitialDelay(24, TimeUnit.HOURS).setConstraints(Constraints.NONE).addTag("StreakNotify").build();

                WorkManager.getInstance(MainActivity.this).enqueueUniqueWork("uniqueStreakNotify", ExistingWorkPolicy.REPLACE, streakNotifyWork);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }




    /**
     * Fetches and shows a server-driven promotional dialog. doInBackground only builds the request
     * URL. onPostExecute runs on the main thread and starts an asynchronous Ion request; its
     * callback parses the reply, stores remote flags, picks a splash and builds the dialog, which
     * appears only after its image loads. It needs appRequestHelper and prefs, both set in
     * onCreate before the task starts.
     */
    public class SplashTask extends AsyncTask<Void, Void, Void> {
        /**
         * Parsed splash fields. message is kept so clicks and analytics can record it, and type
         * chooses what a click does: display, url or inapp.
         */
        String url = "";
        String inAppFragment = "";
        String imageUrl = "";
        String message = "";
        String type = "";
        String splashUrl;
        String buttonText = "";
        String unusedCount = "0";
        Boolean shouldShow = false;

        SplashTask() {
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Void doInBackground(Void... params) {

            try {
                // Query parameters come from appRequestHelper, and apppage=home tags the request.
                // pass=1 is added only on the first launch, because firstAppLaunch is set to false
                // at once. Any exception here is swallowed and leaves splashUrl unset.
                splashUrl = "https://app-service.example/splash.php" + appRequestHelper.getUrlParams(getApplicationContext());
                splashUrl = splashUrl + "&apppage=home";


                if (prefs.getBoolean("firstAppLaunch", true)) {
                    splashUrl = splashUrl + "&pass=1";
                    prefs.edit().putBoolean("firstAppLaunch", false).apply();
                }

            } catch (Exception e) {
            }


            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            try {
                Log.e("notshowingsplash", "url : " + splashUrl);
                Log.e("showads splash", "url : " + splashUrl);

                // Requests the JSON with a 60-second timeout and a bolton header holding the
                // colour string resource. When the request fails, result is null: the first parse
                // throws, the fallback in the catch throws too, and the outer catch ends the
                // callback without showing anything.
                Ion.with(getApplicationContext()).load(splashUrl).setTimeout(60000).setHeader("bolton", getString(R.string.colour)).asJsonObject().setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception error, JsonObject result) {

                        try {
                            Log.e("splash_url", "result : " + result);
                            JsonArray splashes;
                            JsonObject splash = null;
                            try {

                                // Picks the first splash whose message is not yet in the
                                // messageSplash history, or the first one marked unlimited true.
                                // The history is one string that clicks append to, so the test is
                                // a substring match. With the history 'empty | Sale', a splash
                                // with message Sale is skipped unless it is unlimited, and so is
                                // any message that is part of an earlier one.
                                splashes = result.getAsJsonArray("splashes");
                                for (int i = 0; i < splashes.size(); ++i) {
                                    String unlimited = null, message = null;
                                    message = splashes.get(i).getAsJsonObject().get("message").getAsString();
                                    try {
                                        unlimited = splashes.get(i).getAsJsonObject().get("unlimited").getAsString();

                                    } catch (Exception empty) {

                                    }

                                    // skip splashes already shown unless they are marked unlimited
                                    if (!prefs.getString("messageSplash", "empty").contains(message) || (unlimited != null && unlimited.equals("true"))) {
                                        splash = splashes.get(i).getAsJsonObject();
                                        break;
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                // Replies without a splashes array fall back to a single splash
                                // object.
                                splash = result.getAsJsonObject("splash");

                            }

                            if (splash != null) {
                                try {
                                    // These fields are required. If any is missing, the whole
                                    // block is skipped, including the remote flag updates below.
                                    message = splash.get("message").getAsString();
                                    imageUrl = splash.get("image").getAsString();
                                    buttonText = splash.get("button").getAsString();
                                    unusedCount = "0";
                                    type = splash.get("type").getAsString();

                                    try {
                                        // The remote flags are read from the whole reply, not from
                                        // the chosen splash. showAds defaults to false when absent
                                        // and is set back to false once removeAdsPurchased is set;
                                        // showAdThenOpen reads the stored value.
                                        JSONObject jsonObject = new JSONObject(result.toString());

                                        boolean showAds = false;
                                        if (jsonObject.has("showAds")) {
                                            showAds = jsonObject.getBoolean("showAds");
                                        }
                                        getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("showAds", showAds).apply();
                                        if(getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getBoolean("removeAdsPurchased",false)){
                                            getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("showAds", false).apply();
                                        }

                                        Log.d("remoteCon", "3 showads: " + showAds);


                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    try {
                                        JSONObject jsonObject = new JSONObject(result.toString());

                                        boolean showAssistant = false;
                                        if (jsonObject.has("showAssistant")) {
                                            showAssistant = jsonObject.getBoolean("showAssistant");
                                        }
                                        getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("showAssistant", showAssistant).apply();
                                        Log.d("remoteCon", "3 showAssistant: " + showAssistant);


                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    try {
                                        JSONObject jsonObject = new JSONObject(result.toString());

                                        // Unlike the other two flags, showNewAndHot defaults to
                                        // true when the key is missing. onCreate reads it on the
                                        // next launch to decide whether the community item stays
                                        // in the menu.
                                        boolean showNewAndHot = true;
                                        if (jsonObject.has("showNewAndHot")) {
                                            showNewAndHot = jsonObject.getBoolean("showNewAndHot");
                                        }
                                        getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("showNewAndHot", showNewAndHot).apply();
                                        Log.d("remoteCon", "3 showNewAndHot: " + showNewAndHot);


                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }


                            }
                            try {

                                // Old-style link prefixes in type are rewritten to the
                                // deeplinks.example form, the same rewrite handleDeepLink applies.
                                if (type.contains("http://recipes.example/")) {


                                    type = type.replace("http://recipes.example/", "deeplinks.example/");
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                // type decides where a click goes: url reads the url field and
                                // inapp reads the fragment field. A missing field throws here and
                                // ends the callback before anything is shown. unlimited is re-read
                                // from the chosen splash and set to false when absent.
                                if (type != null && !type.equals("null") && !type.isEmpty()) {

                                    if (type.toLowerCase().equals("url")) {
                                        url = splash.get("url").getAsString();
                                    } else if (type.toLowerCase().equals("inapp")) {
                                        inAppFragment = splash.get("fragment").getAsString();
                                    }

                                    try {
                                        unlimitedAccess = splash.get("unlimited").getAsString();
                                    } catch (Exception e) {
                                        unlimitedAccess = "false";
                                    }
                                }
                            } catch (Exception e1) {
                                e1.printStackTrace();
                                return;
                            }


                            try {

                                // Final show test against the same history. An unseen message
                                // shows; a seen one shows only when unlimited is true.
                                if (prefs.getString("messageSplash", "empty").contains(message)) {
                                    if (unlimitedAccess != null && unlimitedAccess.equals("true")) {
                                        shouldShow = true;
                                    }
                                } else {
                                    shouldShow = true;
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (!shouldShow)
                                return;


                            try {
                                // The dialog gets a transparent window background and no title, so
                                // the custom layout supplies all of its visuals.
                                // setCancelable(true) lets back close it.
                                splashDialog = new Dialog(MainActivity.this);
                                try {
                                    splashDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                splashDialog.setCancelable(true);

                                try {
                                    splashDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }


                                splashDialog.setContentView(R.layout.flash_dialog_new);
                                ImageView okButton = splashDialog.findViewById(R.id.flashButton);
                                ImageView imageFlash = splashDialog.findViewById(R.id.imageFlash);

                                TextView textFlash = splashDialog.findViewById(R.id.textFlash);
                                TextView urlButtonText = splashDialog.findViewById(R.id.buttonText);
                                ImageView closeButton = splashDialog.findViewById(R.id.flashClose);

                                textFlash.setTypeface(Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf"));

                                textFlash.setText(message);

                                urlButtonText.setText(buttonText);

                                try {
                                    urlButtonText.setTypeface(loadRobotoTypeface(getApplicationContext()));
                                    textFlash.setTypeface(loadRobotoTypeface(getApplicationContext()));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                try {
                                    imageFlash.setClipToOutline(true);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                Log.e("splash_url", "resourse start image: " + imageUrl);
                                // The dialog is shown from the image callback, so nothing appears
                                // until the image loads, and a failed load shows nothing. Showing
                                // is also limited by package group to the home-like tabs tested
                                // here, and it is skipped while the activity is paused.
                                Picasso.get().load(imageUrl).into(imageFlash, new Callback() {
                                    @Override
                                    public void onSuccess() {
                                        try {
                                            Log.e("splash_url", "resourse ready");
                                            if ((getPackageName().equals("academy.learn.piano") || getPackageName().equals("learn.crafts.diy.arts") || getPackageName().equals("meditate.sleep.relax.app") || getPackageName().equals("animedrawing.tutorial.stepbystep")) && (bottomNav.getSelectedItemId() == R.id.newHome || bottomNav.getSelectedItemId() == R.id.dietListFragment || navView.getMenu().findItem(R.id.newHome).isChecked() || navView.getMenu().findItem(R.id.dietListFragment).isChecked()) && !isPaused) {
                                                splashDialog.show();
                                            }
                                            if (getPackageName().equals("baby.led.weaning.cookbook")) {
                                                if ((bottomNav.getSelectedItemId() == R.id.newHome || bottomNav.getSelectedItemId() == R.id.babyLed || navView.getMenu().findItem(R.id.newHome).isChecked() || navView.getMenu().findItem(R.id.babyLed).isChecked()) && !isPaused) {
                                                    splashDialog.show();
                                                }
                                            } else if ((bottomNav.getSelectedItemId() == R.id.newHome || navView.getMenu().findItem(R.id.newHome).isChecked()) && !isPaused) {
                                                splashDialog.show();
                                            }


                                        } catch (Exception e){
                                            e.printStackTrace();
                                        }


                                        try {
                                            // The shown event is tracked whether or not the tab
                                            // tests above actually showed the dialog.
                                            AppUtils.trackEvent("Splash dialog shown", message, "AppVersion: " + appRequestHelper.appVersion, false);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    }

                                    @Override
                                    public void onError(Exception ex) {
                                        Log.e("splash_url", "resourse failed");
                                    }
                                });
                                Log.e("splash_url", "resourse end after image ");

                                // Close cancels without recording the message, so a closed splash
                                // can be offered again on a later launch. Only the OK button or
                                // the image marks a splash as seen.
                                closeButton.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        try {
                                            splashDialog.cancel();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        try {
                                            AppUtils.trackEvent("Splash dialog Cancelled", message, "AppVersion: " + appRequestHelper.appVersion, false);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    }
                                });

                                View.OnClickListener onClickListener = new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {

                                        try {
                                            // Appends the message to the history string with a ' |
                                            // ' separator; the substring checks above depend on
                                            // this to skip it next time.
                                            prefs.edit().putString("messageSplash", prefs.getString("messageSplash", "empty") + " | " + message).apply();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        try {
                                            try {
                                                AppUtils.trackEvent("Splash dialog clicked", message, "AppVersion: " + appRequestHelper.appVersion, false);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            if (type != null && !type.equals("null") && !type.isEmpty()) {
                                                if (type.toLowerCase().equals("display")) {
                                                    try {
                                                        splashDialog.cancel();
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                } else if (type.toLowerCase().equals("url")) {
                                                    if (url != null && url.contains("deeplinks.example")) {
                                                        handleDeepLink(url, "", MainActivity.this);
                                                    } else if (url != null && !url.isEmpty()) {
                                                        try {
                                                            Intent intent = new Intent(Intent.ACTION_VIEW);
                                                            intent.setData(Uri.parse(url));
                                                            startActivity(intent);
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }

                                                    splashDialog.cancel();
                                                } else if (type.toLowerCase().equals("inapp")) {
                                                    if (inAppFragment != null && !inAppFragment.isEmpty()) {
                                                        if (inAppFragment.contains("instacam://app")) {
                                                            inAppFragment = inAppFragment.replace("instacam://app", "deeplinks.example");
                                                        }
                                                        if (inAppFragment.contains("deeplinks.example")) {
                                                            handleDeepLink(inAppFragment, "", MainActivity.this);
                                                        }


                                                        try {
                                                            splashDialog.cancel();
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    } else {
                                                        try {
                                                            splashDialog.cancel();
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                }
                                            }
                                        } catch (Exception e1) {
                                            e1.printStackTrace();
                                        }
                                    }
                                };


                                okButton.setOnClickListener(onClickListener);
                                imageFlash.setOnClickListener(onClickListener);
                            } catch (Exception e) {
                                Log.e("splash_url", "resourse error: " + e.getMessage());
                                e.printStackTrace();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Saves BuyPremiumIntentMainActivity as the source in PremiumBuyFrom, then opens
     * OnBoardingMainActivity with a fixed fromCardView extra, which that screen uses as the
     * premium entry.
     */
    void openPremiumOnboarding(String packageID) {
        try {
            getSharedPreferences(MainActivity.this.getPackageName(), Context.MODE_PRIVATE).edit().putString("PremiumBuyFrom", "BuyPremiumIntentMainActivity").apply();
            Intent intent = new Intent(MainActivity.this, OnBoardingMainActivity.class);
            intent.putExtra("fromCardView", "fromCardView");
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }



    }

    /**
     * Advances the ad rotation, then opens the video list in SecondMainActivity through a 10 ms
     * post. code, name and tagged go out as extras, and sliding is always the text true.
     */
    public void openVideoList(final String code, final String name, final boolean tagged, boolean showads) {
        try {
            Log.d("itemopen", "the code is: " + code);
            Log.d("itemopen", "the effect_name is: " + name);
            try {
                // Every third call skips the ad. With the counter at 2, 3, 4, 5 and 6, the flag
                // comes out true, false, true, true, false.
                if (adOpportunityCount % 3 == 0) {
                    showInterstitial = false;
                } else {
                    try {
                        showInterstitial = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                adOpportunityCount = adOpportunityCount + 1;
            } catch (Exception e) {
                e.printStackTrace();
            }

            pendingRunnable = new Runnable() {
                @Override
                public void run() {
                    Log.d("showads", "on going to video list page ");
                    try {
                        Intent intent = new Intent(MainActivity.this, SecondMainActivity.class);
                        intent.putExtra("videofragment", true);
                        intent.putExtra("code", code);
                        intent.putExtra("name", name);
                        intent.putExtra("sliding", "true");
                        intent.putExtra("tag", tagged);
                        startActivity(intent);


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            // new Handler() binds to the calling thread's looper, so callers must be on a thread
            // that has one, such as the main thread; every caller in this class runs there.
            new Handler().postDelayed(pendingRunnable, 10);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onItemSelected(String effectName, String tag, VideoItem item) {

    }

    /**
     * Either shows the loaded interstitial before opening a video list, or opens the list
     * directly. The ad is used only when one is loaded, none has been dismissed yet in this
     * process, the remote showAds flag is on, and none of the five paid or ad-free flags is set.
     * effectName becomes the code extra and tag becomes the name extra.
     */
    public void showAdThenOpen(String effectName, String tag, boolean tagged, boolean showads) {
        SharedPreferences sp = getSharedPreferences(MainActivity.this.getPackageName(), MODE_PRIVATE);
        Log.d("showads", interstitialAd != null ? "mInterstitialAd not null" : "mInterstitialAd is null");
        Log.d("showads", "firstTimeAdsShown: " + !firstAdShown);
        Log.d("showads", "showAds: " + sp.getBoolean("showAds", false));
        if (interstitialAd != null && !firstAdShown && sp.getBoolean("showAds", false) && !sp.getBoolean("purchased",false) && !sp.getBoolean("monthlySubscribed", false) && !sp.getBoolean("sixMonthSubscribed", false) && !sp.getBoolean("ConsumablePremiumFullApp", false) && !sp.getBoolean("removeAdsPurchased", false)) {
            Log.d("showads", "interstetial listeners ");

            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {

                @Override
                public void onAdShowedFullScreenContent() {
                    Log.d("showads", "Ad opened");
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    // Dismissal sets firstAdShown, which blocks further interstitials on this path
                    // for the process, and starts loading a replacement ad. Both the dismiss
                    // callback and the failure callback open the list, so the user reaches it
                    // either way.
                    Log.d("showads", "Ad closed");
                    firstAdShown = true;
                    try {
                        interstitialAd = null;
                        adLoaded = false;
                        loadInterstitialAd();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    openVideoList(effectName, tag, tagged, showads);
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError error) {
                    Log.e("showads", error.toString());
                    openVideoList(effectName, tag, tagged, showads);
                }
            });

            interstitialAd.show(MainActivity.this);
        } else {
            Log.d("showads", "else case");
            openVideoList(effectName, tag, tagged, showads);

        }
    }


    /**
     * A null active network means offline. Any exception counts as online, so callers still try
     * their requests.
     */
    public boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            return networkInfo != null && networkInfo.isConnected();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Requests one interstitial unless one is already held. interstitialAd is set only later, in
     * the load callback, so a showAdThenOpen call soon after launch may find none and open the
     * list directly.
     */
    public void loadInterstitialAd() {

        try {
            if (!adLoaded) {
                AdRequest adRequest = new AdRequest.Builder().build();

                InterstitialAd.load(MainActivity.this, getResources().getString(R.string.interstitial_ad_id), adRequest,
                        new InterstitialAdLoadCallback() {

                            @Override
                            public void onAdLoaded(InterstitialAd ad) {
                                interstitialAd = ad;
                                adLoaded = true;
                                Log.i("showads", "onAdLoaded");

                            }

                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                Log.d("showads", loadAdError.toString());
                                interstitialAd = null;
                                adLoaded = false;
                            }

                        });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Purchase listener registered on billingClient in onCreate. Each purchase in a successful
     * update goes to handlePurchase; cancellations and errors are not acted on.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
        try {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
                for (Purchase purchase : list) {
                    handlePurchase(purchase);
                }
            } else {
                billingResult.getResponseCode();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Binds both menus to the NavHostFragment's controller, hides the one not used at this screen
     * size, and for three packages replaces the item listeners so the sparklesFragment item opens
     * NewAIActivity instead of navigating. It must run after onCreate has assigned bottomNav,
     * navView and navController. A missing view throws and is only logged.
     */
    public void setUpNavigation() {
        try {
            Log.d("NavigationCheck", "set up navigation");
            NavHostFragment navhostfragment = (NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.main_content_fragment);
            NavigationUI.setupWithNavController(bottomNav, navhostfragment.getNavController());
            NavigationUI.setupWithNavController(navView, navhostfragment.getNavController());
            if (isPhone) {
                navView.setVisibility(View.GONE);
            } else {
                bottomNav.setVisibility(View.GONE);
                Log.d("fwefwea", "set up navigation");
            }

            if (getPackageName().equals("beauty.skin.care.app") || getPackageName().equals("com.ixnonor.hairstyles") || getPackageName().equals("men.hairstyle.haircut")) {
                Log.d("NavigationCheck", "set custom navigation");
                // Returning false for the AI item leaves the bar's selection unchanged, since that
                // item opens a separate activity. Other items navigate through navController and
                // stay selected.
                bottomNav.setOnItemSelectedListener(new NavigationBarView.OnItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem item) {
                        Log.d("NavigationCheck", "clicked item: " + item.getItemId() + " , sparkle id: 2131362873");
                        if (item.getItemId() == R.id.sparklesFragment) {
                            try {
                                Intent intent = new Intent(MainActivity.this, NewAIActivity.class);
                                intent.putExtra("openAIPage", true);
                                startActivity(intent);
                                return false;
                            } catch (Exception e) {
                                Log.d("NavigationCheck", "Error: " + e.getMessage());
                            }
                        } else {
                            NavigationUI.onNavDestinationSelected(item, navController);
                            return true;
                        }
                        return true;
                    }
                });

                navView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem item) {
                        Log.d("NavigationCheck", "1.clicked item: " + item.getItemId() + " , sparkle id: 2131362873");
                        if (item.getItemId() == R.id.sparklesFragment) {
                            try {
                                Intent intent = new Intent(MainActivity.this, NewAIActivity.class);
                                intent.putExtra("openAIPage", true);
                                startActivity(intent);
                                return false;
                            } catch (Exception e) {
                                return true;
                            }
                        } else {
                            NavigationUI.onNavDestinationSelected(item, navController);
                            return true;
                        }

                    }
                });
            } else {

                Log.d("NavigationCheck", "set default navigation");
                NavigationUI.setupWithNavController(bottomNav, navController);
                NavigationUI.setupWithNavController(navView, navhostfragment.getNavController());

            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * A dialog that cannot be dismissed by back. Exit calls finishAffinity to close this task's
     * activities and falls back to finish if that throws. Cancel only closes the dialog.
     */
    public void showExitDialog() {

        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this)
                    .setCancelable(false)
                    .setMessage(R.string.sure_to_exit)
                    .setPositiveButton(getString(R.string.exit), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            try {
                                finishAffinity();
                            } catch (Exception e) {
                                finish();
                                e.printStackTrace();
                            }


                        }
                    })
                    .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            try {
                                dialog.cancel();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Offers the seven-day full-app consumable to users who are not premium. Both cards start the
     * same purchase through PurchaseHelper, using the product id stored in
     * fullAppConsumable_premiumId or the default. The dialog is shown only after loadPremiumPrice
     * has stored a price other than 0, which needs the billing connection started in onCreate.
     */
    public void showPremiumDialog() {


        Log.e("secondmain", "showing premium options");
        if (!AppUtils.isPremium) {
            try {


                // An array so the click listeners, being inner classes, can set it. If it is still
                // false when the dialog is dismissed, the dialog counts as closed without a choice
                // and fullAppPopupDismissed is logged.
                final boolean[] togglePress = {false};

                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("language", getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
                    FirebaseAnalytics.getInstance(MainActivity.this).logEvent("premiumDialogMainActivity", bundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    AppUtils.trackEvent("premium_iap", "premium dialog shown", " Country- " + AppUtils.simCountry, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final Dialog dialog = new Dialog(MainActivity.this);
                dialog.setCancelable(true);
                try {
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dialog.setContentView(R.layout.flash_dialog_premium);
                CardView premiumCard = dialog.findViewById(R.id.premiumcardview);
                CardView premiumImage = dialog.findViewById(R.id.premiumcardImage);
                CardView fullAppCard = dialog.findViewById(R.id.maincardview);
                TextView textFlash = dialog.findViewById(R.id.textFlash);
                textFlash.setTypeface(loadRobotoTypeface(MainActivity.this));

                TextView textFlash2 = dialog.findViewById(R.id.textFlash2);

                textFlash2.setTypeface(Typeface.createFromAsset(getAssets(), "Roboto-Light.ttf"));

                textFlash2.setText(getResources().getString(R.string.and_all_other_premium_features) + "\n" + getResources().getString(R.string.for_seven_days));

                TextView textView = dialog.findViewById(R.id.textView);
                textView.setTypeface(Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf"));
                textView.setText(getResources().getString(R.string.get_gold) + " " + getResources().getString(R.string.for_seven_days));

                TextView topChipText = dialog.findViewById(R.id.topchiptext);
                topChipText.setTypeface(loadRobotoTypeface(MainActivity.this));

                TextView textPrice = dialog.findViewById(R.id.textPrice);
                textPrice.setTypeface(Typeface.createFromAsset(getAssets(), "Roboto-Black_2.ttf"));


                TextView textPriceOFF = dialog.findViewById(R.id.textPriceOFF);
                textPriceOFF.setTypeface(Typeface.createFromAsset(getAssets(), "Roboto-Light.ttf"));
                textPriceOFF.setPaintFlags(textPriceOFF.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                TextView textPriceOFFpercentage = dialog.findViewById(R.id.textPriceOFFpercentage);
                textPriceOFFpercentage.setTypeface(Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf"));




                premiumCard.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        try {
                            togglePress[0] = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            Bundle bundle = new Bundle();
                            bundle.putString("language", getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
                            FirebaseAnalytics.getInstance(MainActivity.this).logEvent("FullAppConsumableDoneClicked", bundle);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            PurchaseHelper purchaseHelper = new PurchaseHelper(MainActivity.this, MainActivity.this);
                            String premiumId = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("fullAppConsumable_premiumId", "unlockappfull_7_iap_ios4");
                            purchaseHelper.purchase(premiumId, "fullAppConsumable");
                        } catch (Exception e) {
                            Toast.makeText(MainActivity.this, "Try again later", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                        try {
                            dialog.dismiss();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });

                fullAppCard.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        try {
                            togglePress[0] = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            Bundle bundle = new Bundle();
                            bundle.putString("language", getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
                            FirebaseAnalytics.getInstance(MainActivity.this).logEvent("FullAppConsumableDoneClicked", bundle);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            PurchaseHelper purchaseHelper = new PurchaseHelper(MainActivity.this, MainActivity.this);
                            String premiumId = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("fullAppConsumable_premiumId", "unlockappfull_7_iap_ios4");
                            purchaseHelper.purchase(premiumId, "fullAppConsumable");
                        } catch (Exception e) {
                            Toast.makeText(MainActivity.this, "Try again later", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                        try {
                            dialog.dismiss();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
                // Without a loaded price, the analytics events above are still logged and the
                // dialog is built but never shown.
                if (AppUtils.premiumPrice != null && !AppUtils.premiumPrice.isEmpty() && !AppUtils.premiumPrice.equals("0")) {
                    dialog.show();

                }

                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {

                        try {
                            if (!togglePress[0]) {
                                Bundle bundle = new Bundle();
                                bundle.putString("language", getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
                                FirebaseAnalytics.getInstance(MainActivity.this).logEvent("fullAppPopupDismissed", bundle);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Wraps the base context with the saved language before anything uses resources. The language
     * is read from the default shared preferences file, whereas onCreate reads the same key from
     * the package-named file.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        try {
            String currentLanguage = PreferenceManager.getDefaultSharedPreferences(newBase).getString("languageset", "en");
            Context wrappedContext = LocaleWrapper.wrap(newBase, new Locale(currentLanguage));
            super.attachBaseContext(wrappedContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Changes the app locale only when it differs from newLocale and the current primary language
     * is English. With en-US and fr it switches; with de, or with fr already active, nothing
     * happens. On API 33 and later it goes through LocaleManager per-app locales; earlier versions
     * update the resources configuration in place.
     */
    public void applyLocale(Context context, Locale newLocale) {

        try {
            Resources resources = context.getResources();
            Configuration configuration = resources.getConfiguration();

            Locale currentLocale = getPrimaryLocale(configuration);

            if (currentLocale == null || currentLocale.equals(newLocale)) {
                return;
            }

            // only switch when the device is still on the default english locale
            if (currentLocale.getLanguage().equals(new Locale("en").getLanguage())) {
                Locale.setDefault(newLocale);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    LocaleManager localeManager = (LocaleManager) context.getSystemService(Context.LOCALE_SERVICE);
                    if (localeManager != null) {
                        localeManager.setApplicationLocales(new LocaleList(newLocale));
                    }
                } else {
                    Configuration updatedConfiguration = new Configuration(configuration);
                    updatedConfiguration.setLocales(new LocaleList(newLocale));
                    resources.updateConfiguration(updatedConfiguration, resources.getDisplayMetrics());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Looks up the one-time product whose id is stored in lifeTime_premiumId, and also saves that
     * id in AppUtils.premiumId. It caches the product's formatted price and micros in AppUtils and
     * prefs. It is called from the billing setup callback once the connection is OK, and
     * showPremiumDialog shows nothing until premiumPrice is set here.
     */
    public void loadPremiumPrice() {
        try {

            AppUtils.premiumId = prefs.getString("lifeTime_premiumId", "rstream_premium__iap_ios3");

            ImmutableList<QueryProductDetailsParams.Product> productList = ImmutableList.of(
                    QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(AppUtils.premiumId)
                            .setProductType(BillingClient.ProductType.INAPP)
                            .build()

            );
            QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder().setProductList(productList).build();


            if (billingClient != null)
                billingClient.queryProductDetailsAsync(params, new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {

                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            for (ProductDetails productDetails : productDetailsList) {
                                if (productDetails.getOneTimePurchaseOfferDetails() != null) {
                                    String skuId = productDetails.getProductId();
                                    String price = productDetails.getOneTimePurchaseOfferDetails().getFormattedPrice();
                                    // Micros are millionths of the currency unit: a price of 4.99
                                    // arrives as 4990000 and is stored as that decimal text.
                                    String price_macro = String.valueOf(productDetails.getOneTimePurchaseOfferDetails().getPriceAmountMicros());
                                    if (skuId.equals(AppUtils.premiumId)) {
                                        AppUtils.premiumPrice = price;
                                        prefs.edit().putString("monthlyPrice", price).apply();

                                        AppUtils.premiumPriceMicros = price_macro;
                                        prefs.edit().putString("price_macro", price_macro).apply();

                                    }
                                }
                            }

                        }

                    }
                });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies one purchase. A purchased item is acknowledged if needed, and its first product id
     * chooses the dialog. Premium ids (other than article or assistant ones) welcome the user and
     * restart MainActivity. Article ids reopen through SplashScreen at the article page, and
     * unlockappfull ids go to onboarding. A pending purchase only gets an explanatory dialog.
     */
    void handlePurchase(Purchase purchase) {
        try {


            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                if (!purchase.isAcknowledged()) {

                    AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();

                    billingClient.acknowledgePurchase(acknowledgePurchaseParams, billingAckListener);
                }

                // Only the first product id is considered, so a purchase with several products is
                // handled as that one product.
                String sku = purchase.getProducts().get(0);


                if (sku != null && sku.contains("premium") && !sku.contains("article") && !sku.contains("assistant")) {
                    try {
                        // isPremium is set before the dialog, so a second premium purchase in the
                        // same process does not show it again. OK saves premiumapp and restarts
                        // MainActivity; the new onCreate reads that flag and applies the premium
                        // theme.
                        if (!AppUtils.isPremium) {
                            AppUtils.isPremium = true;
                            android.app.AlertDialog mAlertDialog = new android.app.AlertDialog.Builder(MainActivity.this).setCancelable(false).setTitle(R.string.welcome_premium).setMessage(R.string.welcome_premium_message).setPositiveButton(getString(R.string.ok_button), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    try {
                                        AppUtils.isPremium = true;
                                        prefs.edit().putBoolean("premiumapp", true).apply();
                                        Intent intent = new Intent(MainActivity.this, MainActivity.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                        intent.putExtra("target", "none");
                                        finish();
                                        startActivity(intent);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                            }).create();
                            mAlertDialog.show();

                        }
                        AppUtils.isPremium = true;
                        prefs.edit().putBoolean("premiumapp", true).putBoolean("purchased", true).apply();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                } else if (sku != null && sku.contains("article")) {
                    android.app.AlertDialog mAlertDialog = new android.app.AlertDialog.Builder(MainActivity.this).setCancelable(false).setTitle(R.string.congrats).setMessage(getString(R.string.all_articles_unlocked)).setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            try {
                                Intent intent = new Intent(MainActivity.this, SplashScreen.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.putExtra("target", "none");
                                intent.putExtra("link", "deeplinks.example/PageArticle");
                                finish();
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }).create();

                    mAlertDialog.show();
                } else if (sku != null && sku.contains("unlockappfull")) {
                    android.app.AlertDialog mAlertDialog = new android.app.AlertDialog.Builder(MainActivity.this).setCancelable(false).setTitle(R.string.welcome_premium).setMessage(getString(R.string.welcome_premium_message)).setPositiveButton(getString(R.string.ok_button), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            try {
                                Intent intent = new Intent(MainActivity.this, OnBoardingMainActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.putExtra("target", "none");
                                finish();
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }).create();

                    mAlertDialog.show();

                }

                // Any id that is not an article id, including assistant and unlockappfull ids,
                // also marks the app premium here and tracks a Premium purchased event.
                if (sku != null && !sku.isEmpty() && !sku.contains("article")) {
                    try {
                        AppUtils.isPremium = true;
                        prefs.edit().putBoolean("premiumapp", true).apply();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        AppUtils.trackEvent("Premium purchased", AppUtils.simCountry, "PREMIUM", false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


            } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                // Pending purchases are neither acknowledged nor granted here.
                android.app.AlertDialog mAlertDialog = new android.app.AlertDialog.Builder(MainActivity.this).setCancelable(false).setTitle("Sorry, Your purchase is still pending").setMessage("Please complete the steps mentioned by Google Play or wait for some time, Your purchase will get activated once its marked as complete by Google play. Please contact Google Play team for further support.").setPositiveButton(getString(R.string.ok_button), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                }).create();

                mAlertDialog.show();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Restores one-time purchases the account owns on each launch. Purchased items are
     * acknowledged if needed, and any id containing premium sets premiumapp and purchased. The
     * welcome-back dialog appears only when isPremium was still false in this process and
     * premiumrestart is already true; its OK button restarts the app through SplashScreen.
     */
    private void queryPurchases() {
        try {
            final boolean[] purchaseExists = {false};
            QueryPurchasesParams queryProductDetailsParams = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build();

            billingClient.queryPurchasesAsync(queryProductDetailsParams, new PurchasesResponseListener() {
                @Override
                public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                    // list comes from the billing library. A Premium user open the app event is
                    // tracked once for every purchase returned, whatever its state or id.
                    for (Purchase purchase : list) {
                        String sku = purchase.getProducts().get(0);
                        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                            if (!purchase.isAcknowledged()) {
                                // as handlePurchase does: a purchase bought on an offer screen is acknowledged here
                                billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(), billingAckListener);
                            }
                            if (sku != null && !sku.isEmpty() && sku.contains("premium")) {
                                try {
                                    purchaseExists[0] = true;

                                    prefs.edit().putBoolean("premiumapp", true).putBoolean("purchased", true).apply();

                                    if (!AppUtils.isPremium) {
                                        AppUtils.isPremium = true;

                                        if (prefs.getBoolean("premiumrestart", false)) {
                                            try {
                                                prefs.edit().putBoolean("premiumrestart", true).apply();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }


                                            android.app.AlertDialog mAlertDialog = new android.app.AlertDialog.Builder(MainActivity.this).setCancelable(true).setTitle(R.string.welcome_premium_back).setMessage(R.string.welcome_premium_message).setPositiveButton(getString(R.string.ok_button), new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    try {
                                                        Intent intent = new Intent(MainActivity.this, SplashScreen.class);
                                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                                        intent.putExtra("target", "none");
                                                        finish();
                                                        startActivity(intent);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }

                                                }
                                            }).create();

                                            mAlertDialog.show();
                                        }

                                    }
                                    AppUtils.isPremium = true;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        try {
                            AppUtils.trackEvent("Premium user open the app", AppUtils.simCountry, "PREMIUM", false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the BeautyTips and Others channels on API 26 and later. Creating a channel that
     * already exists only updates its name and description, so this runs on every launch.
     */
    private void createNotificationChannels() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channelBeauty = new NotificationChannel("BeautyTips", "Tips and Suggestions", NotificationManager.IMPORTANCE_DEFAULT);
                channelBeauty.setDescription("Weekely Tips");
                NotificationManager notificationManagerBeauty = getSystemService(NotificationManager.class);
                notificationManagerBeauty.createNotificationChannel(channelBeauty);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channelOthers = new NotificationChannel("Others", "Others", NotificationManager.IMPORTANCE_DEFAULT);
                channelOthers.setDescription("All other notifications");
                NotificationManager notificationManagerOthers = getSystemService(NotificationManager.class);
                notificationManagerOthers.createNotificationChannel(channelOthers);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Central router for deep links from splashes, push payloads and in-app pages. Links are first
     * normalized to the deeplinks.example form, and any catdisplayname value becomes the page
     * title. Path markers are then tested in order and the first match wins. Links outside
     * deeplinks.example, and unknown paths on it, open outside the app. A malformed link throws
     * inside the try and is logged, so it does nothing.
     */
    public void handleDeepLink(String thisDeepLink, String tag, Context mContext) {
        try {
            Log.d("shareitems", thisDeepLink + " -url " + tag);

            if (thisDeepLink.contains("http://recipes.example/")) {
                thisDeepLink = thisDeepLink.replace("http://recipes.example/", "deeplinks.example/");
            }

            if (thisDeepLink.contains("appdeeplink://app")) {
                thisDeepLink = thisDeepLink.replace("appdeeplink://app", "deeplinks.example");
            }


            String thisTag = tag;

            // Everything after catdisplayname= is URL-decoded and used as the tag, including any
            // parameters that follow. A link ending in catdisplayname=Paper%20Roses gets the title
            // Paper Roses.
            if (thisDeepLink.contains("catdisplayname=")) {
                try {
                    String[] linkParts = thisDeepLink.split("catdisplayname=");
                    String displayName = linkParts[1];

                    thisTag = URLDecoder.decode(displayName);

                } catch (Exception decodeException) {
                    decodeException.printStackTrace();
                }
            }

            try {
                AppUtils.trackEvent("Deeplink", thisDeepLink, AppUtils.simCountry, false);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (thisDeepLink.contains("deeplinks.example")) {
                if (thisDeepLink.contains("deeplinks.example/referralurl/")) {
                    // The split pattern comes from DeepLinkPatterns, and the second piece is the
                    // target URL. It opens in the webview route with params on unless the URL
                    // contains #noparams. The title put from the resource is overwritten a few
                    // lines later by the tag or AppUtils.defaultTitle. The new MainActivity passes
                    // these extras on to SecondMainActivity at the top of onCreate.
                    String[] mSplitString = DeepLinkPatterns.referralPattern.split(thisDeepLink);
                    if (mSplitString != null && mSplitString.length > 1) {


                        Intent intent = new Intent(mContext, MainActivity.class);
                        intent.putExtra("fragment", "webview");
                        Bundle bundle = new Bundle();
                        bundle.putString("url", mSplitString[1]);

                        try {
                            bundle.putString("title", mContext.getString(R.string.referFriendsTitle));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                        if (mSplitString[1].contains("#noparams")) {
                            bundle.putBoolean("params", false);
                        } else {
                            bundle.putBoolean("params", true);
                        }
                        bundle.putBoolean("referal", true);


                        bundle.putString("title", (thisTag == null || thisTag.isEmpty()) ? AppUtils.defaultTitle : thisTag);
                        intent.putExtra("args", bundle);
                        mContext.startActivity(intent);

                    } else {


                        throw new Exception();
                    }
                } else if (thisDeepLink.contains("deeplinks.example/share/")) {
                    // The first path piece is the platform key and the rest is the text. A second
                    // piece of share/Hi/there splits into share, Hi and there, so shareToPlatform
                    // gets key share and text Hi/there and falls through to the chooser. A bare
                    // share with nothing after it is ignored.
                    String[] mSplitString = DeepLinkPatterns.sharePattern.split(thisDeepLink);
                    if (mSplitString != null && mSplitString.length > 1) {
                        String[] pathParts = mSplitString[1].split("/");
                        if (pathParts != null && pathParts.length > 1) {
                            shareToPlatform(mContext, pathParts[0], mSplitString[1].replace(pathParts[0] + "/", ""));
                        }


                    } else {


                        throw new Exception();
                    }
                } else if (thisDeepLink.contains("deeplinks.example/category/")) {


                    // At least two path pieces are needed. With a second piece of crafts/x, crafts
                    // is the category and opens through showAdThenOpen as both code and name. A
                    // bare crafts/ splits into one piece and is ignored.
                    String[] mSplitString = DeepLinkPatterns.categoryPattern.split(thisDeepLink);
                    if (mSplitString != null && mSplitString.length > 1) {
                        String[] pathParts = mSplitString[1].split("/");
                        if (pathParts != null && pathParts.length > 1) {
                            String category = pathParts[0];
                            showAdThenOpen(category, category, false, true);


                        }

                    } else {


                        throw new Exception();
                    }
                } else if (thisDeepLink.contains("deeplinks.example/article/")) {


                    // Same two-piece rule as category. The first piece is the article id, opened
                    // with fromNotification false so it takes part in the ad rotation.
                    String[] mSplitString = DeepLinkPatterns.articlePattern.split(thisDeepLink);
                    if (mSplitString != null && mSplitString.length > 1) {
                        String[] pathParts = mSplitString[1].split("/");
                        if (pathParts != null && pathParts.length > 1) {


                            openArticle(pathParts[0], false);

                        }
                    } else {


                        throw new Exception();
                    }
                } else if (thisDeepLink.contains("deeplinks.example/articles")) {


                    // The article-list path opens SecondMainActivity's article screen with an
                    // empty id.
                    try {
                        openArticle("", false);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                } else if (thisDeepLink.contains("deeplinks.example/fullAppConsumable")) {
                    // Starts the seven-day consumable purchase directly, with the same product id
                    // lookup as showPremiumDialog. The deeplink event is logged whether or not the
                    // purchase could start.
                    try {
                        PurchaseHelper purchaseHelper = new PurchaseHelper(MainActivity.this, MainActivity.this);
                        String premiumId = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("fullAppConsumable_premiumId", "unlockappfull_7_iap_ios4");
                        purchaseHelper.purchase(premiumId, "fullAppConsumable");

                    } catch (Exception e) {
                        Toast.makeText(MainActivity.this, "Try again later", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }

                    try {
                        Bundle bundle = new Bundle();
                        bundle.putString("language", getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
                        FirebaseAnalytics.getInstance(MainActivity.this).logEvent("fullAppConsumableDeeplinkSplash", bundle);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (thisDeepLink.contains("deeplinks.example/buypremium") || thisDeepLink.contains("deeplinks.example/premium")) {
                    try {
                        // The buypremium and premium paths open the premium onboarding screen.
                        openPremiumOnboarding(AppUtils.premiumId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (thisDeepLink.contains("deeplinks.example/openurl/")) {


                    // Same webview route as referral links, without the referral flag or the
                    // resource title.
                    String[] mSplitString = DeepLinkPatterns.openUrlPattern.split(thisDeepLink);
                    if (mSplitString != null && mSplitString.length > 1) {

                        Intent intent = new Intent(mContext, MainActivity.class);
                        intent.putExtra("fragment", "webview");
                        Bundle bundle = new Bundle();
                        bundle.putString("url", mSplitString[1]);


                        if (mSplitString[1].contains("#noparams")) {
                            bundle.putBoolean("params", false);
                        } else {
                            bundle.putBoolean("params", true);
                        }

                        bundle.putString("title", (thisTag == null || thisTag.isEmpty()) ? AppUtils.defaultTitle : thisTag);
                        intent.putExtra("args", bundle);


                        mContext.startActivity(intent);

                    } else {


                        throw new Exception();
                    }

                } else if (thisDeepLink.contains("deeplinks.example/openurl2/")) {


                    String[] mSplitString = DeepLinkPatterns.openUrl2Pattern.split(thisDeepLink);
                    if (mSplitString != null && mSplitString.length > 1) {
                        Log.d("shareitems", " mSplitString: " + mSplitString[1]);

                        Intent intent = new Intent(mContext, MainActivity.class);
                        intent.putExtra("fragment", "webview");
                        Bundle bundle = new Bundle();
                        bundle.putString("url", mSplitString[1]);


                        if (mSplitString[1].contains("#noparams")) {
                            bundle.putBoolean("params", false);
                        } else {
                            bundle.putBoolean("params", true);
                        }

                        bundle.putString("title", (thisTag == null || thisTag.isEmpty()) ? AppUtils.defaultTitle : thisTag);
                        intent.putExtra("args", bundle);


                        mContext.startActivity(intent);

                    } else {


                        throw new Exception();
                    }

                } else if (thisDeepLink.contains("deeplinks.example/openurlexternally/")) {


                    // The second piece of the split opens outside the app through openExternalUrl.
                    String[] mSplitString = DeepLinkPatterns.externalUrlPattern.split(thisDeepLink);
                    if (mSplitString != null && mSplitString.length > 1) {
                        openExternalUrl(mSplitString[1], mContext);


                    } else {


                        throw new Exception();
                    }
                } else if (thisDeepLink.contains("deeplinks.example/review")) {
                    // Shows a toast, then opens the store listing for the running package through
                    // the market: scheme. If no app handles that scheme, the failure is dropped
                    // without a log.
                    try {
                        Uri mUri = Uri.parse("market://details?id=" + mContext.getPackageName());
                        Intent mIntent = new Intent(Intent.ACTION_VIEW, mUri);
                        Toast.makeText(mContext, mContext.getString(R.string.review_on_play), Toast.LENGTH_LONG).show();
                        try {
                            mContext.startActivity(mIntent);


                        } catch (Exception e) {
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (thisDeepLink.contains("deeplinks.example/feedback")) {


                    // Opens the webview route with an empty url, the feedback flag and the title
                    // Feedback.
                    Intent intent = new Intent(mContext, MainActivity.class);
                    intent.putExtra("fragment", "webview");
                    Bundle bundle = new Bundle();

                    bundle.putBoolean("feedback", true);

                    bundle.putString("url", "");

                    bundle.putString("title", "Feedback");
                    intent.putExtra("args", bundle);
                    mContext.startActivity(intent);

                } else if (thisDeepLink.contains("deeplinks.example/goback")) {
                    try {
                        // Works only when mContext is an Activity; any other context fails the
                        // cast and is logged.
                        Activity activity = (Activity) mContext;
                        activity.onBackPressed();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {

                    openExternalUrl(thisDeepLink, mContext);
                }
            } else {
                openExternalUrl(thisDeepLink, mContext);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the article screen in SecondMainActivity through a 10 ms post. For users who are not
     * premium, the ad flag follows the same every-third-call rotation as openVideoList, except
     * that opens from a notification always set it true. For premium users the flag is left as it
     * was, but the counter still advances.
     */
    public void openArticle(String articleId, boolean fromNotification) {
        try {
            try {
                if (!AppUtils.isPremium) {
                    if (!fromNotification && adOpportunityCount % 3 == 0) {
                        showInterstitial = false;
                    } else {
                        try {
                            showInterstitial = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                adOpportunityCount = adOpportunityCount + 1;
            } catch (Exception e) {
                e.printStackTrace();
            }

            pendingRunnable = new Runnable() {
                @Override
                public void run() {

                    try {
                        Log.d("articlePageClick", "5");
                        Intent intent = new Intent(MainActivity.this, SecondMainActivity.class);
                        intent.putExtra("articlefragment", true);
                        intent.putExtra("id", articleId);
                        intent.putExtra("push", fromNotification);
                        startActivity(intent);
                    } catch (Exception e) {
                        Log.d("articlePageClick", "7: " + e.getMessage());
                        e.printStackTrace();
                    }
                }
            };
            new Handler().postDelayed(pendingRunnable, 10);


        } catch (Exception e) {
            Log.d("articlePageClick", "6: " + e.getMessage());

            e.printStackTrace();
        }

        try {
            AppUtils.trackEvent("Article page opened", articleId, "category page", false);

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Returns the first locale in the configuration's list, or null if reading it fails;
     * applyLocale treats null as nothing to change.
     */
    private Locale getPrimaryLocale(Configuration configuration) {
        Locale primaryLocale;
        try {
            primaryLocale = configuration.getLocales().get(0);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return primaryLocale;
    }


    /**
     * The initialization result is not used, and interstitial loading does not wait for it.
     */
    private static void onAdsInitialized(InitializationStatus status) {
    }


    /**
     * When an update is available, starts an immediate update and saves this install's versionCode
     * in updateVersionCode. onCreate then skips the check until the installed version changes: a
     * stored 0 against versionCode 40 triggers a check, and afterwards the stored 40 stops it.
     */
    private void onAppUpdateInfo(int currentAppVersion, AppUpdateInfo appUpdateInfo) {
        if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
            try {
                appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, MainActivity.this, 167);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putInt("updateVersionCode", currentAppVersion).apply();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Called from onResume. If an immediate update started earlier is still in progress, its
     * update screen is brought back.
     */
    private void onUpdateResumed(AppUpdateInfo appUpdateInfo) {
        try {
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, MainActivity.this, 167);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }




    /**
     * Starts the ads SDK. onCreate calls this on a separate thread, and the completion callback
     * does nothing.
     */
    private void initMobileAds() {
        MobileAds.initialize(this, status -> onAdsInitialized(status));
    }




    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode,data);
    }

    /**
     * Back from a non-home tab returns to the variant's home tab instead of leaving; back on the
     * home tab leads to the exit dialog. Most packages use newTrackHomeFragment as home. The four
     * packages in the first test use dietListFragment as home and send four other tabs to it. Both
     * menus are checked because only one of them is visible at this screen size. Any other tab
     * gets the default back handling.
     */
    @Override
    public void onBackPressed() {
        try {
            Log.d("backitem", "inside top exitAttempeted : " + exitAttempted);

            if (!getPackageName().equals("academy.learn.piano") && !getPackageName().equals("learn.crafts.diy.arts") && !getPackageName().equals("meditate.sleep.relax.app") && !getPackageName().equals("animedrawing.tutorial.stepbystep")) {
                // Entered when the user is on another tab, or when a back on home was already
                // tried. The else branch at the end handles the first back press on home.
                if ((bottomNav.getSelectedItemId() != R.id.newTrackHomeFragment && !navView.getMenu().findItem(R.id.newTrackHomeFragment).isChecked()) || exitAttempted) {
                    if (getPackageName().equals("baby.led.weaning.cookbook") && (bottomNav.getSelectedItemId() == R.id.newHome || bottomNav.getSelectedItemId() == R.id.dietListFragment || bottomNav.getSelectedItemId() == R.id.babyLed || navView.getMenu().findItem(R.id.newHome).isChecked() || navView.getMenu().findItem(R.id.dietListFragment).isChecked() || navView.getMenu().findItem(R.id.babyLed).isChecked())) {
                        Log.d("backitem", "inside second baby");
                        bottomNav.setSelectedItemId(R.id.newTrackHomeFragment);
                        navView.getMenu().findItem(R.id.newTrackHomeFragment).setChecked(true);
                        navController.navigate(R.id.newTrackHomeFragment, null);
                    } else if ((navView.getMenu().findItem(R.id.onBoardingMainActivity) != null) && (bottomNav.getSelectedItemId() == R.id.newHome || bottomNav.getSelectedItemId() == R.id.dietListFragment || bottomNav.getSelectedItemId() == R.id.onBoardingMainActivity || navView.getMenu().findItem(R.id.newHome).isChecked() || navView.getMenu().findItem(R.id.dietListFragment).isChecked() || navView.getMenu().findItem(R.id.onBoardingMainActivity).isChecked())) {
                        Log.d("backitem", "inside second");
                        bottomNav.setSelectedItemId(R.id.newTrackHomeFragment);
                        navView.getMenu().findItem(R.id.newTrackHomeFragment).setChecked(true);
                        navController.navigate(R.id.newTrackHomeFragment, null);
                    } else if (bottomNav.getSelectedItemId() == R.id.newHome || bottomNav.getSelectedItemId() == R.id.dietListFragment || navView.getMenu().findItem(R.id.newHome).isChecked() || navView.getMenu().findItem(R.id.dietListFragment).isChecked()) {
                        Log.d("backitem", "inside second");
                        bottomNav.setSelectedItemId(R.id.newTrackHomeFragment);
                        navView.getMenu().findItem(R.id.newTrackHomeFragment).setChecked(true);
                        navController.navigate(R.id.newTrackHomeFragment, null);
                    } else if (bottomNav.getSelectedItemId() != R.id.newTrackHomeFragment && !navView.getMenu().findItem(R.id.newTrackHomeFragment).isChecked()) {
                        Log.d("backitem", "inside third");
                        super.onBackPressed();
                    } else {
                        Log.d("backitem", "inside fourth");

                        try {
                            showExitDialog();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    Log.d("backitem", "inside first");
                    exitAttempted = true;
                    pendingRunnable = new Runnable() {
                        @Override
                        public void run() {
                            try {
                                showExitDialog();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    };
                    try {
                        // The 1 ms post builds the dialog after this back handler has returned.
                        new Handler().postDelayed(pendingRunnable, 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if ((bottomNav.getSelectedItemId() == R.id.dietListFragment || navView.getMenu().findItem(R.id.dietListFragment).isChecked()) && !exitAttempted) {
                Log.d("backitem", "inside first");
                exitAttempted = true;
                pendingRunnable = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            showExitDialog();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
                try {
                    new Handler().postDelayed(pendingRunnable, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (bottomNav.getSelectedItemId() == R.id.articleRead || bottomNav.getSelectedItemId() == R.id.communityFragment || bottomNav.getSelectedItemId() == R.id.newHome || bottomNav.getSelectedItemId() == R.id.settingsFragment2 || navView.getMenu().findItem(R.id.articleRead).isChecked() || navView.getMenu().findItem(R.id.communityFragment).isChecked() || navView.getMenu().findItem(R.id.newHome).isChecked() || navView.getMenu().findItem(R.id.settingsFragment2).isChecked()) {
                Log.d("backitem", "inside second");
                bottomNav.setSelectedItemId(R.id.dietListFragment);
                navView.getMenu().findItem(R.id.dietListFragment).setChecked(true);
                navController.navigate(R.id.dietListFragment, null);
            } else if (bottomNav.getSelectedItemId() != R.id.dietListFragment && !navView.getMenu().findItem(R.id.dietListFragment).isChecked()) {
                Log.d("backitem", "inside third");
                super.onBackPressed();
            } else {
                Log.d("backitem", "inside fourth");

                try {
                    showExitDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e){
            e.printStackTrace();
            Log.d("backitem", "inside catch: " + e.getMessage());
            // On any failure, such as a menu item missing from the chosen variant, the default
            // back handling runs, so back still works.
            super.onBackPressed();
        }



    }

    /**
     * Does all setup in one pass, and several steps depend on order. Theme and locale are applied
     * before super.onCreate. Menus are chosen before setUpNavigation. prefs and appRequestHelper
     * are created before the billing callbacks, the language fetches and SplashTask use them. The
     * deep-link, premium-dialog and splash decisions come last because they read tabs and
     * preferences set earlier.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if ("webview".equals(getIntent().getStringExtra("fragment"))) {
            // handleDeepLink's web pages are shown by SecondMainActivity
            super.onCreate(savedInstanceState);
            startActivity(new Intent(this, SecondMainActivity.class).putExtras(getIntent()));
            finish();
            return;
        }
        try {
            // setTheme takes effect only before super.onCreate and setContentView, so the premium
            // theme is chosen here from the premiumapp flag.
            if (getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getBoolean("premiumapp", false)) {
                setTheme(R.style.Base_Theme_JuneDesignPremium);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }



        try {
            String localeString = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en");
            Locale locale = new Locale(localeString);

            // English needs no switch. Any other language is applied to the current resources
            // before the layout inflates.
            if (!localeString.equals("en")) {
                applyLocale(MainActivity.this, locale);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_main_fragmented);

        try {

            PackageManager packageManager = getPackageManager();
            String packageName = getPackageName();
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            String versionName = packageInfo.versionName;
            int versionCode = packageInfo.versionCode;


            // The update check runs only when the stored updateVersionCode differs from the
            // installed version. onAppUpdateInfo saves it once an update has been offered.
            if (getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getInt("updateVersionCode", 0) != versionCode) {
                appUpdateManager = AppUpdateManagerFactory.create(MainActivity.this);

                appUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> onAppUpdateInfo(versionCode, appUpdateInfo));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("premiumFromSettings", false).apply();

        } catch (Exception e) {
            e.printStackTrace();
        }

        // One-time migration keyed on makeOldUserPurchaseCheck, which defaults to true when
        // absent. On that run, users with any of the four paid flags get assistantNewPremium and
        // everyone else gets newAssistantParameter.
        boolean makeUserPurchaseGoodOneTime = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getBoolean("makeOldUserPurchaseCheck", true);
        if (makeUserPurchaseGoodOneTime) {

            getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("makeOldUserPurchaseCheck", false).apply();
            if (getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getBoolean("purchased", false) || getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getBoolean("monthlySubscribed", false) || getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getBoolean("sixMonthSubscribed", false) || getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getBoolean("ConsumablePremiumFullApp", false)) {
                getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("assistantNewPremium", true).apply();
            } else {
                getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("newAssistantParameter", true).apply();
            }

        }


        try {
            isPhone = getResources().getBoolean(R.bool.is_phone);
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            // Ads SDK setup runs off the main thread while the first interstitial request starts
            // at once; loadInterstitialAd does not wait for setup to finish.
            new Thread(() -> {
                initMobileAds();
            }).start();
            loadInterstitialAd();
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            Log.d("notifyreceive", getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("notifyreceive","abc"));
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            // The consumable purchase date is parsed as yyyy-MM-dd HH:mm:ss and days are counted
            // as whole days. Bought 6 days 23 hours ago gives 6 and stays active; 7 days 1 hour
            // gives 7 and turns both ConsumablePremiumFullApp and premiumapp off. The theme was
            // already chosen above from premiumapp, so a change made here affects the theme from
            // the next launch.
            String dateString = getSharedPreferences(this.getPackageName(), Context.MODE_PRIVATE).getString("fullAppConsumablePurchaseDate", "");
            if (!dateString.equals("")) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

                Date oldDate = sdf.parse(dateString);

                long differenceInMilliseconds = (System.currentTimeMillis() - (oldDate != null ? oldDate.getTime() : 0));


                long differenceInDays = differenceInMilliseconds / (1000 * 60 * 60 * 24);
                long differenceInMinutes = differenceInMilliseconds / (1000 * 60);
                // the consumable full-app purchase is valid for seven days
                if (differenceInDays < 7) {

                    getSharedPreferences(this.getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("ConsumablePremiumFullApp", true).apply();
                    getSharedPreferences(this.getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("premiumapp", true).apply();
                } else {

                    getSharedPreferences(this.getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("ConsumablePremiumFullApp", false).apply();
                    getSharedPreferences(this.getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("premiumapp", false).apply();

                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }



        try {
            // Each scheduler checks its own preference flag, so calling all three on every launch
            // queues work only when needed. premiumTaken then records whether any of the four paid
            // flags is set.
            scheduleNewPremiumNotify();
            schedulePremiumEveningNotify();
            scheduleStreakNotify();

            if (getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getBoolean("purchased", false) || getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getBoolean("monthlySubscribed", false) || getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getBoolean("sixMonthSubscribed", false) || getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getBoolean("ConsumablePremiumFullApp", false)) {
                getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("premiumTaken", true).apply();
            } else {
                getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("premiumTaken", false).apply();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }



        // Second half of the promoOneTime handoff below. A saved TempAppOpenedtime means the
        // previous onCreate stashed the real launch count; it is put back into appOpenedtime and
        // the stash is reset to 0.
        int tempAppTime = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getInt("TempAppOpenedtime", 0);
        if (tempAppTime != 0) {

            Log.d("deeplinkCheck", "fromPromoOneTime- appOpenedTime " + getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getInt("appOpenedtime", 0));
            int tempAppOpenedTime = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getInt("TempAppOpenedtime", 1);
            getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putInt("appOpenedtime", tempAppOpenedTime).apply();
            getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putInt("TempAppOpenedtime", 0).apply();
        }

        Uri data = getIntent().getData();
        if (data != null) {
            String host = data.getHost();
            String path = data.getPath();
            Log.d("deeplinkCheck", "host: " + host + " , path: " + path);
            // promoOneTime stashes the launch count in TempAppOpenedtime, sets appOpenedtime to 1,
            // and relaunches MainActivity with fromPromoOneTime, which marks the one-time offer as
            // pending; the relaunched onCreate restores the count above. finish only schedules
            // this instance to close, so the rest of this onCreate still runs.
            if (path != null && path.equals("/promoOneTime")) {
                Log.d("deeplinkCheck", "deeplink path matches: ");


                int temp = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getInt("appOpenedtime", 1);
                getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putInt("appOpenedtime", 1).apply();
                getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putInt("TempAppOpenedtime", temp).apply();


                Intent startIntentTemp = new Intent(MainActivity.this, MainActivity.class);

                startIntentTemp.putExtra("fromPromoOneTime", true);
                startActivity(startIntentTemp);
                finish();
            } else if (path != null && path.equals("/privacyPage")) {
                Log.d("deeplinkCheck", "deeplink path matches: ");
                Intent startIntentTemp = new Intent(MainActivity.this, PrivacyAndTerms.class);

                startIntentTemp.putExtra("privacy", "privacy");
                startActivity(startIntentTemp);
            }
        }


        Log.d("deeplinkCheck", "appOpenedtime " + getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getInt("appOpenedtime", 0));

        try {
            // enterFreeOnboarding marks that the app has been opened. The two premium-intro extras
            // only log which notification led here.
            boolean enterApp = getIntent().getBooleanExtra("enterFreeOnboarding", false);
            if (enterApp) {
                getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("appOpened", true).apply();
            }

            boolean fromNotificationIntent = getIntent().getBooleanExtra("fromEnterPremiumIntro", false);

            if (fromNotificationIntent) {
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("language", Locale.getDefault().getLanguage());
                    bundle.putString("fromEnterPremium", "Intro");
                    FirebaseAnalytics.getInstance(this).logEvent("NotificationfromPremium", bundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.d("enterintroPage", "fromEnterPremiumIntro");

            }

            boolean fromNotificationHome = getIntent().getBooleanExtra("fromEnterPremiumHome", false);

            if (fromNotificationHome) {

                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("language", Locale.getDefault().getLanguage());
                    bundle.putString("fromEnterPremium", "Home");
                    FirebaseAnalytics.getInstance(this).logEvent("NotificationfromPremium", bundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.d("enterintroPage", "fromEnterPremiumHome");

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            WorkManager.getInstance(this).cancelAllWorkByTag("NotBuyLastPageIntro");
            WorkManager.getInstance(this).cancelAllWorkByTag("NotBuyLastPageHome");
            WorkManager.getInstance(this).cancelAllWorkByTag("notEnterLastPage");

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Looked up from the host fragment in the layout. The tab changes below and
            // onBackPressed navigate through this controller.
            navController = Navigation.findNavController(this, R.id.main_content_fragment);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d("isphone", "" + getResources().getBoolean(R.bool.is_phone));
        // The drawer toggle has no toolbar and exists only on layouts that are not phones, so
        // drawerLayout stays null on phones.
        if (!isPhone) {
            drawerLayout = findViewById(R.id.drawer_layout);
            drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, null, R.string.navigation_drawer_open, R.string.navigation_drawer_close);

            drawerLayout.addDrawerListener(drawerToggle);
            drawerToggle.syncState();

        }

        try {
            // free users of most apps randomly get the premium navigation bar
            int randNum = !getPackageName().equals("academy.learn.piano") && !getPackageName().equals("learn.crafts.diy.arts") && !getPackageName().equals("meditate.sleep.relax.app") && !getPackageName().equals("animedrawing.tutorial.stepbystep") && !getPackageName().equals("baby.led.weaning.cookbook") && !getPackageName().equals("learn.all.anime.drawing") && !getPackageName().equals("com.ixnonor.hairstyles") && !getPackageName().equals("men.hairstyle.haircut") && !getPackageName().equals("beauty.skin.care.app") ? new Random().nextInt(3) : 0;
            // Free users, meaning none of the four paid flags is set, see the premium menu variant
            // when randNum is 1 or 2: two chances in three per launch for packages outside the
            // list above. Listed packages get 0 and never see it. The premium variant hides the
            // keto and default menus.
            if (!getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getBoolean("purchased", false) && !getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getBoolean("monthlySubscribed", false) && !getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getBoolean("sixMonthSubscribed", false) && (!getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getBoolean("ConsumablePremiumFullApp", false) && randNum != 0)) {

                bottomNav = findViewById(R.id.nav_view_premium);
                navView = findViewById(R.id.navigation_view_premium);

                Log.d("fwefwea", "when premium isPhone: " + isPhone);
                if (isPhone) {
                    bottomNav.setVisibility(View.VISIBLE);
                } else {
                    navView.setVisibility(View.VISIBLE);
                }
                try {
                    if (isPhone) {
                        findViewById(R.id.nav_view_keto).setVisibility(View.GONE);
                        findViewById(R.id.nav_view).setVisibility(View.GONE);
                    } else {
                        findViewById(R.id.navigation_view_keto).setVisibility(View.GONE);
                        findViewById(R.id.navigation_view).setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            } else {


                // Menu variant by package group: athul for the four packages in this test, baby
                // for the baby package, sparkle for the four packages named in the inner else-if,
                // and keto for all others. Each shows only the bar or drawer that matches isPhone.
                // The community item is removed unless the stored showNewAndHot flag is true, and
                // here it defaults to false.
                if (!getPackageName().equals("academy.learn.piano") && !getPackageName().equals("learn.crafts.diy.arts") && !getPackageName().equals("meditate.sleep.relax.app") && !getPackageName().equals("animedrawing.tutorial.stepbystep")) {
                    if (getPackageName().equals("baby.led.weaning.cookbook")) {
                        bottomNav = findViewById(R.id.nav_view_baby);
                        navView = findViewById(R.id.navigation_view_baby);
                        if (isPhone) {
                            bottomNav.setVisibility(View.VISIBLE);
                        } else {
                            navView.setVisibility(View.VISIBLE);
                        }
                        // Baby variant: the babyLed item is kept only for English.
                        if (!getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en").equals("en")) {
                            if (isPhone) {
                                bottomNav.getMenu().removeItem(R.id.babyLed);
                            } else {
                                navView.getMenu().removeItem(R.id.babyLed);
                            }

                        }

                        if (!getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getBoolean("showNewAndHot", false)) {
                            if (isPhone) {
                                bottomNav.getMenu().removeItem(R.id.communityFragment);
                            } else {
                                navView.getMenu().removeItem(R.id.communityFragment);
                            }

                        }
                        Log.d("fwefwea", "babyled view");
                    } else if (!getPackageName().equals("learn.all.anime.drawing") && !getPackageName().equals("beauty.skin.care.app") && !getPackageName().equals("com.ixnonor.hairstyles") && !getPackageName().equals("men.hairstyle.haircut")) {
                        bottomNav = findViewById(R.id.nav_view_keto);
                        navView = findViewById(R.id.navigation_view_keto);

                        if (isPhone) {
                            bottomNav.setVisibility(View.VISIBLE);
                        } else {
                            navView.setVisibility(View.VISIBLE);

                        }
                        if (!getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getBoolean("showNewAndHot", false)) {
                            if (isPhone) {
                                bottomNav.getMenu().removeItem(R.id.communityFragment);
                            } else {
                                navView.getMenu().removeItem(R.id.communityFragment);
                            }

                        }
                        Log.d("fwefwea", "keto view");
                    } else {
                        bottomNav = findViewById(R.id.nav_view_sparkle);
                        navView = findViewById(R.id.navigation_view_sparkle);
                        if (isPhone) {
                            bottomNav.setVisibility(View.VISIBLE);
                        } else {
                            navView.setVisibility(View.VISIBLE);
                        }
                        Log.d("itemName", "bottom navigation view");
                        Log.d("fwefwea", "babyled view");
                    }


                } else {
                    try {
                        bottomNav = findViewById(R.id.nav_view_athul);
                        navView = findViewById(R.id.navigation_view_athul);
                        if (isPhone) {
                            bottomNav.setVisibility(View.VISIBLE);
                        } else {
                            navView.setVisibility(View.VISIBLE);
                        }
                        if (!getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getBoolean("showNewAndHot", false)) {
                            if (isPhone) {
                                bottomNav.getMenu().removeItem(R.id.communityFragment);
                            } else {
                                navView.getMenu().removeItem(R.id.communityFragment);
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // The default menu is hidden whichever variant was chosen in this branch.
                try {

                    if (isPhone) {
                        findViewById(R.id.nav_view).setVisibility(View.GONE);
                    } else {
                        findViewById(R.id.navigation_view).setVisibility(View.GONE);
                    }
                    if (!getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getBoolean("showNewAndHot", false)) {
                        if (isPhone) {
                            bottomNav.getMenu().removeItem(R.id.communityFragment);
                        } else {
                            navView.getMenu().removeItem(R.id.communityFragment);
                        }

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }


            }

            // Runs only after bottomNav and navView point at the chosen variant, because it binds
            // those fields to the nav controller.
            setUpNavigation();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Only the three listed packages keep the search item.
            if (getPackageName().equals("com.ixnonor.beautyvideos") || getPackageName().equals("com.ixnonor.crafts") || getPackageName().equals("com.ixnonor.hairstyles")) {


            } else {
                if (isPhone) {
                    bottomNav.getMenu().removeItem(R.id.searchFragment2);
                } else {
                    navView.getMenu().removeItem(R.id.searchFragment2);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Start tab per package. The four-package group opens on dietListFragment and loses
            // the newTrackHomeFragment item, and the baby package opens on babyLed. Other packages
            // drop the course item when courseLangs does not contain the current language.
            // courseLangs is filled by fetchCourseList, which runs later in this method, so a
            // change shows up on the next launch.
            if (getPackageName().equals("academy.learn.piano") || getPackageName().equals("learn.crafts.diy.arts") || getPackageName().equals("meditate.sleep.relax.app") || getPackageName().equals("animedrawing.tutorial.stepbystep")) {
                bottomNav.setSelectedItemId(R.id.dietListFragment);
                navView.getMenu().findItem(R.id.dietListFragment).setChecked(true);
                if (isPhone) {
                    bottomNav.getMenu().removeItem(R.id.newTrackHomeFragment);
                } else {
                    navView.getMenu().removeItem(R.id.newTrackHomeFragment);
                }

                navController.navigate(R.id.dietListFragment, null);

            } else if (getPackageName().equals("baby.led.weaning.cookbook")) {
                Log.d("fwefwea", "babyled");
                bottomNav.setSelectedItemId(R.id.babyLed);
                navView.getMenu().findItem(R.id.babyLed).setChecked(true);

                navController.navigate(R.id.babyLed, null);
            } else if (!getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("courseLangs", "").contains(getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"))) {
                if (isPhone) {
                    bottomNav.getMenu().removeItem(R.id.dietListFragment);
                } else {
                    navView.getMenu().removeItem(R.id.dietListFragment);
                }

            }

            Log.d("OpeningPage", "" + getIntent().getBooleanExtra("showCalorieTracker", false));
            // showCalorieTracker opens NewAIActivity on its AI page on top of the main screen.
            if (getIntent().getBooleanExtra("showCalorieTracker", false)) {

                try {
                    Log.d("OpeningPage", "main actviity");

                    Intent intent = new Intent(MainActivity.this, NewAIActivity.class);
                    intent.putExtra("openAIPage", true);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }



        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            FirebaseAnalytics.getInstance(this).logEvent("Reached_Mainactivity", null);
        } catch (Exception e) {
            e.printStackTrace();
        }



        // For users on a non-English language, and for a long list of packages, the search item is
        // removed. The article item is kept only for a few language and package pairs: the switch
        // names two packages with their allowed languages, and every other package loses the item.
        if (!getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en").equals("en") || getPackageName().equals("com.recipes.cookingvideos") || getPackageName().equals("learn.instruments.free") || getPackageName().equals("korean.skin.care.face.routine") || getPackageName().equals("rstream.scarf.hijabs") || getPackageName().equals("learn.languages.free") || getPackageName().equals("songs.music.videos.stream") || getPackageName().equals("live.stream.games.esports") || getPackageName().equals("gameplay.guides.reviews.tips") || getPackageName().equals("sing.songs.learn.singing") || getPackageName().equals("violin.learning.lessons.beginners") || getPackageName().equals("comics.manga.reviews.toon") || getPackageName().equals("men.grooming.tips.skincare") || getPackageName().equals("manga.comics.music.toon") || getPackageName().equals("speak.spanish.learning.apps") || getPackageName().equals("learn.drawing.tattoos") || getPackageName().equals("outfit.planner.ideas.fashion") || getPackageName().equals("short.hairstyles.steps") || getPackageName().equals("diy.recycled.craft.ideas") || getPackageName().equals("cocktails.mixed.drinks") || getPackageName().equals("com.ixnonor.travel") || getPackageName().equals("watch.memes.funny.videos") || getPackageName().equals("book.summaries.read.novel") || getPackageName().equals("draw.anime.girl.ideas") || getPackageName().equals("car.racing.videos.bike") || getPackageName().equals("learn.draw.princess.step") || getPackageName().equals("speak.learn.french.apps") || getPackageName().equals("guided.meditation.for.work") || getPackageName().equals("app.guided.meditation.focus") || getPackageName().equals("com.ixnonor.booksummaries") || getPackageName().equals("speak.learn.korean.apps") || getPackageName().equals("ketorecipes.vegetarian") || getPackageName().equals("learn.magic.tricks") || getPackageName().equals("learn.japanese.language.speak") || getPackageName().equals("salad.recipes.weightloss") || getPackageName().equals("yoga.weightloss.workout") || getPackageName().equals("funny.animal.videos") || getPackageName().equals("healthy.recipes.mealplans") || getPackageName().equals("jump.rope.training") || getPackageName().equals("kitty.funny.cat.videos") || getPackageName().equals("dance.weightloss.workout") || getPackageName().equals("learn.english.speaking.today") || getPackageName().equals("tasty.cake.recipe.book") || getPackageName().equals("dance.workouts.cardio.aerobic") || getPackageName().equals("low.carb.weightloss.plan") || getPackageName().equals("aerobics.workout.weightloss") || getPackageName().equals("workout.for.women.female.fitness") || getPackageName().equals("com.ixnonor.crockpotrecipes") || getPackageName().equals("home.diy.idea") || getPackageName().equals("easyworkout.workoutforwomen.homegym.beginnerexercise") || getPackageName().equals("summaries.self.help.books") || getPackageName().equals("comics.toon.superheros.daily") || getPackageName().equals("draw.glow.mandalas") || getPackageName().equals("learn.crafts.diy.arts") || getPackageName().equals("com.ixnonor.lifehacks")) {
            try {
                if (isPhone) {
                    bottomNav.getMenu().removeItem(R.id.searchFragment2);
                } else {
                    navView.getMenu().removeItem(R.id.searchFragment2);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                switch (getPackageName()) {
                    case "com.ixnonor.ketorecipes":
                        if (getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en").equals("ar") || getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en").equals("ru") || getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en").equals("fr") || getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en").equals("es") || getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en").equals("pl")) {
                        } else {
                            if (isPhone) {
                                bottomNav.getMenu().removeItem(R.id.articleRead);
                            } else {
                                navView.getMenu().removeItem(R.id.articleRead);
                            }

                        }
                        break;
                    case "learn.all.anime.drawing":
                        if (getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en").equals("ar") || getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en").equals("th") || getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en").equals("fr")) {
                        } else {
                            if (isPhone) {
                                bottomNav.getMenu().removeItem(R.id.articleRead);
                            } else {
                                navView.getMenu().removeItem(R.id.articleRead);
                            }

                        }
                        break;
                    default:
                        if (isPhone) {
                            bottomNav.getMenu().removeItem(R.id.articleRead);
                        } else {
                            navView.getMenu().removeItem(R.id.articleRead);
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        try {
            // The grouping item stays only when groupingDatas holds JSON with a home.groups array
            // of at least one entry. An empty string or missing keys remove it. Unparsable JSON
            // throws before any removal, so the item stays.
            if (getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("groupingDatas", "").equals("")) {
                if (isPhone) {
                    bottomNav.getMenu().removeItem(R.id.groupingFragment);
                } else {
                    navView.getMenu().removeItem(R.id.groupingFragment);
                }

            } else {
                JSONObject remoteJSONList = new JSONObject(getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("groupingDatas", ""));
                if (remoteJSONList.has("home")) {
                    JSONObject homeJSON = remoteJSONList.getJSONObject("home");
                    if (homeJSON.has("groups")) {
                        if (homeJSON.getJSONArray("groups").length() > 0) {
                        } else {
                            if (isPhone) {
                                bottomNav.getMenu().removeItem(R.id.groupingFragment);
                            } else {
                                navView.getMenu().removeItem(R.id.groupingFragment);
                            }

                        }
                    } else {
                        if (isPhone) {
                            bottomNav.getMenu().removeItem(R.id.groupingFragment);
                        } else {
                            navView.getMenu().removeItem(R.id.groupingFragment);
                        }

                    }
                } else {
                    if (isPhone) {
                        bottomNav.getMenu().removeItem(R.id.groupingFragment);
                    } else {
                        navView.getMenu().removeItem(R.id.groupingFragment);
                    }

                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        if (getIntent().getBooleanExtra("fromCourseSelect", false)) {
            bottomNav.setSelectedItemId(R.id.dietListFragment);
            // the selection above has already opened the tab: single top adds no second entry
            navController.navigate(R.id.dietListFragment, null, new NavOptions.Builder().setLaunchSingleTop(true).build());
            navView.getMenu().findItem(R.id.dietListFragment).setChecked(true);
            Log.d("afawefaw", "inside bottom");
        }

        try {

            // Any of three intent extras can reopen the one-time offer, even after
            // oneTimeOfferPending was cleared earlier in this process.
            if (getIntent().getBooleanExtra("fromOneTimeNotifiacation", false)) {
                oneTimeOfferPending = true;
            }

            if (getIntent().getBooleanExtra("fromOneTimeArticle", false)) {
                oneTimeOfferPending = true;
            }

            if(getIntent().getBooleanExtra("fromPromoOneTime",false)){
                oneTimeOfferPending = true;
            }

            // appOpenedtime counts launches for the offer and premium rules below; total_appload
            // counts launches for the premium-dialog rotation. Both increase on every onCreate
            // that reaches this point.
            int counter = getSharedPreferences(getPackageName(), MODE_PRIVATE).getInt("appOpenedtime",0);
            counter = counter + 1;
            getSharedPreferences(getPackageName(),MODE_PRIVATE).edit().putInt("appOpenedtime",counter).apply();
            getSharedPreferences(getPackageName(),MODE_PRIVATE).edit().putInt("total_appload",getSharedPreferences(getPackageName(),MODE_PRIVATE).getInt("total_appload",0) + 1).apply();

            // The offer flow needs a pending offer, a network connection, introductoryshow already
            // set, and no premiumapp flag.
            if (oneTimeOfferPending && isNetworkAvailable(this) && getSharedPreferences(this.getPackageName(), MODE_PRIVATE).getBoolean("introductoryshow", false) && !getSharedPreferences(this.getPackageName(), MODE_PRIVATE).getBoolean("premiumapp", false)) {



                Log.d("calendartime", "morning data is " + getSharedPreferences(getPackageName(),MODE_PRIVATE).getInt("appOpenedtime",0) + " the data : " + getString(R.string.premium_discount));

                // Callback handed to OneTimeHelper. It starts a new MainActivity and always
                // finishes this one, even if the start throws.
                OneTimeCallbacks.ContextListener contextListener = new OneTimeCallbacks.ContextListener() {
                    @Override
                    public void onContext(Context context) {
                        try {

                            Intent startIntent = new Intent(context, MainActivity.class);
                            startActivity(startIntent);
                            startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            finish();
                        }

                    }
                };

                // Callback handed to OneTimeHelper. When notification permission is not granted,
                // it sets an alarm that repeats daily, starting now, aimed at the sendNotification
                // receiver. Because of the fixed request code and FLAG_UPDATE_CURRENT, repeated
                // calls replace one alarm rather than stacking new ones.
                PremiumOneTime.NotifyListener notifyListener = new PremiumOneTime.NotifyListener() {
                    @Override
                    public void onNotify() {
                        try {
                            Log.d("calendartime", "sendOneTimeNotification is inside listener ");
                            if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                                Calendar c = Calendar.getInstance();
                                Log.d("calendartime", "morning " + c.getTimeInMillis() + " , " + c.getTime());
                                Intent intent1 = new Intent(MainActivity.this, sendNotification.class);
                                intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                PendingIntent pendingIntent = PendingIntent.getBroadcast(MainActivity.this, 106, intent1, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                                AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
                                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
                            }
                        } catch (Exception e){
                            e.printStackTrace();
                        }

                    }
                };




                try {

                    // The offer opens only when the incremented counter is 1, 2 or 5; counts of 3,
                    // 4 and 6 or more do nothing. OneTimeHelper starts with both callbacks, then
                    // PremiumOneTime opens with a fixed packageId extra and the source flags
                    // copied from the launch intent.
                    if (counter >= 3 && counter != 5) {
                    } else {
                        Log.d("deeplinkCheck", "fromPromoOneTime- ontop appOpenedTime " + getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getInt("appOpenedtime", 0));


                        Intent intent = new Intent(MainActivity.this, MainActivity.class);

                        OneTimeHelper helper = new OneTimeHelper();

                        helper.start(getPackageName(),notifyListener,MainActivity.this,contextListener);

                        intent = new Intent(MainActivity.this, PremiumOneTime.class);
                        intent.putExtra("packageId", "keto.weightloss.diet.plan");


                        if (getIntent().getBooleanExtra("fromOneTimeNotifiacation", false)) {
                            intent.putExtra("fromOneTimeNotifiacation", true);
                        }

                        if (getIntent().getBooleanExtra("fromOneTimeArticle", false)) {
                            intent.putExtra("fromOneTimeArticle", true);
                        }

                        startActivity(intent);

                        try {
                            Bundle bundle = new Bundle();
                            bundle.putString("language", getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
                            FirebaseAnalytics.getInstance(this).logEvent("oneTimeNotificationOpened", bundle);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        } catch (Exception e) {

            e.printStackTrace();
        }



        try {
            // Once introductoryshow is set, the static offer switch is cleared for the rest of the
            // process, so only the intent extras above can reopen the offer.
            if (getSharedPreferences(this.getPackageName(), MODE_PRIVATE).getBoolean("introductoryshow", false)) {
                oneTimeOfferPending = false;
            }
        } catch (Exception e){
            e.printStackTrace();
        }

        currentPackage = getPackageName();
        try {
            if (getIntent().hasExtra("link")) {
                deepLink = getIntent().getStringExtra("link");
            }
            Log.d("shareitems",deepLink + " is link ");
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            if (getIntent().hasExtra("tag")) {
                String tag = getIntent().getStringExtra("tag");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            // prefs can be used from here on. The billing callbacks, SplashTask, loadPremiumPrice
            // and the language fetches all read it.
            prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {

            // enablePendingPurchases lets the library deliver purchases in the PENDING state,
            // which handlePurchase answers with its pending dialog. Once the connection succeeds,
            // owned purchases are restored and the price is loaded.
            billingClient = BillingClient.newBuilder(this).enablePendingPurchases().setListener(this).build();

            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingServiceDisconnected() {
                }

                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        try {
                            queryPurchases();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            loadPremiumPrice();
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
            createNotificationChannels();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Tracker tracker = null;
        try {
            tracker = (( AnalyticsApplication ) getApplication()).getTracker();
        } catch (Exception e) {
            e.printStackTrace();
        }



        try {
            analytics = FirebaseAnalytics.getInstance(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Created only when null. Everything from fetchAppLanguages onward uses it, and init
            // runs on every onCreate.
            if (appRequestHelper == null) {
                appRequestHelper = new AppUtils(this, tracker, analytics);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            appRequestHelper.init();
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            fetchAppLanguages();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            GroupingFragment.fetchAtStart(this, appRequestHelper);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // With no cached courseVisibility, the list is fetched on every online launch. Once a
            // value is cached, it is fetched only on the first online launch of each calendar day.
            if (isNetworkAvailable(MainActivity.this) ) {
                if (!getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("courseVisibility", "").equals("")) {

                    Date currentDate = Calendar.getInstance().getTime();

                    SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
                    String formattedDate = df.format(currentDate);
                    String seedValue = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("CourseVisibleSeed", "");

                    // refresh the course list at most once a day
                    if (!seedValue.equals(formattedDate)) {

                        getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putString("CourseVisibleSeed", formattedDate).apply();
                        fetchCourseList();
                    }
                } else {
                    fetchCourseList();
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            if (isNetworkAvailable(MainActivity.this)) {
                // Only one package fetches this extra language list. The package name in the URL
                // is fixed inside fetchLanguages.
                switch (getPackageName()) {
                    case "learn.dance.move.step":
                        fetchLanguages();
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Topic subscriptions run once per install, guarded by subscribed. They cover the two
            // shared topics, a package_language topic saved in subscribedTopic, a sim_ country
            // topic and AppUtils.customTopic, and the bare package topic is unsubscribed. With
            // package p and language fr, the saved topic is p_fr.
            if (!prefs.getBoolean("subscribed", false)) {
                String subscribeTopic = "";
                FirebaseMessaging.getInstance().subscribeToTopic("all");
                FirebaseMessaging.getInstance().subscribeToTopic("apppromotion");
                subscribeTopic = getPackageName() + "_" + prefs.getString("languageset", "en");
                FirebaseMessaging.getInstance().subscribeToTopic(subscribeTopic);
                prefs.edit().putString("subscribedTopic", subscribeTopic).apply();
                FirebaseMessaging.getInstance().unsubscribeFromTopic(getPackageName());
                String simcountry = "sim_" + AppUtils.simCountry;
                FirebaseMessaging.getInstance().subscribeToTopic(simcountry);

                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("subscribed", true);
                editor.apply();
                String customTopic = String.valueOf(AppUtils.customTopic);
                FirebaseMessaging.getInstance().subscribeToTopic(customTopic);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Purchases are also restored from the billing setup callback above, once the
            // connection reports OK.
            queryPurchases();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            AppUtils.trackEvent("Main Activity", "started", "", true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            String homeFrag = getIntent().getStringExtra("home");
        } catch (Exception e) {
            e.printStackTrace();
        }



        try {
            // Start routing from the deep link, first match wins. A tapped link goes through
            // handleDeepLink. Otherwise path fragments choose an article, course, home, article
            // page, consumable offer, community screen, tag, category or video. Any other
            // deeplinks.example link goes to handleDeepLink with tag push. Reordering the tests
            // would change which branch a link reaches.
            if (deepLink != null && getIntent().getBooleanExtra("linkTapped", false)) {
                // a link tapped in a page the app shows opens as it does on the home page
                handleDeepLink(deepLink, "", MainActivity.this);
            } else if (deepLink != null && deepLink.contains("/articles")) {
                openArticle("", true);
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("language", getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
                    FirebaseAnalytics.getInstance(MainActivity.this).logEvent("notificationArticlesOpened", bundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }  else if (deepLink != null && deepLink.contains("/courses/")) {
                // The course tab opens only if courseLangs lists the current language; otherwise
                // the home tab opens instead.
                if (getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("courseLangs", "").contains(getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"))) {
                    bottomNav.setSelectedItemId(R.id.dietListFragment);
                    navView.getMenu().findItem(R.id.dietListFragment).setChecked(true);
                    navController.navigate(R.id.dietListFragment, null);

                    try {
                        Bundle bundle = new Bundle();
                        bundle.putString("language", getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
                        FirebaseAnalytics.getInstance(MainActivity.this).logEvent("notificationCourseOpened", bundle);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    bottomNav.setSelectedItemId(R.id.newTrackHomeFragment);
                    navView.getMenu().findItem(R.id.newTrackHomeFragment).setChecked(true);
                    navController.navigate(R.id.newTrackHomeFragment, null);

                    try {
                        Bundle bundle = new Bundle();
                        bundle.putString("language", getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
                        FirebaseAnalytics.getInstance(MainActivity.this).logEvent("notificationHomePageOpened", bundle);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (deepLink != null && deepLink.contains("/homePage")) {
                bottomNav.setSelectedItemId(R.id.newTrackHomeFragment);
                navView.getMenu().findItem(R.id.newTrackHomeFragment).setChecked(true);
                navController.navigate(R.id.newTrackHomeFragment, null);

                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("language", getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
                    FirebaseAnalytics.getInstance(MainActivity.this).logEvent("notificationHomePageOpened", bundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (deepLink != null && deepLink.contains("/PageArticle")) {
                bottomNav.setSelectedItemId(R.id.articleRead);
                navView.getMenu().findItem(R.id.articleRead).setChecked(true);
                navController.navigate(R.id.articleRead, null);

                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("language", getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
                    FirebaseAnalytics.getInstance(MainActivity.this).logEvent("notificationArticlPageOpened", bundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (deepLink != null && deepLink.contains("/fullAppConsumable")) {

                // On a launch link, /fullAppConsumable shows the premium dialog instead of
                // starting the purchase directly, as handleDeepLink does for the same path.
                showPremiumDialog();
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("language", getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
                    FirebaseAnalytics.getInstance(MainActivity.this).logEvent("fullAppConsumableDeeplink", bundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (deepLink != null && deepLink.contains("/article/")) {


                String articleId = "";
                try {
                    // The article id is everything after the first article/; an empty or missing
                    // id opens the article list instead.
                    String[] articleList = deepLink.split("article/");
                    articleId = articleList[1];
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (articleId != null && !articleId.isEmpty()) {
                    openArticle(articleId, true);
                } else {
                    openArticle("", true);
                }
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("language", getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
                    FirebaseAnalytics.getInstance(MainActivity.this).logEvent("notificationArticleOpened", bundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if(deepLink != null && deepLink.contains("/hotAndNew")){
                try{
                    // hotAndNew opens CommunityActivity on top of the main screen.
                    Intent intent = new Intent(this, CommunityActivity.class);
                    startActivity(intent);
                } catch(Exception e){
                    e.printStackTrace();
                }
            } else if (deepLink != null && !deepLink.isEmpty() && deepLink.contains("deeplinks.example")) {

                if (deepLink.contains("/tags")) {

                    // The text after /tags/ is URL-decoded and used as both code and name, and
                    // tagged true marks it as a tag list. A link with nothing after the marker
                    // throws on index 1 and is logged.
                    String[] tagsList = deepLink.split("/tags/");
                    String tag = URLDecoder.decode(tagsList[1]);
                    showAdThenOpen(tag, tag, true, true);

                    try {
                        Bundle bundle = new Bundle();
                        bundle.putString("language", getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
                        FirebaseAnalytics.getInstance(MainActivity.this).logEvent("notificationTagsOpened", bundle);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (deepLink.contains("/category")) {

                    // Same as tags, but with tagged false. /tags is tested first, so a link
                    // containing both markers is handled as a tag.
                    String[] tagsList = deepLink.split("/category/");
                    String tag = URLDecoder.decode(tagsList[1]);
                    showAdThenOpen(tag, tag, false, true);

                    try {
                        Bundle bundle = new Bundle();
                        bundle.putString("language", getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
                        FirebaseAnalytics.getInstance(MainActivity.this).logEvent("notificationCategoryOpened", bundle);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (deepLink.contains("/video")) {
                    // The decoded text after /video/ is parsed by VideoItem into code, title and
                    // channel, and the player opens directly in SecondMainActivity with no ad
                    // step.
                    String[] videoList = deepLink.split("/video/");
                    String actualTag = URLDecoder.decode(videoList[1]);

                    try {
                        VideoItem item = new VideoItem();
                        item.parse(actualTag);
                        Intent intent = new Intent(this, SecondMainActivity.class);
                        intent.putExtra("playerfragment", true);
                        intent.putExtra("code", item.getCode());
                        intent.putExtra("title", item.getTitle());
                        intent.putExtra("channel", item.getChannel());
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {

                    // Any other deeplinks.example link goes to handleDeepLink with tag push, which
                    // becomes the title of a webview page unless catdisplayname replaces it.
                    handleDeepLink(deepLink, "push", MainActivity.this);
                    try {
                        Bundle bundle = new Bundle();
                        bundle.putString("language", getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
                        FirebaseAnalytics.getInstance(MainActivity.this).logEvent("notificationDeeplinkOpened", bundle);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (deepLink != null && deepLink.contains("http://recipes.example/openurl2/")) {
                // Old-style openurl2 links on the recipes.example host are rewritten to
                // deeplinks.example by handleDeepLink itself.
                handleDeepLink(deepLink, "", MainActivity.this);

                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("language", getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
                    FirebaseAnalytics.getInstance(MainActivity.this).logEvent("notificationDeeplinkOpened", bundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            Log.d("total_appload", "" + getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getInt("total_appload", 1));
            // Launch-time dialog choice. It is skipped when the app was opened from the one-time
            // notification, on the second counted launch, or with any deep link. Free users get
            // showPremiumDialog on every third total launch (total_appload 3, 6, 9) while
            // showSevenDayFullAppConsumable is true; otherwise the splash flow runs.
            if ((!getIntent().getBooleanExtra("fromOneTimeNotifiacation", false) && getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getInt("appOpenedtime", 0) != 2) && (deepLink == null || deepLink.isEmpty())) {

                if (!getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getBoolean("purchased", false) && !getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getBoolean("monthlySubscribed", false) && !getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getBoolean("sixMonthSubscribed", false) && !getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getBoolean("ConsumablePremiumFullApp", false) && getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getInt("total_appload", 1) % 3 == 0 && getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getBoolean("showSevenDayFullAppConsumable", true)) {
                    try {
                        Bundle bundle = new Bundle();
                        bundle.putString("language", getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
                        FirebaseAnalytics.getInstance(MainActivity.this).logEvent("fullAppPopupShowed", bundle);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    showPremiumDialog();
                } else {
                    // the splash dialog is fetched once per process, only on the start page
                    try {
                        switch (getPackageName()) {
                            case "baby.led.weaning.cookbook":
                                // Uses the same tab test as the image callback in SplashTask.
                                // splashShown is set right after the task starts, so a failed
                                // fetch still counts as shown for this process.
                                if (!splashShown && (bottomNav.getSelectedItemId() == R.id.newHome || bottomNav.getSelectedItemId() == R.id.babyLed || navView.getMenu().findItem(R.id.newHome).isChecked() || navView.getMenu().findItem(R.id.babyLed).isChecked())) {
                                    new SplashTask().execute();
                                    splashShown = true;
                                }
                                break;
                            case "animedrawing.tutorial.stepbystep":
                            case "academy.learn.piano":
                            case "learn.crafts.diy.arts":
                            case "meditate.sleep.relax.app":
                                if (!splashShown && (bottomNav.getSelectedItemId() == R.id.newHome || bottomNav.getSelectedItemId() == R.id.dietListFragment || navView.getMenu().findItem(R.id.newHome).isChecked() || navView.getMenu().findItem(R.id.dietListFragment).isChecked())) {
                                    new SplashTask().execute();
                                    splashShown = true;
                                }
                                break;
                            default:
                                if (!splashShown && (bottomNav.getSelectedItemId() == R.id.newHome || navView.getMenu().findItem(R.id.newHome).isChecked())) {
                                    new SplashTask().execute();
                                    splashShown = true;
                                }
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                Log.d("notshowingsplash", "true " + getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getInt("appOpenedtime", 0));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }




        try {

            String premiumSource = "";

            if (getIntent().getStringExtra("fromCardView") != null) {

                premiumSource = getIntent().getStringExtra("fromCardView");


            }

            // Premium onboarding opens for free users on an even launch count above 2 (4, 6, 8 and
            // so on) or when launched with fromCardNotifyPremium, unless the link points at the
            // article page. The count test and the card-source test are combined with OR first,
            // and the remaining conditions must all hold as well.
            if ((getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getInt("appOpenedtime", 0) > 2 && getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getInt("appOpenedtime", 0) % 2 == 0 || premiumSource.equals("fromCardNotifyPremium")) && (!getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getBoolean("purchased", false) && !getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getBoolean("monthlySubscribed", false) && !getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getBoolean("sixMonthSubscribed", false) && !getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getBoolean("ConsumablePremiumFullApp", false)) && !deepLink.contains("/PageArticle")) {
                TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                String countryCodeValue = manager.getSimCountryIso();
                Intent intent = new Intent(this, OnBoardingMainActivity.class);

                String premiumCountries = "us, fr, de, gb, pl, it, nl, ch, ca, au, be, in, es, br, mx, jp, ro";
                // Country membership is a substring test of the SIM's ISO code against a
                // comma-separated list. Listed countries pick one of three sources with equal
                // odds. Other countries use nextInt(5): 0 and 1 have one chance in five each, and
                // the last branch has three in five.
                if (premiumCountries.contains(countryCodeValue)) {
                    Random randomGenerator = new Random();
                    int randInt = randomGenerator.nextInt(3);
                    if (randInt == 0) {
                        getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putString("PremiumBuyFrom", "PremiumBuyFromOpenApp").apply();
                        intent.putExtra("fromCardView", "fromCardRibson");
                    } else if (randInt == 1) {
                        getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putString("PremiumBuyFrom", "PremiumBuyFromNotifyPremium").apply();
                        intent.putExtra("fromCardView", "fromCardNotifyPremium");
                    } else {
                        getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putString("PremiumBuyFrom", "PremiumBuyFromRibson").apply();
                        intent.putExtra("fromCardView", "fromCardView");
                    }
                } else {

                    Random randomGenerator = new Random();
                    int randInt = randomGenerator.nextInt(5);
                    if (randInt == 0) {
                        getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putString("PremiumBuyFrom", "PremiumBuyFromRibson").apply();
                        intent.putExtra("fromCardView", "fromCardRibson");
                    } else if (randInt == 1) {
                        getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putString("PremiumBuyFrom", "PremiumBuyFromNotifyPremium").apply();
                        intent.putExtra("fromCardView", "fromCardView");
                    } else {
                        getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putString("PremiumBuyFrom", "PremiumBuyFromOpenApp").apply();
                        intent.putExtra("fromCardView", "fromCardNotifyPremium");
                    }

                }


                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks the instance as destroyed, cancels appRequestHelper's queued requests and sets
     * AppState.restartMode to 1 before the activity is torn down.
     */
    @Override
    protected void onDestroy() {
        try {
            destroyed = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            appRequestHelper.requestQueue.cancelAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            AppState.restartMode = 1;
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }

    /**
     * Dismisses a showing splash dialog, and setting isPaused stops a pending image callback from
     * showing it later.
     */
    @Override
    protected void onPause() {
        super.onPause();
        try {
            isPaused = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (splashDialog != null && splashDialog.isShowing()) {
                splashDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Before super.onResume, this shows a streak reward at milestones, moves off the onboarding
     * item back to newHome, opens premium onboarding once when showPremium is set, and clears
     * isPaused. After super.onResume, it brings back any update in progress.
     */
    @Override
    protected void onResume() {

        try {
            if (!getPackageName().equals("academy.learn.piano") && !getPackageName().equals("learn.crafts.diy.arts") && !getPackageName().equals("meditate.sleep.relax.app") && !getPackageName().equals("animedrawing.tutorial.stepbystep")) {
                // streakIncreased is cleared here, so each increase is checked once. Milestones
                // map by index to a title and an image: a count of 7 is index 4, with title Lucky
                // Streak Symphony and image 5.png. Counts between milestones, such as 8, show
                // nothing.
                if (getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getBoolean("streakIncreased", false)) {
                    getSharedPreferences(this.getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("streakIncreased", false).apply();

                    int streakCount = getSharedPreferences(this.getPackageName(), Context.MODE_PRIVATE).getInt("VideoStreakCount", 0);
                    List<Integer> streakMilestones = Arrays.asList(1, 2, 3, 5, 7, 10, 30, 45, 60, 90, 120, 180, 250, 300, 365);
                    if (streakMilestones.contains(streakCount)) {
                        int index = streakMilestones.indexOf(streakCount);
                        ArrayList<String> titleList = new ArrayList<>(Arrays.asList("Radiant Beginnings", "Joyful Success Duet", "Triumphant Harmony", "Ascending Bliss", "Lucky Streak Symphony", "Perfect Ten Euphoria", "Marvelous Month Milestone", "Fortune Flourish Fiesta", "Endurance Odyssey of Joy", "Quarter Quest Jubilation", "Century of Cheerful Dedication", "Half-Year Heroic Highs", "Tenacious Trail of Happiness", "Triple Century Jubilance", "Yearlong Victory Voyage"));
                        int imageNumber = index + 1;
                        String imageName = imageNumber + ".png";
                        StreakRewardDialog streakRewardDialog = new StreakRewardDialog(MainActivity.this, MainActivity.this, titleList.get(index), streakCount, imageName);
                        streakRewardDialog.create();
                        streakRewardDialog.show();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            isPhone = getResources().getBoolean(R.bool.is_phone);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // If the onboarding item is still selected on return, selection and navigation move to
            // newHome in both menus.
            if (navView.getMenu().findItem(R.id.onBoardingMainActivity) != null && (bottomNav.getSelectedItemId() == R.id.onBoardingMainActivity || navView.getMenu().findItem(R.id.onBoardingMainActivity).isChecked())) {
                bottomNav.setSelectedItemId(R.id.newHome);

                navView.getMenu().findItem(R.id.newHome).setChecked(true);
                navController.navigate(R.id.newHome, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            // showPremium is a one-shot request: it is cleared before opening the onboarding
            // screen, so that screen opens once per request.
            if (prefs.getBoolean("showPremium", false)) {
                prefs.edit().putBoolean("showPremium", false).apply();
                openPremiumOnboarding(AppUtils.premiumId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            isPaused = false;
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onResume();
        try {
            // appUpdateManager exists only when onCreate ran the update check.
            if (appUpdateManager != null) {
                appUpdateManager
                        .getAppUpdateInfo()
                        .addOnSuccessListener(appUpdateInfo -> onUpdateResumed(appUpdateInfo));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {

        super.onStop();
    }

    /**
     * Re-inflates the main layout and reads is_phone again when the activity handles a
     * configuration change itself.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            setContentView(R.layout.activity_main_fragmented);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            isPhone = getResources().getBoolean(R.bool.is_phone);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    /**
     * Downloads the course list using the current URL parameters and caches the raw reply in
     * courseVisibility. Failures are ignored, so the cached values stay as they were.
     */
    public void fetchCourseList() {
        try {
            String URL = "https://app-service.example/app-console/get-learn-series-apps-list-api.php?appname=list" + appRequestHelper.getExtraParams(this);
            URL = URL + "&appname=list";
            Log.d("afwefawe", "courses: " + URL);
            appRequestHelper.getHttpClient().get(MainActivity.this, URL, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    try {
                        String str = new String(response);

                        getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putString("courseVisibility", str).apply();

                        // the Courses tab shows for the languages whose course list is not empty
                        String language = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en");
                        // courseLangs is a comma-terminated list of languages that have courses.
                        // For fr, 'en,fr,' first loses 'fr,' to become 'en,', then gets it back to
                        // 'en,fr,' if the reply array is not empty; an empty array leaves 'en,'.
                        // onCreate checks this list with contains to keep or drop the course item.
                        String courseLangs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("courseLangs", "").replace(language + ",", "");
                        if (new JSONArray(str).length() > 0) {
                            courseLangs = courseLangs + language + ",";
                        }
                        getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putString("courseLangs", courseLangs).apply();

                        Log.d("afwefawe", "data is: " + str);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }


                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable th) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Fetches the language list for a fixed package name added to the language_url resource, and
     * stores it in aerobicLangs only when it lists more than one language.
     */
    private void fetchLanguages() {

        try {
            String URL = getString(R.string.language_url) + "aerobics.workout.weightloss";

            Log.d("thelangval", "success url: " + URL);

            appRequestHelper.getHttpClient().get(MainActivity.this, URL, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    try {
                        String resp = new String(response);
                        Log.d("thelangval", "success val: " + resp);
                        JSONObject responseJSON = new JSONObject(resp);
                        if (responseJSON.has("languages")) {
                            JSONArray languages = responseJSON.getJSONArray("languages");
                            if (languages.length() > 1) {
                                Log.d("thelangval", "success languages: " + languages.toString());
                                prefs.edit().putString("aerobicLangs", languages.toString()).apply();
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable th) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Fetches this package's language list with the usual URL parameters, caches the whole reply
     * in appLanguages, and sets multiplelanguages when it lists at least two languages; the four
     * packages in the test skip both. This method only ever sets the flag true and never clears
     * it.
     */
    private void fetchAppLanguages() {
        try {
            String URL = getString(R.string.language_url) + getPackageName() + appRequestHelper.getUrlParams(MainActivity.this);
            Ion.with(this).load(URL).asJsonObject().setCallback(new FutureCallback<JsonObject>() {
                @Override
                public void onCompleted(Exception e, JsonObject result) {
                    try {
                        if (result != null && !getPackageName().equals("academy.learn.piano") && !getPackageName().equals("learn.crafts.diy.arts") && !getPackageName().equals("meditate.sleep.relax.app") && !getPackageName().equals("animedrawing.tutorial.stepbystep")) {

                            prefs.edit().putString("appLanguages", result.toString()).apply();
                            JSONObject remoteJSONList = new JSONObject(result.toString());
                            JSONArray languages = remoteJSONList.getJSONArray("languages");
                            if (languages.length() > 1) {
                                prefs.edit().putBoolean("multiplelanguages", true).apply();
                            }
                        }
                    } catch (Exception e1) {
                        try{
                            e1.printStackTrace();
                        } catch (Exception ex){
                            ex.printStackTrace();
                        }

                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
