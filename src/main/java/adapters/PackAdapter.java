/*
 * Shows a list of exercise names, one text row each, straight from the list it was given. The
 * adapter keeps that list by reference, so changes to it appear only after a notify call.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import dance.lessons.children.learning.R;

/** The rows of a pack's exercises. */
public class PackAdapter extends RecyclerView.Adapter<PackAdapter.Holder> {
    private final Context context;
    private final List<String> exercises;

    public PackAdapter(Context context, List<String> exercises) {
        this.context = context;
        this.exercises = exercises;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The cast requires item_pack_exercise's root view to be a TextView itself; any other root
        // throws ClassCastException here.
        return new Holder((TextView) LayoutInflater.from(context).inflate(R.layout.item_pack_exercise, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.name.setText(exercises.get(position));
    }

    @Override
    public int getItemCount() {
        return exercises.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;

        Holder(TextView name) {
            super(name);
            this.name = name;
        }
    }
}
