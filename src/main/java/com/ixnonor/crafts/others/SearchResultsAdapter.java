/*
 * Shows one search result per row as a bare TextView and routes a tap to the matching tag. Hosted
 * in MainActivity, it calls openCategory on that activity directly. In any other activity it
 * starts MainActivity with a "link" extra for the tag. setResults only swaps the list, so refresh
 * must follow it before the rows change.
 */
package com.ixnonor.crafts.others;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnonor.crafts.activity.MainActivity;

import java.util.ArrayList;

/** The tags search finds, one a row; a tap opens that tag's videos as a tag link does, from either host. */
public class SearchResultsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Not final, because setResults replaces it; the adapter reads it again on every bind and
     * count.
     */
    private ArrayList<String> results;
    private final FragmentActivity activity;

    public SearchResultsAdapter(ArrayList<String> results, FragmentActivity activity) {
        this.results = results;
        this.activity = activity;
    }

    public void setResults(ArrayList<String> results) {
        this.results = results;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows are built in code with no layout file, and the padding values are in pixels, not
        // dp.
        TextView row = new TextView(activity);
        row.setPadding(32, 24, 32, 24);
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is needed to create
        // one.
        return new RecyclerView.ViewHolder(row) { };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        String tag = results.get(position);
        ((TextView) holder.itemView).setText(tag);
        // The listener is set again on every bind, so a recycled row always opens the tag it
        // currently shows.
        holder.itemView.setOnClickListener(v -> {
            // Uri.encode escapes the tag for the path, so a tag with a space such as "hair style"
            // becomes "hair%20style".
            if (activity instanceof MainActivity) ((MainActivity) activity).openCategory(tag, tag, true, true);
            else activity.startActivity(new Intent(activity, MainActivity.class).putExtra("link", "deeplink.example/tags/" + Uri.encode(tag)));
        });
    }

    @Override
    public int getItemCount() {
        return results.size();
    }
}
