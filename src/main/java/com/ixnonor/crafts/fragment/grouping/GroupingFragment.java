/*
 * Shows groups of apps, each with its own list of apps, described by a JSON document fetched over
 * HTTP and cached in the app-private SharedPreferences under "groupingDatas". onViewCreated sets
 * up the helper, the preferences and a vertical RecyclerView with a GroupingAdapter, then renders
 * the cached JSON if there is any and starts a fetch. fetchGroupings parses the response only when
 * nothing was cached, then stores it. A cached copy is therefore shown at once, and a newer copy
 * appears on the next visit. parseGroupings turns the JSON into AppGroup objects and passes them,
 * along with the parallel title and index lists, to the adapter. fetchAtStart uses the same fetch
 * path on an instance that is never attached.
 */
package com.ixnonor.crafts.fragment.grouping;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ixnonor.crafts.activity.MainActivity;

import cz.msebera.android.httpclient.Header;

import groupings.AppGroup;
import groupings.AppItem;
import groupings.GroupingAdapter;

import id.AppUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupingFragment extends Fragment {

    RecyclerView groupingRecyclerView;
    GroupingAdapter groupingAdapter;
    AppUtils appHelper;
    /**
     * Created in onViewCreated and given to the adapter; parseGroupings appends one fixed
     * "groupings" entry per group.
     */
    ArrayList<String> groupingTitles;
    /**
     * Position of each group in the parsed array, parallel to groupingTitles; for three groups it
     * holds 0, 1, 2.
     */
    ArrayList<Integer> groupingIndexes;

    /**
     * Null until onViewCreated or fetchAtStart assigns the preferences file named after the
     * package; fetchGroupings reads and writes through it.
     */
    SharedPreferences prefs = null;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(outfit.planner.ideas.fashion.R.layout.fragment_grouping, container, false);
    }


    /**
     * Expects {"home": {"groups": [...]}}. An empty string, a missing "home" or "groups" key, or
     * any exception leaves the adapter untouched, because the catch swallows it. Any group or app
     * field absent from the JSON becomes an empty string. For example,
     * {"home":{"groups":[{"name":"Tools","apps":[{"id":"7"}]}]}} gives one AppGroup named "Tools"
     * holding one AppItem whose id is "7" and whose other fields are empty.
     */
    public void parseGroupings(String json) {
        try {
            if (!json.equals("")) {
                JSONObject jsonObject = new JSONObject(json);

                if (jsonObject.has("home")) {
                    JSONObject homeObject = jsonObject.getJSONObject("home");

                    if (homeObject.has("groups")) {
                        JSONArray groupsArray = homeObject.getJSONArray("groups");
                        ArrayList<AppGroup> groupings = new ArrayList<>();

                        for (int i = 0; i < groupsArray.length(); i++) {
                            // a group without "apps" gets none
                            ArrayList<AppItem> appsArray = null;

                            // Each group adds the same fixed title and its array position; the
                            // adapter receives these lists together with the groups.
                            groupingTitles.add("groupings");
                            groupingIndexes.add(i);
                            String id = "";
                            if (groupsArray.getJSONObject(i).has("id")) {
                                id = groupsArray.getJSONObject(i).getString("id");
                            }

                            String name = "";
                            if (groupsArray.getJSONObject(i).has("name")) {
                                name = groupsArray.getJSONObject(i).getString("name");
                            }

                            String shortDescription = "";
                            if (groupsArray.getJSONObject(i).has("shortDescription")) {
                                shortDescription = groupsArray.getJSONObject(i).getString("shortDescription");
                            }

                            String imageUrl = "";
                            if (groupsArray.getJSONObject(i).has("imageUrl")) {
                                imageUrl = groupsArray.getJSONObject(i).getString("imageUrl");
                            }

                            if (groupsArray.getJSONObject(i).has("apps")) {
                                appsArray = new ArrayList<>();
                                JSONArray apps = groupsArray.getJSONObject(i).getJSONArray("apps");
                                for (int j = 0; j < apps.length(); j++) {

                                    String appId = "";
                                    if (apps.getJSONObject(j).has("id")) {
                                        appId = apps.getJSONObject(j).getString("id");
                                    }

                                    String appName = "";
                                    if (apps.getJSONObject(j).has("name")) {
                                        appName = apps.getJSONObject(j).getString("name");
                                    }

                                    String packageName = "";
                                    if (apps.getJSONObject(j).has("packageName")) {
                                        packageName = apps.getJSONObject(j).getString("packageName");
                                    }

                                    String frontImageUrl = "";
                                    if (apps.getJSONObject(j).has("frontImageUrl")) {
                                        frontImageUrl = apps.getJSONObject(j).getString("frontImageUrl");
                                    }

                                    String backImageUrl = "";
                                    if (apps.getJSONObject(j).has("backImageUrl")) {
                                        backImageUrl = apps.getJSONObject(j).getString("backImageUrl");
                                    }

                                    String color = "";
                                    if (apps.getJSONObject(j).has("color")) {
                                        color = apps.getJSONObject(j).getString("color");
                                    }

                                    // Inserting at index j into a list that already holds j items
                                    // is the same as appending, so the apps keep the order they
                                    // have in the JSON.
                                    appsArray.add(j, new AppItem(appId, appName, packageName, frontImageUrl, backImageUrl, color));

                                }
                            }

                            // Inserting at index i works the same way as for apps, so the groups
                            // keep their JSON order.
                            groupings.add(i, new AppGroup(id, name, shortDescription, imageUrl, appsArray));
                        }

                        // The adapter receives the whole list in one call after all groups are
                        // parsed; an exception on any group skips this call, so nothing from that
                        // document is shown.
                        groupingAdapter.setGroupings(groupings, groupingTitles, groupingIndexes);
                    }
                }
            }
        } catch (Exception ignored) {
        }

    }

    /**
     * The query string comes from the helper. A failed request is ignored, so the screen keeps
     * whatever cached data it already showed.
     */
    public void fetchGroupings(Activity activity) {
        try {
            String url = "https://forking.apps.example/apps-grouping-console/get-apps-api.php" + appHelper.getUrlParams(activity);
            appHelper.getHttpClient().get(url, new AsyncHttpResponseHandler() {
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        // Decodes the response body with the platform default charset.
                        String result = new String(responseBody);
                        // cached data was already shown; only parse when nothing was cached
                        if (prefs.getString("groupingDatas", "").equals("")) {
                            parseGroupings(result);
                        }
                        // Every successful response overwrites the cache, so the next
                        // onViewCreated renders this newer copy.
                        prefs.edit().putString("groupingDatas", result).apply();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        try {
            // The same fallback applies as on the favorites screen: a host other than
            // MainActivity, or a null helper, gets a new AppUtils.
            appHelper = ((MainActivity) getActivity()).appRequestHelper;
            if (appHelper == null) {
                appHelper = new AppUtils(getActivity(), null, null);
            }
        } catch (Exception e) {
            appHelper = new AppUtils(getActivity(), null, null);
        }

        prefs = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);

        // get the width and height
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // The full display size in pixels is read here and passed to the adapter's constructor.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;

        // These lists must exist before the adapter is built with them and before parseGroupings
        // appends to them.
        groupingTitles = new ArrayList<>();
        groupingIndexes = new ArrayList<>();

        // setup the recycler view
        try {
            groupingRecyclerView = view.findViewById(outfit.planner.ideas.fashion.R.id.groupingRecyclerView);

            groupingRecyclerView.setItemViewCacheSize(20);
            groupingRecyclerView.setDrawingCacheEnabled(true);
            groupingRecyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
            groupingRecyclerView.setLayoutManager(linearLayoutManager);

            groupingAdapter = new GroupingAdapter(getActivity(), getActivity(), appHelper, groupingTitles, groupingIndexes, width, height);
            groupingRecyclerView.setAdapter(groupingAdapter);

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {

            // Cached JSON is rendered right away, before the network responds; the fetch below
            // then skips parsing because the cache is non-empty.
            if (!prefs.getString("groupingDatas", "").equals("")) {
                parseGroupings(prefs.getString("groupingDatas", ""));
            }

            fetchGroupings(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** MainActivity fetches the groupings at start too: its "More apps" entry shows once they are stored. */
    public static void fetchAtStart(Activity activity, AppUtils appHelper) {
        // The instance is never attached to an activity, so only the fields that fetching and
        // storing need, the helper and the preferences, are set here.
        GroupingFragment request = new GroupingFragment();
        request.appHelper = appHelper;
        request.prefs = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        request.fetchGroupings(activity);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
