/*
 * Adds nothing of its own: it passes every constructor argument to DietListAdapter and inherits
 * all row types, binding and tap handling. Only the RecyclerView's layout manager can make it look
 * different from the list adapter.
 */
package diet;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.ixnonor.crafts.diet_list.DietListFragment;

import id.ApiClient;

import java.util.ArrayList;

/** The courses list on large screens, laid out two plans a row by the fragment's grid. */
public class DietGridAdapter extends DietListAdapter {
    public DietGridAdapter(FragmentActivity context, FragmentActivity activity, ArrayList<DietItem> items, InterstitialAd interstitialAd, ApiClient apiClient,
                           ArrayList<String> courseNames, ArrayList<String> coursePackageNames, DietListFragment fragment, ArrayList<String> viewTypes, ArrayList<Integer> itemPositions) {
        super(context, activity, items, interstitialAd, apiClient, courseNames, coursePackageNames, fragment, viewTypes, itemPositions);
    }
}
