/*
 * Shared, compiled regular expressions for the app's deep-link prefixes, one per kind of link.
 */
package id;

import java.util.regex.Pattern;

/** The prefixes of the app's deep links; split() leaves the part after the prefix at index 1. */
public class DeepLinkPatterns {
    public static final Pattern referral = Pattern.compile("deeplink\\.example/referralurl/");
    public static final Pattern share = Pattern.compile("deeplink\\.example/share/");
    public static final Pattern category = Pattern.compile("deeplink\\.example/category/");
    public static final Pattern article = Pattern.compile("deeplink\\.example/article/");
    public static final Pattern openUrl = Pattern.compile("deeplink\\.example/openurl/");
    /**
     * openUrl cannot match an openurl2 or openurlexternally link, because its slash must follow
     * openurl at once, so each kind matches only its own links.
     */
    public static final Pattern openUrl2 = Pattern.compile("deeplink\\.example/openurl2/");
    public static final Pattern openUrlExternally = Pattern.compile("deeplink\\.example/openurlexternally/");
}
