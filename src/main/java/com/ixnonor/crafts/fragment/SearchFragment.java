/*
 * Builds a search screen that filters the entries of MainActivity.recentTags by case-insensitive
 * substring match and lists the matches in a single-column RecyclerView. The view is inflated and
 * wired once, then cached in rootView. Each keystroke reruns filterResults, passes the new list to
 * the adapter and shows the "no results" label only when nothing matched.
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
import com.ixnonor.crafts.others.SearchResultsAdapter;

import id.ApiClient;

import java.util.ArrayList;

public class SearchFragment extends Fragment {

    View rootView;
    /**
     * Replaced by a new list object on every filter call, so any holder of an older reference
     * keeps stale contents.
     */
    public ArrayList<String> results = new ArrayList<>();
    SearchResultsAdapter adapter;
    EditText searchBox;
    TextView noResultsView;

    RecyclerView recyclerView;

    ApiClient searchHelper;
    Boolean enabled = true;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        // Later calls return the cached view, which keeps a single TextWatcher attached instead of
        // adding one per call.
        if (rootView == null) {

            rootView = inflater.inflate(dance.lessons.children.learning.R.layout.search_fragment, container, false);
            MainActivity baseActivity;
            try {
                // The cast throws if the host is not a MainActivity; the catch then falls back to
                // a fresh ApiClient built with null arguments.
                baseActivity = (MainActivity) getActivity();

                if (baseActivity != null && baseActivity.appHelper != null) {
                    searchHelper = baseActivity.appHelper;
                } else {
                    searchHelper = new ApiClient(getActivity(), null, null);
                }
            } catch (Exception e) {
                searchHelper = new ApiClient(getActivity(), null, null);
            }

            recyclerView = (RecyclerView) rootView.findViewById(dance.lessons.children.learning.R.id.recyclerView);
            searchBox = (EditText) rootView.findViewById(dance.lessons.children.learning.R.id.search_box);
            noResultsView = (TextView) rootView.findViewById(dance.lessons.children.learning.R.id.noresults);

            // Set up RecyclerView with a single-column GridLayoutManager
            GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 1);
            recyclerView.setLayoutManager(layoutManager);

            // Fill the initial results with every entry
            try {
                // An empty query matches every tag, because every string contains "", so the list
                // starts with all of recentTags; this must run before the adapter is built from
                // results.
                filterResults("");
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            adapter = new SearchResultsAdapter(results, getActivity());
            recyclerView.setAdapter(adapter);

            searchBox.setHint("Search here");

            // EditText addTextChangedListener
            searchBox.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    // Do nothing
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    try {
                        filterResults(s.toString().toLowerCase());
                        // filterResults swapped in a new list object, so the new reference is
                        // handed over here.
                        adapter.setResults(results);
                        adapter.refresh(); // Notify the adapter about the change in data

                        try {
                            // Checked after the refresh so the label reflects the list just shown.
                            if (results.size() < 1) {
                                noResultsView.setVisibility(View.VISIBLE);
                            } else {
                                noResultsView.setVisibility(View.GONE);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }


                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Do nothing
                }
            });


        }

        return rootView;
    }

    // Filter results based on search query
    private void filterResults(String query) {
        try {
            query = query.toLowerCase();
            // Rebuilt from scratch rather than narrowed from the previous results, so deleting
            // characters widens the matches again; if iteration throws, the catch leaves this
            // partial or empty list in place.
            results = new ArrayList<>();
            for (String result : MainActivity.recentTags) {
                // Example: query "Sal" becomes "sal", and a tag "Salsa Basics" lowercases to
                // "salsa basics", which contains it, so it is kept.
                if (result.toLowerCase().contains(query)) {
                    results.add(result);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


}
