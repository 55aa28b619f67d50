/*
 * Shows a list of plans in a RecyclerView, built from a JSON reply that is kept in
 * SharedPreferences as either a per-course cache or a general cache. When the view is created, the
 * fragment reads the device-type flag, logs an analytics event and starts an interstitial ad load.
 * It then chooses between the cache and the network: it fetches when no cache exists or on the
 * first open of a calendar day, and otherwise reads only the cache. Both paths turn each entry of
 * home.plans into a DietItem and add a matching row to the parallel viewTypes and positions lists,
 * then hand all three lists to either a phone list adapter or a two-column grid adapter. With no
 * connection, a dialog offers a retry or a move to another screen.
 */
package com.ixnonor.crafts.diet_list;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ixnonor.crafts.activity.MainActivity;

import cz.msebera.android.httpclient.Header;

import dietlist.DietAdapter;
import dietlist.DietGridAdapter;
import dietlist.DietItem;

import id.AppUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import outfit.planner.ideas.fashion.R;

public class DietListFragment extends Fragment {
    /**
     * Parsed plans in display order, filled by loadCachedDietData or by the reply handler and
     * shared with the adapter built in setupAdapter; unlike viewTypes and positions, it is not
     * reset when the view is created again.
     */
    ArrayList<DietItem> dietItems = new ArrayList<>();
    /**
     * Holds the last list built by getCourseNames or getCoursePackageNames, since both write it,
     * so its content depends on which of them ran last.
     */
    ArrayList<String> courseNames = null;
    /**
     * Opened in onViewCreated; every method below reads it, so none of them may run before that
     * point.
     */
    SharedPreferences prefs;
    DietAdapter adapter;
    DietGridAdapter gridAdapter;
    /**
     * Supplies the HTTP client and the extra query parameters for loadDietData, and is passed on
     * to each adapter.
     */
    AppUtils apiClient;
    /**
     * Set to true only by the ad load callback; while it is true, loadInterstitialAd starts no new
     * request.
     */
    public boolean adLoaded = false;
    /**
     * Null until an ad loads, and null again after a failed load; handed to each adapter that
     * setupAdapter creates.
     */
    private InterstitialAd interstitialAd;
    /**
     * Hidden once a list has been built; nothing in this class shows it again.
     */
    ProgressBar progressBar;

    /**
     * Chooses between the linear DietAdapter and the two-column DietGridAdapter in setupAdapter;
     * stays true if the resource can't be read.
     */
    boolean isPhone = true;
    /**
     * Row kinds for the adapters, kept in step with positions. Index 0 is the "coursesSelect"
     * header, and each plan adds "newDietData", so three plans give [coursesSelect, newDietData,
     * newDietData, newDietData].
     */
    ArrayList<String> viewTypes;
    /**
     * For each row in viewTypes, the index that goes with it: 0 for the header and the plan's
     * index in home.plans for each plan, so three plans give [0, 0, 1, 2].
     */
    ArrayList<Integer> positions;

