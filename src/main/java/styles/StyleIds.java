/*
 * Holds one compile-time int constant, inlined into every class that reads it.
 */
package styles;

public final class StyleIds {

    public static final int themeResId = 2131755100;
}
