/*
 * Holds two fixed integer view identifiers as public constants.
 */
package app.res;

public final class ResIds
{
    public final static int primaryViewId = 2131296489;
    public final static int secondaryViewId = 2131296817;
}
