/*
 * Shows app groups parsed from a JSON feed in a vertical list. onViewCreated resolves an
 * ApiClient, opens the app's private SharedPreferences and builds a GroupingAdapter that shares
 * the groupTitles and groupIndexes lists. It then parses any cached feed stored under
 * "groupingDatas" and calls fetchGroupings. The fetch parses the server response only when nothing
 * was cached, and it always overwrites the cache, so a newer feed reaches the screen on a later
 * view creation. parseGroupings turns home.groups into GroupItem objects and hands them, with the
 * two index lists, to the adapter.
 */
package com.ixnonor.crafts.fragment.grouping;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ixnonor.crafts.activity.MainActivity;

import cz.msebera.android.httpclient.Header;

import dance.lessons.children.learning.R;

import id.ApiClient;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import appgroups.AppItem;
import appgroups.GroupItem;

public class GroupingFragment extends Fragment {
    RecyclerView recyclerView;
    appgroups.GroupingAdapter groupingAdapter;
    /**
     * Filled by parseGroupings with one "groupings" entry per group. The same list objects go to
     * the adapter at construction and again in setGroups, and onViewCreated recreates them empty.
     */
    ArrayList<String> groupTitles;
    ArrayList<Integer> groupIndexes;
    ApiClient appsHolder;

    public GroupingFragment(){}
    /**
     * Assigned in onViewCreated; fetchGroupings and its callback read it, so they depend on that
     * assignment having run first.
     */
    SharedPreferences preferences = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_grouping, container, false);


        return view;
    }

    public void parseGroupings(String jsonString){
        try{
            // An empty string is skipped without touching the lists. A feed lacking "home" or
            // "groups" also leaves the adapter unchanged.
            if(!jsonString.equals("")) {
                JSONObject jsonObject = new JSONObject(jsonString);
                if (jsonObject.has("home")) {
                    JSONObject homeObject = jsonObject.getJSONObject("home");
                    if(homeObject.has("groups")){
                        JSONArray groupArray = homeObject.getJSONArray("groups");
                        ArrayList<GroupItem> groupItems = new ArrayList<GroupItem>();
                        // Kept across groups: a group without "apps" reuses the previous group's list
                        ArrayList<AppItem> appItems = null;
                        for (int in = 0; in < groupArray.length(); in++) {
                            // These entries are appended before the group's fields are read, so if
                            // a later lookup throws, these lists can hold entries the adapter
                            // never receives through setGroups.
                            groupTitles.add("groupings");
                            groupIndexes.add(in);
                            // Every missing string field becomes "". For example, {"name":"Art"}
                            // yields id "", name "Art", shortDescription "" and imageUrl "".
                            String id = groupArray.getJSONObject(in).has("id") ?
                                    groupArray.getJSONObject(in).getString("id") : "";
                            String name = groupArray.getJSONObject(in).has("name") ?
                                    groupArray.getJSONObject(in).getString("name") : "";
                            String shortDescription = groupArray.getJSONObject(in).has("shortDescription") ?
                                    groupArray.getJSONObject(in).getString("shortDescription") : "";
                            String imageUrl = groupArray.getJSONObject(in).has("imageUrl") ?
                                    groupArray.getJSONObject(in).getString("imageUrl") : "";

                            // A group that comes before any group with "apps" gets a null app
                            // list, and an empty "apps" array gives an empty list.
                            if(groupArray.getJSONObject(in).has("apps")){
                                appItems = new ArrayList<AppItem>();
                                JSONArray appArray = groupArray.getJSONObject(in).getJSONArray("apps");
                                for(int ip = 0; ip < appArray.length(); ip++){
                                    String appId = appArray.getJSONObject(ip).has("id") ? appArray.getJSONObject(ip).getString("id") : "";
                                    String appName = appArray.getJSONObject(ip).has("name") ? appArray.getJSONObject(ip).getString("name") : "";
                                    String packageName = appArray.getJSONObject(ip).has("packageName") ? appArray.getJSONObject(ip).getString("packageName") : "";
                                    String frontImageUrl = appArray.getJSONObject(ip).has("frontImageUrl") ? appArray.getJSONObject(ip).getString("frontImageUrl") : "";
                                    String
                                            backImageUrl = appArray.getJSONObject(ip).has("backImageUrl") ? appArray.getJSONObject(ip).getString("backImageUrl") : "";
                                    String color = appArray.getJSONObject(ip).has("color") ? appArray.getJSONObject(ip).getString("color") : "";
                                    // ip always equals the list's current size, so add(ip, ...)
                                    // appends in feed order; the same holds for groupItems with
                                    // in.
                                    appItems.add(ip, new AppItem(appId, appName, packageName, frontImageUrl, backImageUrl, color));
                                }
                            }
                            groupItems.add(in, new GroupItem(id, name, shortDescription, imageUrl, appItems));
                        }
                        // Runs only after every group parsed. The catch below discards any JSON or
                        // adapter error without logging.
                        groupingAdapter.setGroups(groupItems, groupTitles, groupIndexes);
                    }

                }
            }

        }catch (Exception e){

        }
    }

    public void fetchGroupings(){
        try{
            // The query string from ApiClient.getUrlParams is appended directly after the script
            // path.
            String url = getString(R.string.server_url) + "apps-grouping-console/get-apps-api.php" +
                    appsHolder.getUrlParams(getActivity());

            appsHolder.getHttpClient().get(url, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        String response = new String(responseBody);
                        // Parses only when onViewCreated found no cache. Otherwise the adapter
                        // already shows the cached data, and this response only replaces the
                        // stored copy.
                        if(preferences.getString("groupingDatas", "").equals("")){
                            parseGroupings(response);
                        }
                        preferences.edit().putString("groupingDatas", response).apply();
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }

                // Failures are ignored, and any cached data stays on screen.
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            appsHolder = ((MainActivity)getActivity()).appHelper;
            if(appsHolder == null) {
                appsHolder = new ApiClient(getActivity(), null, null);
            }
        } catch (Exception e) {
            appsHolder = new ApiClient(getActivity(), null, null);
        }

        // Same private preferences file, named by package, that OtherAppsActivity opens.
        preferences = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // The screen size in pixels is used only as adapter constructor arguments.
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;

        // These lists must exist before the adapter is built, since the adapter receives these
        // same list objects.
        groupTitles = new ArrayList<String>();
        groupIndexes = new ArrayList<Integer>();

        try{
            recyclerView = (RecyclerView)view.findViewById(R.id.groupingRecyclerView);
            recyclerView.setItemViewCacheSize(20);
            recyclerView.setDrawingCacheEnabled(true);
            recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
            LinearLayoutManager llm = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(llm);
            groupingAdapter = new appgroups.GroupingAdapter(getActivity(), getActivity(), appsHolder, groupTitles, groupIndexes, width, height);
            recyclerView.setAdapter(groupingAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try{
            // The cached feed is parsed first so the list fills without waiting for the network;
            // fetchGroupings then runs in either case.
            if(!preferences.getString("groupingDatas", "").equals("")){
                parseGroupings(preferences.getString("groupingDatas", ""));
            }

            fetchGroupings();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
}
