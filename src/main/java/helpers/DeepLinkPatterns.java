/*
 * Holds compiled literal patterns, one per deep-link path, used to split a link into its prefix
 * and its argument.
 */
package helpers;

import java.util.regex.Pattern;

/** Splitting a deep link with one of these gives the part after it at index 1. */
public class DeepLinkPatterns {
    /**
     * Pattern.LITERAL makes dots and slashes match only themselves. Example: splitting a link
     * ending in referralurl/abc gives "abc" at index 1; a link without the prefix gives a
     * one-element array. The trailing slash keeps the openurl/ prefix from matching openurl2/
     * links.
     */
    public static final Pattern referralPattern = Pattern.compile("deeplinks.example/referralurl/", Pattern.LITERAL);
    public static final Pattern sharePattern = Pattern.compile("deeplinks.example/share/", Pattern.LITERAL);
    public static final Pattern categoryPattern = Pattern.compile("deeplinks.example/category/", Pattern.LITERAL);
    public static final Pattern articlePattern = Pattern.compile("deeplinks.example/article/", Pattern.LITERAL);
    public static final Pattern openUrlPattern = Pattern.compile("deeplinks.example/openurl/", Pattern.LITERAL);
    public static final Pattern openUrl2Pattern = Pattern.compile("deeplinks.example/openurl2/", Pattern.LITERAL);
    public static final Pattern externalUrlPattern = Pattern.compile("deeplinks.example/openurlexternally/", Pattern.LITERAL);
}
