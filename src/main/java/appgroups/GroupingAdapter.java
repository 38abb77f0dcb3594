/*
 * Builds one row per entry of titles, each showing the group that indexes maps that position to,
 * and fills the row with one app tile per AppItem, inflated anew on each bind. setGroups swaps
 * groups, titles and indexes together and redraws every row; groups starts empty until then. Tile
 * width comes from the width given at construction.
 */
package appgroups;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixnonor.crafts.fragment.grouping.OtherAppsActivity;

import dance.lessons.children.learning.R;
import id.ApiClient;

import java.util.ArrayList;

/** The app groups: each row a group with its apps; an app opens its home page in OtherAppsActivity. */
public class GroupingAdapter extends RecyclerView.Adapter<GroupingAdapter.Holder> {
    final Context context;
    final Activity activity;
    final int tileWidth;
    ArrayList<GroupItem> groups = new ArrayList<>();
    ArrayList<String> titles;
    ArrayList<Integer> indexes;

    public GroupingAdapter(Context context, Activity activity, ApiClient apiClient, ArrayList<String> titles, ArrayList<Integer> indexes, int width, int height) {
        this.context = context;
        this.activity = activity;
        this.titles = titles;
        this.indexes = indexes;
        // Integer division into thirds: a width of 1080 gives 360-pixel tiles, and 1000 gives 333.
        this.tileWidth = width / 3;
    }

    public void setGroups(ArrayList<GroupItem> groups, ArrayList<String> titles, ArrayList<Integer> indexes) {
        this.groups = groups;
        this.titles = titles;
        this.indexes = indexes;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_group, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // Rows go through indexes, so with indexes [2, 0] row 0 shows groups[2]; every index must
        // be a valid position in groups.
        GroupItem group = groups.get(indexes.get(position));
        holder.name.setText(group.name);
        holder.description.setText(group.shortDescription);
        // A recycled holder still has the previous group's tiles, which would pile up without
        // this.
        holder.apps.removeAllViews();
        if (group.apps == null) return;
        for (AppItem app : group.apps) {
            View tile = LayoutInflater.from(context).inflate(R.layout.item_group_app, holder.apps, false);
            tile.getLayoutParams().width = tileWidth;
            try {
                // parseColor throws on a malformed or unknown colour string; the tile then keeps
                // its layout background.
                tile.setBackgroundColor(Color.parseColor(app.color));
            } catch (Exception e) {
                e.printStackTrace();
            }
            ((TextView) tile.findViewById(R.id.appName)).setText(app.name);
            Glide.with(context).load(app.frontImageUrl).into((ImageView) tile.findViewById(R.id.appImage));
            // The app's package name travels in the "appName" extra.
            tile.setOnClickListener(v -> activity.startActivity(new Intent(activity, OtherAppsActivity.class).putExtra("appName", app.packageName)));
            holder.apps.addView(tile);
        }
    }

    @Override
    public int getItemCount() {
        // The row count follows titles, so indexes must hold at least as many entries as titles.
        return titles.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name, description;
        final LinearLayout apps;

        Holder(View view) {
            super(view);
            name = view.findViewById(R.id.groupName);
            description = view.findViewById(R.id.groupDescription);
            apps = view.findViewById(R.id.groupApps);
        }
    }
}
