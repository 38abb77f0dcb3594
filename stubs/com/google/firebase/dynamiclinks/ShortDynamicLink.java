// Stand-in for Firebase Dynamic Links' ShortDynamicLink (not served): the link a shortening gave.
package com.google.firebase.dynamiclinks;

import android.net.Uri;

/**
 * Lacks getPreviewLink and getWarnings.
 */
public interface ShortDynamicLink {
    Uri getShortLink();
}
