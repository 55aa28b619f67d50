/*
 * A search screen that lists the entries of MainActivity.stringList in a one-column grid and
 * narrows them as the user types. The layout, widgets, helper and text watcher are set up only on
 * the first onCreateView call, while rootView is still null. Each text change runs filterItems,
 * gives the adapter the resulting list, refreshes it and shows the no-results view when nothing
 * matches.
 */
package com.ixnonor.crafts.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.crafts.others.SearchResultAdapter;

import id.AppUtils;

import java.util.ArrayList;

import outfit.planner.ideas.fashion.R;

public class SearchFragment extends Fragment {


    /**
     * Cached inflated layout; once set, onCreateView skips all setup and returns it as is.
     */
    View rootView;
    /**
     * filterItems assigns a new list here on every call instead of clearing this one, which is why
     * the watcher passes filteredItems to the adapter again after each filter.
     */
    public ArrayList<String> filteredItems=new ArrayList<>();
    SearchResultAdapter resultsAdapter;
RecyclerView recyclerView;
    TextView noResults;
    EditText searchBox;
    AppUtils appHelper;

    // Rebuilds filteredItems with the activity's entries that contain the given text, ignoring case.
    private void filterItems(String query)
    {
        try {
            String lowercaseCriteria = query.toLowerCase();

            filteredItems = new ArrayList<>();

            for (String item : MainActivity.stringList) {
                if (item.toLowerCase().contains(lowercaseCriteria)) {

                    filteredItems.add(item);
                }
            }
        }
        catch (Exception ex)
        {
            // Failures are only logged: a throw on the query leaves the previous list in place,
            // while a throw inside the loop leaves the new list holding only the entries matched
            // so far.
            ex.printStackTrace();
        }
    }
    Boolean searchEnabled=true;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        if (rootView == null) {
            rootView = inflater.inflate(R.layout.search_fragment, container, false);
            // Reuse the activity's helper when it has one, otherwise create a fresh one.
            try {

                if (((MainActivity)getActivity()).appRequestHelper==null)
                {
                    appHelper = new AppUtils(getActivity(), null, null);

                }
                else
                {

                    appHelper=((MainActivity)getActivity()).appRequestHelper;

                }
            }catch (Exception ex)
            {

                // Also reached when getActivity() is not a MainActivity or is null, so a helper is
                // still created.
                appHelper = new AppUtils(getActivity(), null, null);

            }

            recyclerView = rootView.findViewById(R.id.recyclerView);
            searchBox=rootView.findViewById(R.id.search_box);
            noResults=rootView.findViewById(R.id.noresults);

            // A span count of 1 makes the grid a single vertical column.
            GridLayoutManager layoutManager
                    = new GridLayoutManager(getActivity(), 1);

            recyclerView.setLayoutManager(layoutManager);

            try {
                // Fills filteredItems before the adapter is built so the list has content when
                // first shown.
                this.filterItems("");
            } catch (Exception ex) {
                ex.printStackTrace();

            }


            resultsAdapter = new SearchResultAdapter(filteredItems, getActivity());
            recyclerView.setAdapter(resultsAdapter);

            searchBox.setHint("Search here");
            searchBox.addTextChangedListener(new TextWatcher() {

                @Override
                public void afterTextChanged(Editable s) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                    try {


                        filterItems(s.toString().toLowerCase());
                        // Needed because filterItems replaced the list the adapter was given
                        // earlier.
                        resultsAdapter.setItems(filteredItems);
                        resultsAdapter.notifyDataSetChanged();
                        try {
                            // An empty result, for example text that no entry contains, shows the
                            // no-results view; any match hides it again.
                            if (filteredItems.size() < 1) {

                                noResults.setVisibility(View.VISIBLE);

                            } else {


                                noResults.setVisibility(View.GONE);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }catch (Exception ex)
                    {
                        ex.printStackTrace();
                    }



                }
            });



        }

        // Later calls return this same view without filtering again, so the list keeps its last
        // filtered state.
        return rootView;
    }
}
