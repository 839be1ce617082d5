/*
 * Sends app events to Firebase Analytics and the Facebook app-events logger, and each backend is
 * skipped until its init method has run. logEvent drops every event unless AppHelper reports
 * analytics enabled, then maps category, action and label differently for each backend. logScreen
 * reports screen views to Firebase only and skips the enabled check.
 */
package bible.audio.free.offline.richsatisfi;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;

public enum AnalyticsTracker {
    INSTANCE;

    private com.google.firebase.analytics.FirebaseAnalytics firebaseAnalytics;
    private static AppEventsLogger facebookLogger;


    public void initFacebook(Context context) {
        facebookLogger = AppEventsLogger.newLogger(context);
    }


    public void initFirebase(Context context) {
        firebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    public void logEvent(Context context, String category, String action, String label) {

        if (AppHelper.INSTANCE.isAnalyticsEnabled(context)) {
            if (firebaseAnalytics != null) {
                Bundle bundle = new Bundle();
                bundle.putString("Action", action);
                bundle.putString("Label", label);
                // Spaces in the category become underscores in the Firebase event name, so
                // "Facebook Ads" is logged as "Facebook_Ads".
                firebaseAnalytics.logEvent(category.replaceAll(" ", "_"), bundle);
            }

            if (facebookLogger != null) {
                Bundle bundle = new Bundle();
                // For Facebook the action is the parameter key and the label its value, under the
                // unchanged category name.
                bundle.putString(action, label);
                facebookLogger.logEvent(category, bundle);
            }
        }
    }

    public void logScreen(Activity activity, String screenName) {
        if (firebaseAnalytics != null) {
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, screenName);
            bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, activity.getLocalClassName());
            firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
        }
    }
}
