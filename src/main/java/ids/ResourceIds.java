/*
 * Holds four compile-time int constants, each inlined into the classes that read it.
 */
package ids;

public final class ResourceIds {

    public static final int titleResId = 2131296792;

    public static final int subtitleResId = 2131296793;

    public static final int iconResId = 2131296921;

    public static final int footerResId = 2131296922;
}
