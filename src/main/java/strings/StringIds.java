/*
 * Holds two compile-time int constants, inlined into every class that reads them.
 */
package strings;

public final class StringIds {

    public static final int titleStringResId = 2131755197;

    public static final int messageStringResId = 2131755198;
}
