/*
 * Shows the streak rewards as a two-column grid. onViewCreated opens the package-named preferences
 * and puts a GridLayoutManager on the RecyclerView. It then calls buildRewards, which pairs each
 * milestone day count with the title at the same index. It reads the stored VideoStreakCount to
 * mark each reward locked or unlocked and to pick its icon and description string. The list goes
 * to a RewardAdapter only while the fragment has an activity. buildRewards needs the preferences
 * field, so it must run after onViewCreated sets it.
 */
package app.streak;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import dance.lessons.children.learning.R;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class StreakFragment extends Fragment {

    private RecyclerView recyclerView;
    private SharedPreferences preferences;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        return inflater.inflate(R.layout.fragment_streak, container, false);
    }

    /**
     * Returns one RewardItem per milestone, fifteen in all, in milestone order. If preferences is
     * still null, checkNotNull on the streak value throws, so calling this before onViewCreated
     * fails.
     */
    public final List<RewardItem> buildRewards() {
        List<RewardItem> rewards = new ArrayList();
        // Milestones in ascending days; a reward unlocks once VideoStreakCount (it only grows) reaches its
        // value. With a highest streak of 7, the first five (1, 2, 3, 5, 7) are unlocked.
        List<Integer> streakDays = CollectionsKt.listOf(new Integer[]{1, 2, 3, 5, 7, 10, 30, 45, 60, 90, 120, 180, 250, 300, 365});
        // Read by the same index as streakDays, so both lists must keep equal length and matching
        // order; a shorter title list would throw inside the loop.
        List<String> rewardTitles = CollectionsKt.listOf(new String[]{"Radiant Beginnings", "Joyful Success Duet", "Triumphant Harmony", "Ascending Bliss", "Lucky Streak Symphony", "Perfect Ten Euphoria", "Marvelous Month Milestone", "Fortune Flourish Fiesta", "Endurance Odyssey of Joy", "Quarter Quest Jubilation", "Century of Cheerful Dedication", "Half-Year Heroic Highs", "Tenacious Trail of Happiness", "Triple Century Jubilance", "Yearlong Victory Voyage"});
        int index = 0;
        int size = streakDays.size();
        while (index < size) {
            int days = streakDays.get(index).intValue();
            String title = rewardTitles.get(index);
            StringBuilder shareImageBuilder = new StringBuilder();
            // The one-based position names the assets and string resources. Index 3 gives days 5,
            // position 4, share image "4.png" and the resources achieve_Desc_4 or share_Desc_4.
            int position = index + 1;
            shareImageBuilder.append(position);
            shareImageBuilder.append(".png");
            String shareImage = shareImageBuilder.toString();
            SharedPreferences sharedPreferences = this.preferences;
            Log.d("VideoStreak", "VideoStreakCount: " + (sharedPreferences != null ? Integer.valueOf(sharedPreferences.getInt("VideoStreakCount", 0)) : null) + ", number = " + streakDays.get(index));
            SharedPreferences sharedPreferences2 = this.preferences;
            // A missing key reads as 0, below the first milestone of 1, so with no stored count
            // every reward shows as locked.
            Integer highestStreak = sharedPreferences2 != null ? Integer.valueOf(sharedPreferences2.getInt("VideoStreakCount", 0)) : null;
            Intrinsics.checkNotNull(highestStreak);
            String icon = position + ".png";
            // The comparison is inclusive: a stored count of 5 unlocks the 5-day reward.
            boolean unlocked = highestStreak.intValue() >= streakDays.get(index).intValue();
            if (!unlocked) {
                // Only the displayed icon changes; shareImage keeps its numbered name.
                icon = "lock-old.png";
            }
            // Unlocked rewards use the share text, locked ones the achievement text
            int resourceId = getResources().getIdentifier("achieve_Desc_" + position, "string", getContext() != null ? getContext().getPackageName() : null);
            if (unlocked) {
                resourceId = getResources().getIdentifier("share_Desc_" + position, "string", getContext() != null ? getContext().getPackageName() : null);
            }
            // days is passed as the format argument of the chosen string.
            String description = getResources().getString(resourceId, Integer.valueOf(days));
            Intrinsics.checkNotNullExpressionValue(description, "resources.getString(resourceId, number)");
            rewards.add(new RewardItem(days, title, description, unlocked, icon, shareImage));
            // Same as index + 1, which moves the loop to the next milestone.
            index = position;
        }
        return rewards;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, bundle);
        // This is the same package-named preferences file where the video player keeps VideoStreakCount. It
        // must be assigned before buildRewards runs.
        this.preferences = requireActivity().getSharedPreferences(requireActivity().getPackageName(), Context.MODE_PRIVATE);
        View rewardsView = view.findViewById(R.id.rewardsRecyclerView);
        Intrinsics.checkNotNullExpressionValue(rewardsView, "view.findViewById(R.id.rewardsRecyclerView)");
        this.recyclerView = (RecyclerView) rewardsView;
        // The null check mirrors a Kotlin lateinit read; it cannot fire here because the field was
        // just assigned.
        RecyclerView layoutTarget = this.recyclerView;
        if (layoutTarget == null) {
            Intrinsics.throwUninitializedPropertyAccessException("recyclerView");
            layoutTarget = null;
        }
        layoutTarget.setLayoutManager(new GridLayoutManager(getContext(), 2));
        List<RewardItem> rewards = buildRewards();
        RecyclerView adapterTarget = this.recyclerView;
        if (adapterTarget == null) {
            Intrinsics.throwUninitializedPropertyAccessException("recyclerView");
            adapterTarget = null;
        }
        // Without an activity the adapter stays null and the grid is left empty.
        RewardAdapter adapter = null;
        FragmentActivity activity = getActivity();
        if (activity != null) {
            Context context = requireContext();
            Intrinsics.checkNotNullExpressionValue(context, "requireContext()");
            adapter = new RewardAdapter(rewards, context, activity);
        }
        adapterTarget.setAdapter(adapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
