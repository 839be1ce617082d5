/*
 * Holds one compile-time int constant, inlined into every class that reads it.
 */
package strings;

public final class BannerIds {

    public static final int bannerResId = 2131230932;
}
