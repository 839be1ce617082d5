/*
 * Applies a stored mode app-wide through AppCompatDelegate; any value but 2, such as 0 or 1, gives
 * day mode.
 */
package theme;

import androidx.appcompat.app.AppCompatDelegate;

/**
 * Night mode switch. The modes are the ints stored as "modType": 1 is
 * AppCompatDelegate.MODE_NIGHT_NO and 2 is AppCompatDelegate.MODE_NIGHT_YES.
 */
public final class NightMode {

    /**
     * No instances.
     */
    private NightMode() {
    }

    public static void setMode(int mode) {
        AppCompatDelegate.setDefaultNightMode(mode == 2
                ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);
    }
}
