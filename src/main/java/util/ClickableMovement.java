/*
 * Supplies one lazily created LinkMovementMethod subclass: the first getInstance call builds it,
 * and later calls return that same object.
 */
package util;

import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;

/**
 * Makes the links of an HTML text (the verse commentary) clickable. One instance is shared.
 */
public class ClickableMovement extends LinkMovementMethod {
    private static ClickableMovement instance;

    public static MovementMethod getInstance() {
        if (instance == null) {
            instance = new ClickableMovement();
        }
        return instance;
    }
}
