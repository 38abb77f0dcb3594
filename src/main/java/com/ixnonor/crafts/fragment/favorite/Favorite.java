/*
 * Shows the videos returned by the ApiClient's repository as a list or two-column grid, or a
 * placeholder layout when there are none. onViewCreated finds the views, borrows the hosting
 * MainActivity's ApiClient or builds its own, reads the videos and passes them to
 * setupRecyclerView. setupRecyclerView picks the layout manager and hands the adapter to
 * setAdapterOrShowDialog. The adapter is attached only when isNetworkAvailable reports a
 * connection. Otherwise a blocking dialog offers Retry, which checks again and shows a fresh
 * dialog on failure, or Cancel, which finishes the host activity.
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

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.favorite.ArticleAdapter;

import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.crafts.others.VideoItem;

import dance.lessons.children.learning.R;

import id.ApiClient;

import java.util.ArrayList;

public class Favorite extends Fragment {

    /**
     * Taken from MainActivity when available so the fragment shares its repository; otherwise a
     * separate instance built with null extra arguments.
     */
    ApiClient apiClient;
    private RecyclerView recyclerView;
    private View rootView;
    private ConstraintLayout noDataLayout;

    public Favorite(){}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_favorite, container, false);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        noDataLayout = (ConstraintLayout) view.findViewById(R.id.noDataLayout);
        recyclerView = (RecyclerView) view.findViewById(R.id.favoriteRecyclerView);

        try {
            // The cast throws ClassCastException when the host is not MainActivity, and the catch
            // then falls back to a new ApiClient, so both a wrong host and a null appHelper end in
            // the same fallback.
            apiClient = ((MainActivity)getActivity()).appHelper;
            if(apiClient == null) {
                apiClient = new ApiClient(getActivity(), null, null);
            }
        } catch (Exception e) {
            apiClient = new ApiClient(getActivity(), null, null);
        }

        try{
            ArrayList<VideoItem> songsList = apiClient.repository.getVideos();
            if(songsList != null)
                songsList.size();

            // Null and empty are handled the same way: the list is hidden, noDataLayout is shown,
            // and no adapter or dialog is set up.
            if(songsList == null || songsList.size() <= 0) {
                recyclerView.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
            } else {
                recyclerView.setVisibility(View.VISIBLE);
                noDataLayout.setVisibility(View.GONE);
                setupRecyclerView(songsList);
            }

        } catch (Exception e) {
            // Any failure while reading the repository or building the list is only logged,
            // leaving both views at their layout defaults.
            Log.d("thearticleadapter","from error "+e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * videos must be non-null. With zero or one item a single-column list is used. With two or
     * more, a 2-column grid is used, e.g. 5 items give 3 rows.
     */
    public void setupRecyclerView(ArrayList<VideoItem> videos) {
        // Keeps up to 20 off-screen item views so scrolling back to them does not rebind them.
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        if(videos.size()<=1){
            recyclerView.setLayoutManager(llm);
        }else{
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        }

        // getContext() is the host activity here, and the Cancel button later casts this same
        // context to Activity to finish it.
        ArticleAdapter adapter = new ArticleAdapter(getContext(), videos);
        setAdapterOrShowDialog(getContext(), recyclerView, adapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);



    }


    /**
     * setCancelable(false) means the back key and outside taps don't dismiss the dialog, so the
     * user has to pick Retry or Cancel.
     */
    private AlertDialog buildNoConnectionDialog(final Context context, final RecyclerView recyclerView,
                                                final ArticleAdapter adapter) {
        AlertDialog alertDialog = null;
        try {
            final AlertDialog.Builder alertBuilder;
            alertBuilder = new AlertDialog.Builder(context)
                    .setCancelable(false)
                    .setTitle(getString(R.string.no_connection))
                    .setMessage(getString(R.string.no_internet))
                    .setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                if (isNetworkAvailable(context)){
                                    recyclerView.setAdapter(adapter);
                                }else{
                                    // The clicked dialog has already been dismissed by its button,
                                    // so each failed retry builds and shows a new one.
                                    buildNoConnectionDialog(context, recyclerView, adapter).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    })
                    .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                ((Activity) context).finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

            alertDialog = alertBuilder.create();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return alertDialog;
    }

    /**
     * Returns true when the check itself throws, for example if no ConnectivityManager is
     * returned, so the adapter is attached instead of blocking on the dialog.
     */
    public boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
            return activeNetworkInfo != null && activeNetworkInfo.isConnected();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * setupRecyclerView uses this check, and the dialog's Retry button repeats it: attach the
     * adapter now if connected, otherwise ask the user.
     */
    public void setAdapterOrShowDialog(Context context, RecyclerView recyclerView, ArticleAdapter adapter) {
        try {
            if (isNetworkAvailable(context)){
                recyclerView.setAdapter(adapter);
            }else{
                AlertDialog alertDialog = buildNoConnectionDialog(context, recyclerView, adapter);
                alertDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
