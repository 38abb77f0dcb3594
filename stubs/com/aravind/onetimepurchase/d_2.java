// Stand-in for the one-time purchase module's set-up call (the maker's own module, not served; shrunk
// names kept as the app calls them): it hands PremiumOneTime the listener to call when the offer is left.
package com.aravind.onetimepurchase;

import android.app.Activity;

import com.aravind.onetimepurchase.a_2.b_2;

public class d_2 {
    public void d(String packageName, PremiumOneTime.i_2 listener, Activity activity, b_2 restartApp) {
        PremiumOneTime.listener = listener;
    }
}