    /**
     * Reads the "courseVisibility" preference as a JSON array of objects and returns each object's
     * "name" in array order. An empty string or "[]" gives null, and so does any parse failure or
     * any entry without "name", so callers get either a full list or null, never a partial one.
     */
    public ArrayList<String> getCourseNames() {
        try {
            String coursesListString = prefs.getString("courseVisibility", "");

            if (!coursesListString.equals("") && !coursesListString.equals("[]")) {
                JSONArray courses = new JSONArray(coursesListString);
                courseNames = new ArrayList<>();
                for (int i = 0; i < courses.length(); i++) {
                    courseNames.add(i, courses.getJSONObject(i).getString("name"));
                }
                return courseNames;
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    /**
     * Walks the same preference as getCourseNames but collects "package_name", so when both
     * succeed on the same value the two lists line up by index. It also stores its list in
     * courseNames, replacing whatever was there; a list returned earlier by getCourseNames stays
     * as it was.
     */
    public ArrayList<String> getCoursePackageNames() {
        try {
            String coursesListString = prefs.getString("courseVisibility", "");

            if (!coursesListString.equals("") && !coursesListString.equals("[]")) {
                JSONArray courses = new JSONArray(coursesListString);
                courseNames = new ArrayList<>();
                for (int i = 0; i < courses.length(); i++) {
                    courseNames.add(i, courses.getJSONObject(i).getString("package_name"));
                }
                return courseNames;
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    RecyclerView recyclerView;
    @Override
    public @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                      @Nullable Bundle savedInstanceState) {
        // Inflated without attaching to the container; views are looked up later in onViewCreated.
        return inflater.inflate(R.layout.fragment_diet_list, container, false);
    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // If the flag can't be read, the phone layout set at the field stays in use.
        try {
            isPhone = getResources().getBoolean(R.bool.is_phone);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Every cache, seed and selection key used below lives in this preferences file, which is
        // named after the package.
        prefs = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);

        try {
            // The event carries the "languageset" preference, or "en" when it is unset; a failed
            // log is printed and the setup carries on.
            Bundle bundle = new Bundle();
            bundle.putString("language", getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
            bundle.putString("app_id", getActivity().getPackageName());

            FirebaseAnalytics.getInstance(getActivity()).logEvent("CourseFragmentOpened", bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Rebuilt on every view creation, so the header row is always at index 0 before any plan
        // rows are added.
        viewTypes = new ArrayList<>();
        positions = new ArrayList<>();

        viewTypes.add("coursesSelect");
        positions.add(0);


        // These views must be looked up before any load runs, because setupAdapter and the loaders
        // below use them.
        progressBar = view.findViewById(R.id.dietListProgress);
        recyclerView = view.findViewById(R.id.dietListRv);

        // Reuses the activity's request helper when it has one; if the activity is not a
        // MainActivity the cast throws, and a fresh AppUtils is made instead.
        try {
            apiClient = ((MainActivity) getActivity()).appRequestHelper != null ? ((MainActivity) getActivity()).appRequestHelper : new AppUtils(getActivity(), null, null);
        } catch (Exception e) {
            apiClient = new AppUtils(getActivity(), null, null);
        }

        // Started before the data load. Whichever finishes first, the adapters end up with the ad,
        // either through their constructor or through the load callback.
        loadInterstitialAd();

        // The activity serves as the context for the connection check and for the no-connection
        // dialog.
        loadDietDataIfOnline(getActivity());
    }
    /**
     * Requests the plan list from the server and then reads the cache through loadCachedDietData
     * without waiting for the reply. The reply rebuilds the list only when no cache existed for
     * the current key. When a cache does exist, the new body overwrites it and appears on a later
     * load. A body that is empty, "[]" or equal to the cache changes nothing, and a failed request
     * does nothing.
     */
    public void loadDietData() {
        try {
            // getExtraParams returns the rest of the query string, which is appended as it is.
            String url = "https://api.example/app-console/get-learn-series-api.php?page=home&type=home" + apiClient.getExtraParams(getActivity());
            // When a course is selected, the request names it through the appname parameter, and
            // the reply is cached under "dietListJson_" plus that course id.
            if (!prefs.getString("currentCourseId", "").equals("")) {
                url += "&appname="+prefs.getString("currentCourseId", "");
            }
            Log.d("newbasevalues", "url: "+url);
            try {
                apiClient.getHttpClient().get(url, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        try {
                            // The body is decoded with the platform's default charset.
                            String result = new String(responseBody);
                            // Course branch: the cache key is "dietListJson_" plus the current
                            // course id.
                            if (!prefs.getString("currentCourseId", "").equals("")) {
                                // An empty body, "[]" or a body identical to the cache leaves both
                                // the cache and the list untouched.
                                if (result.equals("")) {
                                } else if (result.equals("[]")) {
                                } else if (result.equals(prefs.getString("dietListJson_"+prefs.getString("currentCourseId", ""), ""))) {
                                } else {
                                    try {
                                        Log.d("afawefaw", "before dietListJson top");
                                        Log.d("afawefaw", "before dietListJson id: "+"dietListJson_"+prefs.getString("currentCourseId", ""));
                                        // No cache exists for this course yet, so
                                        // loadCachedDietData showed nothing and the list is built
                                        // here from the new body.
                                        if (prefs.getString("dietListJson_"+prefs.getString("currentCourseId", ""), "").equals("")) {
                                            Log.d("afawefaw", "before dietListJson_ item top: "+prefs.getString("dietListJson_"+prefs.getString("currentCourseId", ""), ""));
                                            // apply() updates the in-memory preferences at once,
                                            // so the reads on the following lines already see the
                                            // new body.
                                            prefs.edit().putString("dietListJson_"+prefs.getString("currentCourseId", ""), result).apply();
                                            Log.d("afawefaw", "before dietListJson_ item bottom: "+prefs.getString("dietListJson_"+prefs.getString("currentCourseId", ""), ""));

                                            // The body must be an object whose "home" object holds
                                            // a "plans" array; if either is missing, the
                                            // JSONException is caught below and no list is shown.
                                            JSONArray courseArray = new JSONObject(prefs.getString("dietListJson_"+prefs.getString("currentCourseId", ""), "")).getJSONObject("home").getJSONArray("plans");

                                            for (int p = 0; p < courseArray.length(); p++) {
                                                // a broken plan entry is skipped, the rest are still listed
                                                try {
                                                    ArrayList<String> goals = new ArrayList<>();

                                                    // Each field defaults to an empty string when its
                                                    // key is absent, so a plan with no keys still yields
                                                    // a DietItem.
                                                    String name = "";
                                                    String package_name = "";
                                                    String coverImage = "";
                                                    String description = "";
                                                    String suitable_for = "";
                                                    String short_description = "";
                                                    String quote = "";

                                                    if (courseArray.getJSONObject(p).has("name")) {
                                                        name = courseArray.getJSONObject(p).getString("name");
                                                    }

                                                    if (courseArray.getJSONObject(p).has("package_name")) {
                                                        package_name = courseArray.getJSONObject(p).getString("package_name");
                                                    }

                                                    if (courseArray.getJSONObject(p).has("coverImage")) {
                                                        coverImage = courseArray.getJSONObject(p).getString("coverImage");
                                                    }

                                                    if (courseArray.getJSONObject(p).has("description")) {
                                                        description = courseArray.getJSONObject(p).getString("description");
                                                    }

                                                    // short_description is also read from "description",
                                                    // so both fields hold the same text.
                                                    if (courseArray.getJSONObject(p).has("description")) {
                                                        short_description = courseArray.getJSONObject(p).getString("description");
                                                    }

                                                    if (courseArray.getJSONObject(p).has("quote")) {
                                                        quote = courseArray.getJSONObject(p).getString("quote");
                                                    }

                                                    // Goals keep the order of the JSON array.
                                                    if (courseArray.getJSONObject(p).has("goals")) {
                                                        JSONArray goalsArray = courseArray.getJSONObject(p).getJSONArray("goals");
                                                        for (int i = 0; i < goalsArray.length(); i++) {
                                                            try {
                                                                goals.add(i, goalsArray.getString(i));
                                                            } catch (JSONException e) {
                                                                e.printStackTrace();
                                                            }
                                                        }
                                                    }

                                                    try {
                                                        // Picks a badge label at random for each plan, so
                                                        // labels change between loads. nextInt(6) returns 0
                                                        // to 5, and both 0 and 5 give "trending", so that
                                                        // label has odds of 2 in 6 while each of the other
                                                        // four has 1 in 6.
                                                        Random ran = new Random();
                                                        switch (ran.nextInt(6)) {
                                                            case 0:
                                                                suitable_for = getActivity().getResources().getString(R.string.trending);
                                                                break;
                                                            case 1:
                                                                suitable_for = getActivity().getResources().getString(R.string.featured);
                                                                break;
                                                            case 2:
                                                                suitable_for = getActivity().getResources().getString(R.string.our_favorites);
                                                                break;
                                                            case 3:
                                                                suitable_for = getActivity().getResources().getString(R.string.try_something_new);
                                                                break;
                                                            case 4:
                                                                suitable_for = getActivity().getResources().getString(R.string.newly_added);
                                                                break;
                                                            default:
                                                                suitable_for = getActivity().getResources().getString(R.string.trending);
                                                                break;
                                                        }
                                                    } catch (Exception e) {
                                                        Log.d("grher", "error: " + e.getMessage());
                                                        e.printStackTrace();
                                                    }
                                                    // Each plan adds one row after the header, with p as
                                                    // its index in home.plans, and dietItems grows by
                                                    // one in the same step, so the row lists stay one
                                                    // longer than dietItems.
                                                    viewTypes.add("newDietData");
                                                    positions.add(p);
                                                    dietItems.add(new DietItem(name, package_name, coverImage, description, suitable_for, short_description, quote, goals, courseArray.getJSONObject(p).toString()));
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                            // The bar is hidden here and in loadCachedDietData,
                                            // and only after a list has been built.
                                            progressBar.setVisibility(View.GONE);
                                            // Creates a new adapter over the full lists; see
                                            // setupAdapter.
                                            setupAdapter(dietItems);
                                        } else {//when course data is available
                                            // This check always passes, since the outer branch
                                            // already requires a course id; the body replaces that
                                            // course's cache.
                                            if (!prefs.getString("currentCourseId", "").equals("")) {
                                                prefs.edit().putString("dietListJson_"+prefs.getString("currentCourseId", ""), result).apply();
                                            } else {
                                                prefs.edit().putString("dietListJson", result).apply();
                                            }
                                            // Returns without touching the list: the cached copy
                                            // shown by loadCachedDietData stays until the next
                                            // load reads the stored body.
                                            return;
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else {
                                // General branch, used when no course is selected: the cache key
                                // is "dietListJson", with the same three cases that change
                                // nothing.
                                if (result.equals("")) {
                                } else if (result.equals("[]")) {
                                } else if (result.equals(prefs.getString("dietListJson", ""))) {
                                } else {
                                    try {
                                        // When a general cache exists, loadCachedDietData has
                                        // already shown it; with no course id, the inner check
                                        // always takes the "dietListJson" write.
                                        if (!prefs.getString("dietListJson", "").equals("")) {
                                            // cached data is only refreshed here, the list is not rebuilt
                                            if (!prefs.getString("currentCourseId", "").equals("")) {
                                                prefs.edit().putString("dietListJson_"+prefs.getString("currentCourseId", ""), result).apply();
                                            } else {
                                                prefs.edit().putString("dietListJson", result).apply();
                                            }
                                            return;
                                        }

                                        // With no course id the first condition fails, so the body
                                        // always goes to "dietListJson".
                                        if (!prefs.getString("currentCourseId", "").equals("") && !prefs.getString("dietListJson_"+prefs.getString("currentCourseId", ""), "").equals("")) {
                                            prefs.edit().putString("dietListJson_"+prefs.getString("currentCourseId", ""), result).apply();
                                        } else {
                                            prefs.edit().putString("dietListJson", result).apply();
                                        }

                                        // Uses the same key choice as the write above, so the
                                        // array is read back from the body just stored.
                                        JSONArray courseArray;
                                        if (!prefs.getString("currentCourseId", "").equals("")) {
                                            courseArray = new JSONObject(prefs.getString("dietListJson_"+prefs.getString("currentCourseId", ""), "")).getJSONObject("home").getJSONArray("plans");
                                        } else {
                                            courseArray = new JSONObject(prefs.getString("dietListJson", "")).getJSONObject("home").getJSONArray("plans");
                                        }
                                        // Unlike the course branch, a plan that throws here ends
                                        // the whole loop at the catch below; plans added before it
                                        // stay in dietItems, but no adapter is set.
                                        for (int p = 0; p < courseArray.length(); p++) {
                                            ArrayList<String> goals = new ArrayList<>();

                                            String name = "";
                                            String package_name = "";
                                            String coverImage = "";
                                            String description = "";
                                            String suitable_for = "";
                                            String short_description = "";
                                            String quote = "";

                                            if (courseArray.getJSONObject(p).has("name")) {
                                                name = courseArray.getJSONObject(p).getString("name");
                                            }

                                            if (courseArray.getJSONObject(p).has("package_name")) {
                                                package_name = courseArray.getJSONObject(p).getString("package_name");
                                            }

                                            if (courseArray.getJSONObject(p).has("coverImage")) {
                                                coverImage = courseArray.getJSONObject(p).getString("coverImage");
                                            }

                                            if (courseArray.getJSONObject(p).has("description")) {
                                                description = courseArray.getJSONObject(p).getString("description");
                                            }

                                            if (courseArray.getJSONObject(p).has("description")) {
                                                short_description = courseArray.getJSONObject(p).getString("description");
                                            }

                                            if (courseArray.getJSONObject(p).has("quote")) {
                                                quote = courseArray.getJSONObject(p).getString("quote");
                                            }

                                            if (courseArray.getJSONObject(p).has("goals")) {
                                                JSONArray goalsArray = courseArray.getJSONObject(p).getJSONArray("goals");
                                                for (int i = 0; i < goalsArray.length(); i++) {
                                                    try {
                                                        goals.add(i, goalsArray.getString(i));
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }

                                            // Gives the same random label as in the course branch,
                                            // taken from getContext(); any failure leaves the
                                            // label empty.
                                            try {
                                                Random ran = new Random();
                                                switch (ran.nextInt(6)) {
                                                    case 0:
                                                        suitable_for = getContext().getResources().getString(R.string.trending);
                                                        break;
                                                    case 1:
                                                        suitable_for = getContext().getResources().getString(R.string.featured);
                                                        break;
                                                    case 2:
                                                        suitable_for = getContext().getResources().getString(R.string.our_favorites);
                                                        break;
                                                    case 3:
                                                        suitable_for = getContext().getResources().getString(R.string.try_something_new);
                                                        break;
                                                    case 4:
                                                        suitable_for = getContext().getResources().getString(R.string.newly_added);
                                                        break;
                                                    default:
                                                        suitable_for = getContext().getResources().getString(R.string.trending);
                                                        break;
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                            viewTypes.add("newDietData");
                                            positions.add(p);
                                            dietItems.add(new DietItem(name, package_name, coverImage, description, suitable_for, short_description, quote, goals, courseArray.getJSONObject(p).toString()));
                                        }

                                        progressBar.setVisibility(View.GONE);
                                        setupAdapter(dietItems);

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // Any other error while handling the reply is logged, and the list
                            // stays as it was.
                            Log.d("artilceitem", "error in async: " + e.getMessage());
                            e.printStackTrace();
                        }
                    }
                    // Network and HTTP errors are ignored, so whatever loadCachedDietData showed
                    // remains, and the day's seed written by the caller stays in place.
                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                    }
                });
            } catch (Exception e) {
                // If the request can't even be started, the error is printed and the cache is
                // still read below.
                e.printStackTrace();
            }

            // Runs right after the request is queued, not after the reply, so a cached list
            // appears at once; when no cache exists it shows nothing and the reply builds the
            // list.
            loadCachedDietData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when an active network reports itself connected, and false when there is
     * no active network. Any error while asking returns true, so a load is tried instead of
     * showing the no-connection dialog.
     */
    public boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

            if (networkInfo != null && networkInfo.isConnected())
                return true;
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    /**
     * Starts an interstitial load unless one has already succeeded. On success the ad is stored
     * and pushed into any adapter that already exists, since setupAdapter passes only the ad known
     * when it runs. On failure the stored ad is cleared and adLoaded stays false, so a later call
     * tries again.
     */
    public void loadInterstitialAd() {
        try {
            if (!adLoaded) {
                AdRequest adRequest = new AdRequest.Builder().build();
                // The ad unit id comes from a string resource.
                String adUnitId = getResources().getString(R.string.interstitial_ad_id);
                InterstitialAd.load(getActivity(), adUnitId, adRequest, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        setInterstitialAd(interstitialAd);

                        if (adapter != null) {
                            adapter.setInterstitialAd(interstitialAd);
                        }

                        if (gridAdapter != null) {
                            gridAdapter.setInterstitialAd(interstitialAd);
                        }
                        adLoaded = true;
                        Log.i("learnads", "onAdLoaded");
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.d("learnads", loadAdError.toString());
                        setInterstitialAd(null);
                        adLoaded = false;
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Chooses the data source. With no network it shows the no-connection dialog. With no cache
     * for the current key it fetches. With a cache, it fetches only on the first call of a
     * calendar day and otherwise reads only the cache. The day check uses one "courseDataSeed" key
     * for all courses, so a refresh for one course marks the day as done for every course.
     */
    public void loadDietDataIfOnline(final Context context) {
        try {
            if (isNetworkAvailable(context)) {
                if (!prefs.getString("currentCourseId", "").equals("")) {
                    if (prefs.getString("dietListJson_"+prefs.getString("currentCourseId", ""), "").equals("")) {
                        loadDietData();
                    } else {
                        try {
                            // Today is written as the day, the short month name and the year in
                            // the device locale, and any difference from the stored seed counts as
                            // a new day, including a change of locale. For example, if the seed
                            // holds yesterday's string, today's string differs, so it is stored
                            // and loadDietData runs, which shows the cache and then refreshes it.
                            Date today = Calendar.getInstance().getTime();
                            SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
                            String formattedDate = df.format(today);

                            if (!prefs.getString("courseDataSeed", "").equals(formattedDate)) {
                                // The seed is saved before the request is made, so a request that
                                // fails still uses up that day's refresh.
                                prefs.edit().putString("courseDataSeed", formattedDate).apply();
                                loadDietData();
                            } else {
                                loadCachedDietData();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // Makes the same decision for the general cache key when no course is
                    // selected.
                    if (prefs.getString("dietListJson", "").equals("")) {
                        loadDietData();
                    } else {
                        try {
                            Date today = Calendar.getInstance().getTime();
                            SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
                            String formattedDate = df.format(today);

                            if (!prefs.getString("courseDataSeed", "").equals(formattedDate)) {
                                prefs.edit().putString("courseDataSeed", formattedDate).apply();
                                loadDietData();
                            } else {
                                loadCachedDietData();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                // If building the dialog failed, it is null, and the exception from show() is
                // caught below.
                buildNoConnectionDialog(context).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a dialog that back presses and outside taps can't dismiss, and returns null if
     * building fails. Retry repeats the check from loadDietDataIfOnline and, while the device is
     * still offline, opens a new copy of this dialog. Cancel leaves this screen for another
     * destination.
     */
    private AlertDialog buildNoConnectionDialog(final Context context) {
        AlertDialog noConnectionDialog = null;
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context)
                    .setCancelable(false)
                    .setTitle(context.getString(R.string.no_connection))
                    .setMessage(context.getString(R.string.no_internet))
                    .setPositiveButton(context.getString(R.string.retry), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                // This block duplicates the decision in loadDietDataIfOnline, so a
                                // change to one must be made in both.
                                if (isNetworkAvailable(context)) {
                                    if (!prefs.getString("currentCourseId", "").equals("")) {
                                        if (prefs.getString("dietListJson_"+prefs.getString("currentCourseId", ""), "").equals("")) {
                                            loadDietData();
                                        } else {
                                            try {
                                                Date today = Calendar.getInstance().getTime();
                                                SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
                                                String formattedDate = df.format(today);

                                                if (!prefs.getString("courseDataSeed", "").equals(formattedDate)) {
                                                    prefs.edit().putString("courseDataSeed", formattedDate).apply();
                                                    loadDietData();
                                                } else {
                                                    loadCachedDietData();
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    } else {
                                        if (prefs.getString("dietListJson", "").equals("")) {
                                            loadDietData();
                                        } else {
                                            try {
                                                Date today = Calendar.getInstance().getTime();
                                                SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
                                                String formattedDate = df.format(today);

                                                if (!prefs.getString("courseDataSeed", "").equals(formattedDate)) {
                                                    prefs.edit().putString("courseDataSeed", formattedDate).apply();
                                                    loadDietData();
                                                } else {
                                                    loadCachedDietData();
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                } else {
                                    // The button press has already closed the current dialog, so a
                                    // fresh one is shown.
                                    buildNoConnectionDialog(context).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                dialog.dismiss();
                                // Navigates to newTrackHomeFragment through MainActivity's
                                // navController and then selects the same item in the bottom bar
                                // so its highlight matches. If the activity is not a MainActivity
                                // or the bar is missing, the error is printed and the dialog
                                // simply closes.
                                try {
                                    ((MainActivity) getActivity()).navController.navigate(R.id.newTrackHomeFragment, null);
                                    BottomNavigationView navView = getActivity().findViewById(R.id.nav_view_keto);
                                    navView.setSelectedItemId(R.id.newTrackHomeFragment);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
            noConnectionDialog = builder.create();

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns null when building threw, which the callers must allow for.
        return noConnectionDialog;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Rebuilds the list from the stored body alone. With a course id it reads "dietListJson_" plus
     * the id and returns with nothing shown if that key is empty. Without one it reads
     * "dietListJson", and when that is empty too it only logs "empty". Any parse error stops the
     * build before setupAdapter, leaving the screen as it was.
     */
    public void loadCachedDietData() {
        if (prefs.getString("currentCourseId", "").equals("") && prefs.getString("dietListJson", "").equals("")) {
            Log.d("dietitem", " empty ");
        } else {
            try {
                if (!prefs.getString("currentCourseId", "").equals("")) {
                    if (prefs.getString("dietListJson_"+prefs.getString("currentCourseId", ""), "").equals("")) {
                        return;
                    } else {
                        // The stored body must hold home.plans as an array; otherwise the
                        // exception is caught at the end and no adapter is set.
                        JSONArray courseArray = new JSONObject(prefs.getString("dietListJson_"+prefs.getString("currentCourseId", ""), "")).getJSONObject("home").getJSONArray("plans");
                        for (int p = 0; p < courseArray.length(); p++) {
                            ArrayList<String> goals = new ArrayList<>();

                            String name = "";
                            String package_name = "";
                            String coverImage = "";
                            String description = "";
                            String suitable_for = "";
                            String short_description = "";
                            String quote = "";

                            if (courseArray.getJSONObject(p).has("name")) {
                                name = courseArray.getJSONObject(p).getString("name");
                            }

                            if (courseArray.getJSONObject(p).has("package_name")) {
                                package_name = courseArray.getJSONObject(p).getString("package_name");
                            }

                            if (courseArray.getJSONObject(p).has("coverImage")) {
                                coverImage = courseArray.getJSONObject(p).getString("coverImage");
                            }

                            if (courseArray.getJSONObject(p).has("description")) {
                                description = courseArray.getJSONObject(p).getString("description");
                            }

                            if (courseArray.getJSONObject(p).has("description")) {
                                short_description = courseArray.getJSONObject(p).getString("description");
                            }

                            if (courseArray.getJSONObject(p).has("quote")) {
                                quote = courseArray.getJSONObject(p).getString("quote");
                            }

                            if (courseArray.getJSONObject(p).has("goals")) {
                                JSONArray goalsArray = courseArray.getJSONObject(p).getJSONArray("goals");
                                for (int i = 0; i < goalsArray.length(); i++) {
                                    try {
                                        goals.add(i, goalsArray.getString(i));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            // Only a missing resource is caught here; a null context, as after the
                            // fragment is detached, ends the whole build at the outer catch.
                            try {
                                Random ran = new Random();
                                switch (ran.nextInt(6)) {
                                    case 0:
                                        suitable_for = getContext().getResources().getString(R.string.trending);
                                        break;
                                    case 1:
                                        suitable_for = getContext().getResources().getString(R.string.featured);
                                        break;
                                    case 2:
                                        suitable_for = getContext().getResources().getString(R.string.our_favorites);
                                        break;
                                    case 3:
                                        suitable_for = getContext().getResources().getString(R.string.try_something_new);
                                        break;
                                    case 4:
                                        suitable_for = getContext().getResources().getString(R.string.newly_added);
                                        break;
                                    default:
                                        suitable_for = getContext().getResources().getString(R.string.trending);
                                        break;
                                }
                            } catch (Resources.NotFoundException e) {
                                e.printStackTrace();
                            }

                            viewTypes.add("newDietData");
                            positions.add(p);
                            // add(p, …) needs dietItems to hold at least p items. Starting from
                            // empty, p counts 0, 1, 2 and each item lands at the end; if items
                            // were already present, the new ones take indices 0 onward, ahead of
                            // the old ones.
                            dietItems.add(p, new DietItem(name, package_name, coverImage, description, suitable_for, short_description, quote, goals, courseArray.getJSONObject(p).toString()));
                        }
                        progressBar.setVisibility(View.GONE);
                    }


                    // Reached only when the course cache was not empty, since the empty case
                    // returned above.
                    setupAdapter(dietItems);
                } else {
                    // General cache path, parsed the same way as the course path, with the same
                    // rules for missing keys and labels.
                    JSONArray courseArray = new JSONObject(prefs.getString("dietListJson", "")).getJSONObject("home").getJSONArray("plans");
                    for (int p = 0; p < courseArray.length(); p++) {
                        ArrayList<String> goals = new ArrayList<>();

                        String name = "";
                        String package_name = "";
                        String coverImage = "";
                        String description = "";
                        String suitable_for = "";
                        String short_description = "";
                        String quote = "";

                        if (courseArray.getJSONObject(p).has("name")) {
                            name = courseArray.getJSONObject(p).getString("name");
                        }

                        if (courseArray.getJSONObject(p).has("package_name")) {
                            package_name = courseArray.getJSONObject(p).getString("package_name");
                        }

                        if (courseArray.getJSONObject(p).has("coverImage")) {
                            coverImage = courseArray.getJSONObject(p).getString("coverImage");
                        }

                        if (courseArray.getJSONObject(p).has("description")) {
                            description = courseArray.getJSONObject(p).getString("description");
                        }

                        if (courseArray.getJSONObject(p).has("description")) {
                            short_description = courseArray.getJSONObject(p).getString("description");
                        }

                        if (courseArray.getJSONObject(p).has("quote")) {
                            quote = courseArray.getJSONObject(p).getString("quote");
                        }

                        if (courseArray.getJSONObject(p).has("goals")) {
                            JSONArray goalsArray = courseArray.getJSONObject(p).getJSONArray("goals");
                            for (int i = 0; i < goalsArray.length(); i++) {
                                try {
                                    goals.add(i, goalsArray.getString(i));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        try {
                            Random ran = new Random();
                            switch (ran.nextInt(6)) {
                                case 0:
                                    suitable_for = getContext().getResources().getString(R.string.trending);
                                    break;
                                case 1:
                                    suitable_for = getContext().getResources().getString(R.string.featured);
                                    break;
                                case 2:
                                    suitable_for = getContext().getResources().getString(R.string.our_favorites);
                                    break;
                                case 3:
                                    suitable_for = getContext().getResources().getString(R.string.try_something_new);
                                    break;
                                case 4:
                                    suitable_for = getContext().getResources().getString(R.string.newly_added);
                                    break;
                                default:
                                    suitable_for = getContext().getResources().getString(R.string.trending);
                                    break;
                            }
                        } catch (Resources.NotFoundException e) {
                            e.printStackTrace();
                        }

                        viewTypes.add("newDietData");
                        positions.add(p);
                        dietItems.add(p, new DietItem(name, package_name, coverImage, description, suitable_for, short_description, quote, goals, courseArray.getJSONObject(p).toString()));
                    }
                    progressBar.setVisibility(View.GONE);
                    // Builds a new adapter for the general list, as in the course path.
                    setupAdapter(dietItems);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Replaces any current adapter with a new one built from the given items and the shared
     * viewTypes and positions lists, using isPhone as it stands at the time of the call. Course
     * names and package names are read again from preferences on each call, and either may be
     * null.
     */
    public void setupAdapter(ArrayList<DietItem> dietItems) {
        RecyclerView.Adapter recyclerAdapter;
        // Keeps up to 20 off-screen rows bound, so scrolling back to them does not bind them
        // again.
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        if (isPhone) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(layoutManager);
            adapter = new DietAdapter(getActivity(), getActivity(), dietItems, interstitialAd, apiClient, getCourseNames(), getCoursePackageNames(), this, viewTypes, positions);
            recyclerAdapter = adapter;
        } else {
            // Two columns for non-phone screens: row 0, the header, spans both columns and each
            // plan row takes one, so five plans show the header followed by rows of two, two and
            // one.
            GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return position == 0 ? 2 : 1;
                }
            });
            recyclerView.setLayoutManager(layoutManager);
            gridAdapter = new DietGridAdapter(getActivity(), getActivity(), dietItems, interstitialAd, apiClient, getCourseNames(), getCoursePackageNames(), this, viewTypes, positions);
            recyclerAdapter = gridAdapter;
        }

        recyclerView.setAdapter(recyclerAdapter);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            isPhone = getResources().getBoolean(R.bool.is_phone);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the ad for adapters created later; existing adapters are updated separately in the
     * load callback.
     */
    private void setInterstitialAd(InterstitialAd interstitialAd) {
        this.interstitialAd = interstitialAd;
    }

}
