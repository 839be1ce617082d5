/*
 * Holds two compile-time int constants, inlined into every class that reads them.
 */
package layouts;

public final class LayoutIds {

    public static final int itemLayoutResId = 2131493038;

    public static final int headerLayoutResId = 2131493067;
}
