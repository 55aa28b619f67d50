/*
 * Collects process-wide values in static fields along with per-instance helpers. The constructor
 * stores the tracker, reads the version name and code, and opens the favourites database. init
 * must run before requestQueue or the topic and title strings are used, since it sets them. The
 * URL helpers read the stored language and the static versionCode, so they give 0 for the version
 * until a constructor has run.
 */
package id;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.koushikdutta.ion.Ion;
import com.loopj.android.http.AsyncHttpClient;

/**
 * The helper every screen shares: app values, event tracking, the HTTP client, the favourites and
 * the URL parameters the backend needs (package name, chosen language, version code).
 */
public class AppUtils {
    /**
     * These static fields are shared by every instance, and each constructor that reads the
     * package overwrites versionCode.
     */
    public static int versionCode;
    public static boolean isPremium;
    public static String premiumId, premiumPrice, premiumPriceMicros;
    public static String simCountry = "";
    public static String customTopic = "";
    public static String defaultTitle = "";
    public static String eventTracker = "";
    /**
     * Kept statically so trackEvent works without an instance; passing a null tracker later does
     * not replace an earlier one.
     */
    static Tracker tracker;
    static AsyncHttpClient client;

    Context context;
    public String appVersion = "";
    public Ion requestQueue;
    public FavoritesDatabase database;

    public AppUtils(Context context, Tracker tracker, FirebaseAnalytics analytics) {
        this.context = context;
        if (tracker != null) {
            AppUtils.tracker = tracker;
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            appVersion = info.versionName;
            // If the lookup throws, appVersion stays empty and versionCode keeps its earlier
            // value.
            versionCode = info.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        database = new FavoritesDatabase(context);
    }

    public void init() {
        requestQueue = Ion.getDefault(context);
        try {
            // Any exception, including a null telephony service, is logged and leaves simCountry
            // as it was.
            simCountry = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimCountryIso();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Example: package a.b with versionCode 12 gives the topic "a.b_12".
        customTopic = context.getPackageName() + "_" + versionCode;
        defaultTitle = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
        eventTracker = "AppVersion: " + appVersion;
    }

    public static void trackEvent(String category, String action, String label, boolean nonInteraction) {
        // Nothing is sent when no tracker has been stored.
        if (tracker != null) {
            tracker.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action)
                    .setLabel(label).setNonInteraction(nonInteraction).build());
        }
    }

    // fallback is the answer when the network state cannot be read.
    public static boolean isNetworkAvailable(Context context, boolean fallback) {
        try {
            NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            // Returns false when there is no active network; fallback is returned only when
            // reading the state throws.
            return info != null && info.isConnected();
        } catch (Exception e) {
            e.printStackTrace();
            return fallback;
        }
    }

    public AsyncHttpClient getHttpClient() {
        // Created on the first call and then shared by all instances through the static field.
        if (client == null) {
            client = new AsyncHttpClient();
        }
        return client;
    }

    // Continues a query: "&appname=..&languageset=..&versionCode=..".
    public String getExtraParams(Context c) {
        // The language defaults to "en" when none is stored under "languageset".
        return "&appname=" + c.getPackageName()
                + "&languageset=" + c.getSharedPreferences(c.getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en")
                + "&versionCode=" + versionCode;
    }

    // Opens a query: the same parameters after "?".
    public String getUrlParams(Context c) {
        // substring(1) drops the leading "&". Example:
        // "&appname=a.b&languageset=en&versionCode=12" becomes
        // "?appname=a.b&languageset=en&versionCode=12".
        return "?" + getExtraParams(c).substring(1);
    }
}
