/*
 * Builds the preferences screen inside a plain activity: onCreate shows the Up arrow in the action
 * bar when there is one, and adds SettingsFragment to the content view on first creation only.
 */
package bible.audio.free.offline.richsatisfi;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;

import app.onboarding.SettingsFragment;
import base.BaseActivity;

/**
 * The settings screen: hosts SettingsFragment, which builds the preferences and the options menu
 * and handles the Up button (android.R.id.home).
 */
public class FemaleDisobed extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null when the theme has no action bar, and the Up arrow is then skipped.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // A restored activity keeps the fragment the system re-created.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new SettingsFragment())
                    .commit();
        }
    }
}
