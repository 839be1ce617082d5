/*
 * Shows the remove-ads screen, which has a buy button that calls BillingStandIn.purchase with the
 * product id, and a status text. A true result stores isPurchased in the shared preference file
 * and disables the button; false only shows the not-purchased text. When the screen is created, a
 * purchase already stored shows the done state at once, so the button stays disabled on later
 * visits.
 */
package bible.audio.free.offline.naamiable;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import base.BaseActivity;
import billing.BillingStandIn;
import bible.audio.free.offline.R;
import bible.audio.free.offline.richsatisfi.AppHelper;

/**
 * Remove ads: offers the purchase of remove_ads_id. A paid answer is stored as isPurchased, which
 * the screens read before they load an ad.
 */
public class FearedTrees extends BaseActivity {
    private SharedPreferences prefs;
    private TextView status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feared_trees);
        prefs = AppHelper.INSTANCE.getPrefs(this, getClass().getSimpleName());
        status = findViewById(R.id.remove_ads_status);
        findViewById(R.id.remove_ads_buy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BillingStandIn.purchase(getString(R.string.remove_ads_id))) {
                    prefs.edit().putBoolean("isPurchased", true).apply();
                    showPurchased();
                } else {
                    status.setText(R.string.remove_ads_not_purchased);
                }
            }
        });
        // A purchase stored on an earlier visit disables the button before any tap.
        if (prefs.getBoolean("isPurchased", false)) {
            showPurchased();
        }
    }

    private void showPurchased() {
        status.setText(R.string.remove_ads_done);
        findViewById(R.id.remove_ads_buy).setEnabled(false);
    }
}
