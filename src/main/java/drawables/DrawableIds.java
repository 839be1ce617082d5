/*
 * Holds one compile-time int constant, inlined into every class that reads it.
 */
package drawables;

public final class DrawableIds {

    public static final int backgroundResId = 2131230858;

}
