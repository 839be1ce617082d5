/*
 * Holds one compile-time int constant, inlined into every class that reads it.
 */
package raw;

public final class RawIds {

    public static final int rawResId = 2131755309;
}
