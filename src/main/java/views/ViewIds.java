/*
 * Holds three compile-time int constants, inlined into every class that reads them.
 */
package views;

public final class ViewIds {

    public static final int buttonResId = 2131296528;

    public static final int labelResId = 2131296843;

    public static final int containerResId = 2131296958;
}
