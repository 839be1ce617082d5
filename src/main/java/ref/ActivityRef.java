package ref;

/**
 * Reference to a screen, as handed to WeakActivityHolder.trackReference.
 */
public class ActivityRef {
}
