// Stand-in for Firebase Dynamic Links (com.google.firebase:firebase-dynamic-links, not served): links are
// built on the device from what the builder is given; no service is asked.
package com.google.firebase.dynamiclinks;

/**
 * Lacks getDynamicLink, the SDK's reader for incoming links.
 */
public class FirebaseDynamicLinks {
    private static final FirebaseDynamicLinks INSTANCE = new FirebaseDynamicLinks();

    public static FirebaseDynamicLinks getInstance() {
        return INSTANCE;
    }

    public DynamicLink.Builder createDynamicLink() {
        return new DynamicLink.Builder();
    }
}
