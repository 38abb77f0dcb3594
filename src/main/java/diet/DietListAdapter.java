/*
 * Shows the course picker and the plans as one RecyclerView. The viewTypes list decides how many
 * rows there are and which kind each row is. Plan rows reach their DietItem through itemPositions.
 * Picking a course saves it in preferences and renavigates to the list destination, so the new
 * fragment loads that course. Tapping a plan may show the interstitial and then starts the stories
 * screen with the plan's JSON.
 */
package diet;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.navigation.NavOptions;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.ixnonor.crafts.diet_list.DietListFragment;
import com.ixnonor.crafts.fragment.newTracking.StoriesActivity;

import dance.lessons.children.learning.R;
import id.ApiClient;

import java.util.ArrayList;

/**
 * The courses list: row 0 ("coursesSelect") picks a course, the other rows ("newDietData") are
 * plans. A picked course is stored as currentCourseId and the list is opened again, which loads
 * that course's plans; a picked plan opens its stories.
 */
public class DietListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    final FragmentActivity activity;
    /**
     * Indexed through itemPositions, not by adapter position.
     */
    final ArrayList<DietItem> items;
    /**
     * courseNames and coursePackageNames are parallel lists: entry i of each describes the same
     * course, so the package list must be at least as long as the names list.
     */
    final ArrayList<String> courseNames, coursePackageNames, viewTypes;
    /**
     * Maps an adapter position to an index in items; for example, with the picker at position 0,
     * position 3 may map to items index 2.
     */
    final ArrayList<Integer> itemPositions;
    final DietListFragment fragment;
    /**
     * Not final, so setInterstitialAd can hand in an ad that finished loading after the adapter
     * was built.
     */
    InterstitialAd interstitialAd;

    public DietListAdapter(FragmentActivity context, FragmentActivity activity, ArrayList<DietItem> items, InterstitialAd interstitialAd, ApiClient apiClient,
                           ArrayList<String> courseNames, ArrayList<String> coursePackageNames, DietListFragment fragment, ArrayList<String> viewTypes, ArrayList<Integer> itemPositions) {
        this.activity = activity;
        this.items = items;
        this.interstitialAd = interstitialAd;
        this.courseNames = courseNames;
        this.coursePackageNames = coursePackageNames;
        this.fragment = fragment;
        this.viewTypes = viewTypes;
        this.itemPositions = itemPositions;
    }

    public void setInterstitialAd(InterstitialAd interstitialAd) {
        this.interstitialAd = interstitialAd;
    }

    @Override
    public int getItemViewType(int position) {
        // Any string other than "coursesSelect" counts as a plan row, type 1.
        return viewTypes.get(position).equals("coursesSelect") ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        // The row count comes from viewTypes, so every plan row needs a matching entry in
        // itemPositions.
        return viewTypes.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(viewType == 0 ? R.layout.item_diet_courses : R.layout.item_diet_plan, parent, false);
        return new RecyclerView.ViewHolder(view) { };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        View view = holder.itemView;
        if (getItemViewType(position) == 0) {
            LinearLayout list = view.findViewById(R.id.courseList);
            // A recycled holder still has the course views from its last bind, and without this
            // they would pile up.
            list.removeAllViews();
            // A null name list hides the picker row but keeps it in the count.
            view.setVisibility(courseNames == null ? View.GONE : View.VISIBLE);
            if (courseNames == null) return;
            // The stored package name of the chosen course sets which entry is drawn in bold; an
            // empty default leaves all of them normal.
            String current = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).getString("currentCourseId", "");
            for (int i = 0; i < courseNames.size(); i++) {
                String packageName = coursePackageNames.get(i);
                TextView course = (TextView) LayoutInflater.from(activity).inflate(R.layout.item_diet_course, list, false);
                course.setText(courseNames.get(i));
                course.setTypeface(null, packageName.equals(current) ? Typeface.BOLD : Typeface.NORMAL);
                // packageName is a fresh local on each pass, so each listener holds its own
                // course.
                course.setOnClickListener(v -> pickCourse(packageName));
                list.addView(course);
            }
            return;
        }
        DietItem item = items.get(itemPositions.get(position));
        ((TextView) view.findViewById(R.id.planName)).setText(item.name);
        ((TextView) view.findViewById(R.id.planBadge)).setText(item.badgeText);
        ((TextView) view.findViewById(R.id.planDescription)).setText(item.description);
        Glide.with(activity).load(item.coverImage).into((ImageView) view.findViewById(R.id.planImage));
        view.setOnClickListener(v -> {
            // The ad is shown only to non-premium users when one is loaded, and the stories screen
            // starts right after it either way.
            if (interstitialAd != null && !ApiClient.isPremium) interstitialAd.show(activity);
            activity.startActivity(new Intent(activity, StoriesActivity.class).putExtra("dietData", item.json));
        });
    }

    void pickCourse(String packageName) {
        // apply updates the in-memory preferences at once, so the fragment that the next line
        // creates reads the new course id.
        activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).edit().putString("currentCourseId", packageName).apply();
        // Navigating to the current destination with an inclusive popUpTo swaps the fragment for a
        // new one instead of stacking a second copy on the back stack.
        NavHostFragment.findNavController(fragment).navigate(R.id.dietListFragment, null,
                new NavOptions.Builder().setPopUpTo(R.id.dietListFragment, true).build());
    }
}
