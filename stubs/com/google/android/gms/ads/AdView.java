// Stand-in for Google Mobile Ads (not served at a version with this API): it never serves an ad.
package com.google.android.gms.ads;

import android.content.Context;

public final class AdView extends BaseAdView {
    public AdView(Context context) {
        super(context);
    }
}
