// Stand-in for the one-time purchase module's restart callback (the maker's own module, not served;
// shrunk name kept as the app calls it). The stand-in sells nothing, so it never asks for a restart.
package com.aravind.onetimepurchase.a_2;

import android.content.Context;

public interface b_2 {
    void a(Context context);
}
