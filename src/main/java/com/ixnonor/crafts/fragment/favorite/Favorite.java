/*
 * Shows the user's saved favorites in a list, or an empty-state layout when there are none. After
 * the view is inflated, onViewCreated gets a helper (the host activity's shared one, or a new
 * one), reads the favorites from its database, sets which of the two views is visible, and passes
 * a non-empty list to setupRecyclerView. That method picks a one-column or two-column layout and
 * sends the new adapter through loadAdapter. loadAdapter attaches the adapter only when a network
 * connection is reported; otherwise it shows a non-cancelable retry dialog that repeats until the
 * network is back or the user cancels, which finishes the host activity.
 */
package com.ixnonor.crafts.fragment.favorite;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import articles.ArticleAdapter;

import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.crafts.others.FavoriteItem;

import id.AppUtils;

import java.util.ArrayList;

public class Favorite extends Fragment {
    /**
     * Helper whose database supplies the favorites; assigned in onViewCreated before the favorites
     * are read.
     */
    AppUtils favoritesHelper;
    private View rootView;
    private RecyclerView favoriteRecyclerView;
    private ConstraintLayout noDataLayout;

    /**
     * Builds the no-connection dialog but does not show it. Retry checks the network again and
     * either attaches the adapter or builds and shows a fresh copy of this dialog, so the prompt
     * repeats until a connection is reported. Cancel finishes the context, which must be an
     * Activity for the cast to succeed. Returns null if building the dialog throws.
     */
    private AlertDialog createRetryDialog(final Context context, final RecyclerView recyclerView, final ArticleAdapter articleAdapter) {
        try {
            return new AlertDialog.Builder(context).setCancelable(false).setTitle(getString(outfit.planner.ideas.fashion.R.string.no_connection)).setMessage(getString(outfit.planner.ideas.fashion.R.string.no_internet)).setPositiveButton(getString(outfit.planner.ideas.fashion.R.string.retry), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        if (isNetworkAvailable(context)) {
                            recyclerView.setAdapter(articleAdapter);
                        } else {
                            createRetryDialog(context, recyclerView, articleAdapter).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).setNegativeButton(getString(outfit.planner.ideas.fashion.R.string.cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        ((Activity) context).finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).create();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle savedInstanceState) {
        this.rootView = layoutInflater.inflate(outfit.planner.ideas.fashion.R.layout.fragment_favorite, viewGroup, false);
        return this.rootView;
    }

    /**
     * Asks ConnectivityManager for the active network and counts it as available only when one
     * exists and reports connected. Any exception while asking counts as available, so a failed
     * lookup still lets the adapter be attached.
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

    /**
     * Attaches the adapter at once when online; otherwise it leaves the attachment to the retry
     * dialog's Retry button.
     */
    public void loadAdapter(Context context, RecyclerView recyclerView, ArticleAdapter articleAdapter) {
        try {
            if (isNetworkAvailable(context)) {
                recyclerView.setAdapter(articleAdapter);
            } else {
                createRetryDialog(context, recyclerView, articleAdapter).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.noDataLayout = view.findViewById(outfit.planner.ideas.fashion.R.id.noDataLayout);
        this.favoriteRecyclerView = view.findViewById(outfit.planner.ideas.fashion.R.id.favoriteRecyclerView);
        try {
            // The cast throws for any host other than MainActivity, and that activity's helper may
            // be null; both cases fall back to a new AppUtils built only from the activity.
            this.favoritesHelper = ((MainActivity) getActivity()).appRequestHelper;
            if (this.favoritesHelper == null) {
                this.favoritesHelper = new AppUtils(getActivity(), null, null);
            }
        } catch (Exception e) {
            this.favoritesHelper = new AppUtils(getActivity(), null, null);
        }
        try {
            ArrayList<FavoriteItem> favorites = this.favoritesHelper.database.getFavorites();
            if (favorites != null) {
                favorites.size();
            }
            // A null list and an empty list both show the empty-state layout and return before
            // setupRecyclerView, so the RecyclerView never gets an adapter.
            if (favorites == null || favorites.size() <= 0) {
                this.favoriteRecyclerView.setVisibility(View.GONE);
                this.noDataLayout.setVisibility(View.VISIBLE);
                return;
            }
            this.favoriteRecyclerView.setVisibility(View.VISIBLE);
            this.noDataLayout.setVisibility(View.GONE);
            setupRecyclerView(favorites);
        } catch (Exception e) {
            // Any failure while reading or showing favorites is only logged; the views keep
            // whatever visibility was set before the failure.
            Log.d("thearticleadapter", "from error " + e.getMessage());
            e.printStackTrace();
        }
    }

    public void setupRecyclerView(ArrayList<FavoriteItem> articles) {
        // Keeps up to 20 off-screen item views cached, so scrolling back to them does not rebind
        // them.
        this.favoriteRecyclerView.setItemViewCacheSize(20);
        this.favoriteRecyclerView.setDrawingCacheEnabled(true);
        this.favoriteRecyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        // a single favorite is shown full width, more than one in two columns
        if (articles.size() <= 1) {
            this.favoriteRecyclerView.setLayoutManager(linearLayoutManager);
        } else {
            this.favoriteRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        }
        // The adapter is built from getContext() and the layout managers from getActivity(); both
        // give the host while the fragment is attached.
        loadAdapter(getContext(), this.favoriteRecyclerView, new ArticleAdapter(getContext(), articles));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
