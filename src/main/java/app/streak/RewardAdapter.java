/*
 * Binds each RewardItem to a tile, loading its icon with Glide from the app's assets by file name,
 * and ties the tile's tap to a new StreakSampleDialog built from the same item. The list, context
 * and activity are held as given, and Glide requests are scoped to the activity.
 */
package app.streak;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

import dance.lessons.children.learning.R;

/** The rewards grid: each tile shows its badge (or the lock) and title, and a tap opens its StreakSampleDialog. */
public class RewardAdapter extends RecyclerView.Adapter<RewardAdapter.Holder> {
    private final List<RewardItem> rewards;
    private final Context context;
    private final FragmentActivity activity;

    public RewardAdapter(List<RewardItem> rewards, Context context, FragmentActivity activity) {
        this.rewards = rewards;
        this.context = context;
        this.activity = activity;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.reward_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        RewardItem reward = rewards.get(position);
        holder.title.setText(reward.title);
        Glide.with(activity).load("file:///android_asset/shareCard/assets/" + reward.icon).placeholder(R.drawable.tile_default).into(holder.icon);
        // The listener is replaced on every bind, so a recycled tile always opens the reward now
        // at its position, not the one it showed before.
        holder.itemView.setOnClickListener(v -> new StreakSampleDialog(activity, reward.title, reward.days, reward.description, reward.icon).show());
    }

    @Override
    public int getItemCount() {
        return rewards.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView title;

        Holder(View view) {
            super(view);
            icon = view.findViewById(R.id.rewardIcon);
            title = view.findViewById(R.id.rewardTitle);
        }
    }
}
